/*
 * Hosts the follow-more-shops VIPER screen. It reads the row id, title and type from its intent,
 * and it reports toolbar taps and lifecycle steps as UiEvents on one stream the presenter
 * observes. The presenter answers through the View methods, which set the toolbar title, create
 * the Epoxy list controller and hand it shops. When the activity stops, it emits OnStop and then
 * asks the subscriptions manager to sync.
 */
package it.quanolio.shopping.ui.home.follow_more_shops

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.airbnb.epoxy.EpoxyRecyclerView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.domain.subscriptions.IShopSubscriptionsManager
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.ui.common.event.UiEvent
import org.koin.android.ext.android.inject

/**
 * The shops of a posts row with follow buttons. Follows are kept locally while the screen is open
 * and sent to the backend when it stops, as the shops tab sends them when it is left.
 */
class FollowMoreShopsActivity : ViperAiPassiveActivity<FollowMoreShopsContract.View>(), FollowMoreShopsContract.View {

    /**
     * A PublishSubject replays nothing, so an event reaches only observers already subscribed.
     * OnCreate is sent after super.onCreate and reaches the presenter only if it has subscribed by
     * then.
     */
    private val events: PublishSubject<UiEvent> = PublishSubject.create()
    override val uiEvents: Observable<UiEvent> = events

    private val subscriptionsManager: IShopSubscriptionsManager by inject()
    /**
     * Null until setupList runs, so shops passed to showShops before that are dropped.
     */
    private var listController: FollowMoreShopsListController? = null

    /**
     * -1 when the extra is missing, the value FollowMoreShopsEvents treats as no row.
     */
    private val rowId by lazy { intent.getIntExtra(ROW_ID, -1) }
    private val rowTitle by lazy { intent.getStringExtra(ROW_TITLE) ?: "" }
    /**
     * as? turns a value of another type into null, so both a missing and a wrong extra fall back
     * to POSTS.
     */
    private val rowType by lazy { intent.getSerializableExtra(ROW_TYPE) as? RowType ?: RowType.POSTS }

    override fun getLayoutId(): Int = R.layout.activity_follow_more_shops

    override fun createPresenter(): ViperPresenter<FollowMoreShopsContract.View> = FollowMoreShopsPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.follow_more_shops_toolbar).apply {
            setNavigationIcon(R.drawable.close_cross)
            setNavigationOnClickListener { events.onNext(FollowMoreShopsEvents.CloseClicked) }
            inflateMenu(R.menu.menu_search)
            // Every menu item sends SearchClicked, and returning true marks the tap as handled.
            setOnMenuItemClickListener {
                events.onNext(FollowMoreShopsEvents.SearchClicked)
                true
            }
        }
        events.onNext(FollowMoreShopsEvents.OnCreate(rowId, rowTitle))
    }

    override fun onStop() {
        // OnStop goes out before the sync and before super.onStop.
        events.onNext(FollowMoreShopsEvents.OnStop(rowType, rowId))
        subscriptionsManager.syncSubscriptions()
        super.onStop()
    }

    override fun configToolbarWithTitle(title: String) {
        findViewById<Toolbar>(R.id.follow_more_shops_toolbar).title = title
    }

    override fun setupList(rowTitle: String) {
        // The controller gets the same events subject, so list taps reach the presenter on the
        // same stream as toolbar taps. It also shares the subscriptions manager that onStop syncs.
        listController = FollowMoreShopsListController(events, this, rowTitle, subscriptionsManager).also {
            findViewById<EpoxyRecyclerView>(R.id.follow_more_shops_list).setController(it)
        }
    }

    override fun showShops(shops: List<Shop>) {
        // runOnUiThread lets the presenter call this from any thread; on the UI thread it runs at
        // once.
        runOnUiThread { listController?.setShops(shops) }
    }

    companion object {
        private const val ROW_ID = "row_id"
        private const val ROW_TITLE = "row_title"
        private const val ROW_TYPE = "row_type"

        /**
         * The only shown way to set the extras that the lazy properties above read.
         */
        @JvmStatic
        fun createIntent(context: Context, rowId: Int, rowTitle: String, rowType: RowType): Intent =
            Intent(context, FollowMoreShopsActivity::class.java)
                .putExtra(ROW_ID, rowId)
                .putExtra(ROW_TITLE, rowTitle)
                .putExtra(ROW_TYPE, rowType)
    }
}
