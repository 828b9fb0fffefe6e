package it.quanolio.shopping.ui.posts.details

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

internal class PostDetailsPresenter(serializedList: String?) :
	ViperDetailsPresenter<RowItem.Post, PostDetailsContract.View,
			PostDetailsContract.Interactor, PostDetailsContract.Routing>()
{
	override fun createInteractor(): PostDetailsContract.Interactor
	{
		return PostDetailsContract.Module.interactor()
	}

	override fun createRouting(): PostDetailsContract.Routing
	{
		return PostDetailsContract.Module.routing()
	}

	/**
	 * The middle button ("go to shop") opens the shop of the shown post.
	 */
	override fun handleMiddleButtonClick()
	{
		val post = currentDataObject ?: return
		getInteractor().getShopForPost(post)?.let {
			getInteractor().logMiddleButtonClicked(post)
			getRouting().openDetailsOrShopPosts(it)
		}
	}

	init
	{
		/**
		 * Hand the serialized posts, if any, to the interactor,
		 * so that the details screen loads the correct items.
		 */
		serializedList?.also {
			// A null list leaves the interactor without data, so any later setupDataObjects call
			// fails on the unset lateinit.
			getInteractor().setData(it)
		}
	}
}
