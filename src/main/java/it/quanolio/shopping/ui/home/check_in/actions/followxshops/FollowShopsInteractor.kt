/*
 * Gives the follow-shops presenter the stored shops and the follow request, handing both to an
 * IShopFacade and an IFollowXShopsUseCase that Koin injects.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import com.mateuszkoslacz.moviper.base.interactor.BaseRxInteractor
import io.reactivex.Single
import it.quanolio.shopping.api.model.action.ActionResult
import it.quanolio.shopping.domain.shop.IFollowXShopsUseCase
import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.sdk.models.Shop
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class FollowShopsInteractor : BaseRxInteractor(), FollowShopsContract.Interactor, KoinComponent {

    /**
     * by inject() resolves lazily, so a missing Koin definition fails on first use, not at
     * construction.
     */
    private val shopFacade: IShopFacade by inject()
    private val followXShops: IFollowXShopsUseCase by inject()

    /** The mall's shops as stored locally. */
    override fun loadShops(): List<Shop> = shopFacade.getAllShops()

    /** POST follow-shop with the followed shops; the action's result comes back. */
    override fun followXShops(shopIds: List<Int>): Single<ActionResult> = followXShops.invoke(shopIds)
}
