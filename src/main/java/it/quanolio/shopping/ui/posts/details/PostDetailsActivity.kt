/*
 * Hosts the details screen for posts. createIntent packs the selected id, the ids to show and the
 * posts as one serialized string into the launch Intent, and createPresenter reads that string
 * back to build the presenter. Each post is shown in a PostWebviewFragment, and the middle button
 * is labelled with the go_to_shop string.
 */
package it.quanolio.shopping.ui.posts.details

import android.content.Context
import android.content.Intent
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.posts.PostWebviewFragment

class PostDetailsActivity : ViperDetailsActivity<PostDetailsContract.View, RowItem.Post>(), PostDetailsContract.View
{
	companion object
	{
		private const val SERIALIZED_DETAILS_LIST: String = "serialized_details_list"

		// allItemsSerialized must be text that the interactor can later parse with Gson as a list
		// of posts.
		fun createIntent(context: Context, selectedObjectId: Int, idsToLoad: IntArray, allItemsSerialized: String): Intent
		{
			val postIntent: Intent = Intent(context, PostDetailsActivity::class.java)
			postIntent.putExtra("selectedObjectId", selectedObjectId)
			postIntent.putExtra("detailsObjectsIds", idsToLoad)
			postIntent.putExtra(SERIALIZED_DETAILS_LIST, allItemsSerialized)

			return postIntent
		}
	}

	override fun createPresenter(): ViperPresenter<PostDetailsContract.View>
	{
		return PostDetailsPresenter(intent.getStringExtra(SERIALIZED_DETAILS_LIST))
	}

	override fun createContentFragment(): DetailsContentFragment<RowItem.Post>
	{
		return PostWebviewFragment()
	}

	override fun getMiddleButtonText(): String
	{
		return getString(R.string.go_to_shop)
	}
}
