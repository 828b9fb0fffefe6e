/*
 * Supplies the posts for the details screen by parsing the serialized list handed over through
 * setData, and answers the presenter's questions about the current post. Shop lookups go through
 * the injected shop facade, and they decide both whether the middle button shows and what its
 * click logs. HTML is fetched through an injected use case. Prefetches run on the io scheduler and
 * are held in one CompositeDisposable that detach disposes.
 */
package it.quanolio.shopping.ui.posts.details

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsInteractor
import it.quanolio.shopping.ui.posts.IGetPostHtmlUseCase
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.subscribeSafe
import timber.log.Timber

internal class PostDetailsInteractor : ViperDetailsInteractor<RowItem.Post>(), PostDetailsContract.Interactor, KoinComponent
{
	private val getHtml: IGetPostHtmlUseCase by inject()
	private val gson: Gson by inject()
	private val shopFacade: IShopFacade by inject()
	private val disposable: CompositeDisposable = CompositeDisposable()

	// Set by setData; reading it earlier throws UninitializedPropertyAccessException, so setData
	// must run before setupDataObjects.
	private lateinit var serializedItems: String

	override fun attach()
	{
		super.attach()
	}

	override fun detach(isChangingConfig: Boolean)
	{
		super.detach(isChangingConfig)

		// Once disposed, the CompositeDisposable disposes anything added later at once, so a
		// prefetch started after detach does not run.
		if (!disposable.isDisposed) disposable.dispose()
	}

	override fun setupDataObjects(objectsIds: IntArray): Single<List<RowItem.Post>>
	{
		// The anonymous TypeToken keeps the List<RowItem.Post> element type at runtime so that
		// Gson builds Post objects; the parsed list is also stored in dataObjectsList for
		// getDataObject.
		return Single.just(gson.fromJson<List<RowItem.Post>>(serializedItems, object : TypeToken<List<RowItem.Post>>() {}.type))
			.doOnSuccess { dataObjectsList = it }
	}

	override fun getDataObject(objId: Int?): RowItem.Post?
	{
		return dataObjectsList?.find { it.id == (objId) }
	}

	override fun shouldShowMiddleButton(currentObj: RowItem.Post): Boolean
	{
		return getShopForPost(currentObj) != null
	}

	override fun logObjectDetailsOpened(newDataObj: RowItem.Post)
	{
		/**
		 * As soon as the user enter a post, track it.
		 */
		Events.startPostDetailView()
		Timber.d("starting to track ${newDataObj.name}")
	}

	override fun logObjectDetailsClosed(currentObj: RowItem.Post)
	{
		Timber.d("stopping to track ${currentObj.name}")
		Events.stopPostDetailView(currentObj)
	}

	override fun logMiddleButtonClicked(post: RowItem.Post)
	{
		val correspondingShop: Shop? = getShopForPost(post)

		correspondingShop?.also { Events.clickedToShop(it, post) }
	}

	override fun prefetchObject(objToPrefetch: RowItem.Post)
	{
		disposable.add(getPostHtml(objToPrefetch)
			.subscribeOn(Schedulers.io())
			.subscribeSafe())
	}

	override fun getPostHtml(post: RowItem.Post): Single<String>
	{
		return getHtml(post)
	}

	override fun getShopForPost(post: RowItem.Post): Shop?
	{
		return post.shopId?.let { shopFacade.findShopById(post.shopId) }
	}

	override fun setData(serializedItems: String)
	{
		this.serializedItems = serializedItems
	}
}
