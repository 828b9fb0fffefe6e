/*
 * Carries out navigation for the all-list screen on the activity this routing is bound to. It
 * either starts SearchActivity with the chosen search type or puts a list fragment into the main
 * content container.
 */
package it.quanolio.shopping.ui.rows.allList

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.ui.rows.common.EpoxyListFragment
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.search.SearchActivity

class AllListRouting : BaseRxRouting<Activity>(), AllListContract.Routing {

    override fun goToSearch(searchType: SearchResultType) {
        // Does nothing when no context is bound. The type is sent as its enum name, so prizes
        // arrives as "prizes" under primary_search_type.
        relatedContext?.apply {
            Intent(this, SearchActivity::class.java)
                .putExtra(
                    "primary_search_type",
                    searchType.name
                )
                .let(::startActivity)
        }
    }

    /**
     * Requires the bound context to be an AppCompatActivity, otherwise the cast throws. The
     * replace call removes whatever fragment R.id.main_content held before.
     */
    override fun startListFragment(listFragment: EpoxyListFragment<*, *>, listFragmentData: ListFragmentData) {
        EpoxyListFragment.newInstance(listFragment, listFragmentData)
        (relatedContext as AppCompatActivity).supportFragmentManager
            .beginTransaction()
            .replace(R.id.main_content, listFragment)
            .commit()
    }
}
