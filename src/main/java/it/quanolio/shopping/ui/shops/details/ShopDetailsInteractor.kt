/*
 * Supplies the shop details pager with its shops and reacts to paging. setupDataObjects filters
 * the active shops down to the requested ids, then stores that list in dataObjectsList and emits
 * it; getDataObject later looks up single shops in that stored list. Opening and closing a shop
 * are reported to Events, and prefetchObject loads a shop's images ahead of time.
 */
package it.quanolio.shopping.ui.shops.details

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import io.reactivex.Single

import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.util.events.model.Events

class ShopDetailsInteractor : ViperDetailsInteractor<Shop>(), ShopDetailsContract.Interactor, KoinComponent {

    // Looked up through Koin on first use
    private val shopFacade: IShopFacade by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IShopFacade>()
    }

    override fun logObjectDetailsClosed(currentObj: Shop) {
        Events.stopSingle(currentObj)
    }

    override fun logObjectDetailsOpened(newDataObj: Shop) {
        Events.startSingle(newDataObj)
    }

    /**
     * Each of the two image URLs is prefetched only when it is non-null, so a shop without a logo
     * can still prefetch its mobile image.
     */
    override fun prefetchObject(objToPrefetch: Shop) {
        val thumbnail = objToPrefetch.logo?.urls?.thumbnail
        val mobile = objToPrefetch.image?.urls?.mobile
        thumbnail?.let { ImageHelper.preFetchImage(it) }
        mobile?.let { ImageHelper.preFetchImage(it) }
    }

    /**
     * Results follow the order of getAllActiveShops, not of objectsIds, and ids with no active
     * shop are simply dropped.
     */
    override fun setupDataObjects(objectsIds: IntArray): Single<List<Shop>> {
        val shops = shopFacade.getAllActiveShops()
                .filter { it.id in objectsIds }
        // The list is built as soon as this method is called, but dataObjectsList is set only when
        // the Single is subscribed and succeeds.
        return Single.just(shops).doOnSuccess { dataObjectsList = it }
    }

    /**
     * Returns null while dataObjectsList is unset, when adId is null, or when no stored shop has
     * that id.
     */
    override fun getDataObject(adId: Int?): Shop? {
        return dataObjectsList?.find { it.id == adId }
    }

    override fun shouldShowMiddleButton(currentObj: Shop) = false
}
