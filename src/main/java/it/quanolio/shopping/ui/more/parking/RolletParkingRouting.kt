/*
 * Carries out the parking screen's navigation on its host activity. A new web view fragment
 * receives the URL under the url_to_load argument and replaces the parking container without a
 * back-stack entry, and closeActivity finishes the activity.
 */
package it.quanolio.shopping.ui.more.parking

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.webview.WebViewFragment
import it.quanolio.shopping.util.FragmentNavigation

class RolletParkingRouting : BaseRxRouting<Activity>(), RolletParkingContract.Routing {

    override fun reloadWebViewFragment(url: String) {
        val webViewFragment = WebViewFragment().apply {
            val arguments = Bundle()
            arguments.putString("url_to_load", url)
            setArguments(arguments)
        }
        // The cast requires the related context to be a FragmentActivity, unlike closeActivity's
        // null-safe call.
        FragmentNavigation.fragmentReplacementNoBackNavigation(
            relatedContext as FragmentActivity, webViewFragment, R.id.parking_fragment_container, 0, 0
        )
    }

    override fun closeActivity() {
        relatedContext?.finish()
    }

}
