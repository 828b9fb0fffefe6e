/*
 * Declares the contract between the parts of the post details screen. The View supplies arguments
 * and a context, the Interactor holds the posts and answers shop lookups, HTML loads and logging,
 * and the Routing opens a shop. Module hands out the interactor and routing that the presenter
 * asks for.
 */
package it.quanolio.shopping.ui.posts.details

import android.content.Context
import android.os.Bundle
import io.reactivex.Single
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface PostDetailsContract
{
	class Module
	{
		companion object : BaseModule<PostDetailsContract.Interactor, PostDetailsContract.Routing>()
		{
			override fun interactor(): PostDetailsContract.Interactor
			{
				// Returns the instance already held by the module when one is set, otherwise a new
				// PostDetailsInteractor on every call; routing follows the same rule.
				return this.interactor ?: PostDetailsInteractor()
			}

			override fun routing(): PostDetailsContract.Routing
			{
				return this.routing ?: PostDetailsRouting()
			}
		}
	}


	interface View : ViperDetailsView<RowItem.Post>
	{
		override fun getArgs(): Bundle?
		override fun getContext(): Context
	}


	/**
	 * View is for signaling what the Presenter will receive
	 * Interactor is for business logic we want the Presenter to forward
	 */
	interface Interactor : IViperDetailsInteractor<RowItem.Post>
	{
		override fun attach()
		override fun detach(isChangingConfig: Boolean)

		fun getPostHtml(post: RowItem.Post): Single<String>

		fun getShopForPost(post: RowItem.Post): Shop?

		fun logMiddleButtonClicked(post: RowItem.Post)

		/**
		 * Must be called before the list is parsed, since the implementation keeps the string in a
		 * lateinit field.
		 */
		fun setData(serializedItems: String)
	}


	/**
	 * Routing is for navigation between activites / and other actions we want our Presenter to forward
	 */
	interface Routing : IViperDetailsRouting
	{
		override fun attach(GenericContext: ContextHolder)
		override fun detach(changingConfigs: Boolean)

		override fun getRelatedContext(): Context?
		override fun isContextAttached(): Boolean

		fun openDetailsOrShopPosts(shop: Shop)
	}
}
