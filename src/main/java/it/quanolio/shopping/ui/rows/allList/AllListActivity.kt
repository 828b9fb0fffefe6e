/*
 * Hosts one list screen. The start intent carries a ListFragmentData and a search flag, and the
 * activity pushes that data into uiEvents for the presenter. The presenter then picks a list
 * fragment and places it in the layout through routing. Menu search taps travel through the same
 * subject. Touches go through TouchInterceptor before normal dispatch.
 */
package it.quanolio.shopping.ui.rows.allList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.widget.Toast
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.rows.allList.AllListsActivityUiEvents.ExtrasReceived
import it.quanolio.shopping.ui.rows.allList.AllListsActivityUiEvents.SearchClicked
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import touch.TouchInterceptor

class AllListActivity : ViperAiPassiveActivity<AllListContract.View>(), AllListContract.View {

    /**
     * A PublishSubject replays nothing, so only events emitted after the presenter subscribes in
     * attachView reach it.
     */
    override val uiEvents: PublishSubject<AllListsActivityUiEvents> = PublishSubject.create()

    /**
     * Read once, on first access. It is null when the intent has no extras or holds no parcel
     * under LIST_FRAGMENT_DATA.
     */
    private val listFragmentData by lazy {
        intent.extras?.getParcelable<ListFragmentData>(LIST_FRAGMENT_DATA)
    }

    override fun getLayoutId(): Int =
        R.layout.all_list_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The event is emitted after super.onCreate so the presenter can already be subscribed.
        // Without data there is no screen to build, so the user sees an error toast and the
        // activity closes.
        listFragmentData?.let { uiEvents.onNext(ExtrasReceived(it)) } ?: run {
            Toast.makeText(this, getString(R.string.error_occurred), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        // Returning false keeps the inflated search menu hidden. That happens when the flag is
        // false or absent.
        return intent.extras?.getBoolean(SHOW_SEARCH_BUTTON) == true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The search id becomes SearchClicked on uiEvents. The base handler still runs, and its
        // result is returned.
        return uiEvents.onNext(
            when (item.itemId) {
                R.id.search -> SearchClicked
                else -> throw Exception("Unsupported menu item selected")
            }
        ).run { super.onOptionsItemSelected(item) }
    }

    override fun createPresenter(): ViperPresenter<AllListContract.View> = AllListPresenter()

    // The touch interceptor may consume the event before normal dispatch.
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        TouchInterceptor.getInstance()
            .run { handleTouch(event!!, this@AllListActivity) || super.dispatchTouchEvent(event) }
            .let { return it }
    }

    companion object {
        private const val LIST_FRAGMENT_DATA = "list_fragment_data"
        private const val SHOW_SEARCH_BUTTON = "show_search_btn"

        /**
         * showSearchBtn defaults to true. Both extras are read back under the same keys by
         * listFragmentData and onCreateOptionsMenu.
         */
        @kotlin.jvm.JvmStatic
        fun createIntent(
            context: Context, listFragmentData: ListFragmentData, showSearchBtn: Boolean = true
        ): Intent = Intent(context, AllListActivity::class.java).apply {
            putExtra(LIST_FRAGMENT_DATA, listFragmentData)
            putExtra(SHOW_SEARCH_BUTTON, showSearchBtn)
        }
    }
}
