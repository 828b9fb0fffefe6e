/*
 * Opens the post details screen for a tapped post, passing the tapped position, every post's id
 * and the whole list serialized as JSON. Gson is injected through Koin, and the routing's related
 * Activity must be attached. Any exception, including a missing Activity, is caught and shown as a
 * short generic error toast instead of propagating.
 */
package it.quanolio.shopping.ui.rows.types.posts.list

import android.app.Activity
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.posts.details.PostDetailsActivity
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PostsListRouting : BaseRxRouting<Activity>(), PostsListContract.Routing, KoinComponent {

    private val gson: Gson by inject()

    override fun goToPostSingle(position: Int, posts: List<RowItem.Post>) {
        try {
            val context: Activity = relatedContext ?: throw RuntimeException("Invalid or null Context")

            val postsIds: IntArray = posts.map { it.id }.toIntArray()
            // The TypeToken keeps the full List<RowItem.Post> type, so Gson serializes each
            // element as a post rather than working from the erased List type.
            val postsStringJson = gson.toJson(
                    posts,
                    object : TypeToken<List<RowItem.Post>>() {}.type
            )

            context.startActivity(
                    PostDetailsActivity.createIntent(context, position, postsIds, postsStringJson)
            )
        } catch (e: Exception) {
            Toast.makeText(QuanolioApplication.appContext, QuanolioApplication.appContext.getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
        }
    }
}
