/*
 * Starts the search and mall selector activities from the context the routing currently holds, and
 * skips the start call when no context is attached.
 */
package it.quanolio.shopping.ui.home.top.content_header

import android.app.Activity
import android.content.Intent

import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.mall.viper.MallSelectorActivity
import it.quanolio.shopping.ui.search.SearchActivity

class HomeContentHeaderRouting : BaseRxRouting<Activity>(), HomeContentHeaderContract.Routing {


    override fun openSearch() {
        getRelatedContext()?.let { context ->
            val intent = Intent(context, SearchActivity::class.java).apply {
                // SearchActivity is told to open on the posts result type, which is passed by its
                // enum name under the primary_search_type key.
                putExtra(
                    "primary_search_type",
                    SearchResultType.posts.name
                )
            }
            context.startActivity(intent)
        }
    }

    override fun openMallSelector() {
        val intent = Intent(getRelatedContext(), MallSelectorActivity::class.java)
        getRelatedContext()?.startActivity(intent)
    }
}
