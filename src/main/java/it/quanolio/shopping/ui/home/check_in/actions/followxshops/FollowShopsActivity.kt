/*
 * The activity hosts two fragments, the shop list and a status panel, and feeds the presenter only
 * through uiEvents. onFollowUpdated sends FollowShopClicked, and the error panel's button sends
 * TryAgainClicked. The presenter answers through showLoading, showLongLoading, showError and
 * showSuccess, each passing a new ProcessStatusModel to the status fragment found by its tag. The
 * goal travels from the intent into the presenter's constructor, so it is fixed for the
 * presenter's life.
 */
package it.quanolio.shopping.ui.home.check_in.actions.followxshops

import android.os.Bundle
import android.widget.TextView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.shops.viper.view.ShopFragment
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData

/**
 * The "follow X shops" action: the shop list with follow toggles under the action's title. Once
 * as many shops as the goal are followed, the action is sent (POST follow-shop) and its result
 * shown in the status panel, or its reward on the reward screen.
 */
class FollowShopsActivity : ViperAiPassiveActivity<FollowShopsContract.View>(), FollowShopsContract.View {

    companion object {
        /**
         * Read back with as? Int, so a missing goal or one stored as another type reaches the
         * presenter as null.
         */
        const val EXTRA_GOAL = "extra_goal"
        const val EXTRA_TITLE = "extra_title"
        /**
         * Tags by which the fragments are found again, also after the activity is recreated.
         */
        private const val STATUS_FRAGMENT_TAG = "follow_shops_status"
        private const val SHOPS_FRAGMENT_TAG = "follow_shops_list"
    }

    /**
     * A PublishSubject, so events sent before the presenter subscribes are lost.
     */
    override val uiEvents: PublishSubject<FollowShopsEvent> = PublishSubject.create()

    override fun getLayoutId(): Int = R.layout.activity_follow_shops

    override fun createPresenter(): ViperPresenter<FollowShopsContract.View> =
        FollowShopsPresenter(intent.extras?.get(EXTRA_GOAL) as? Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing EXTRA_TITLE leaves the title empty.
        findViewById<TextView>(R.id.follow_shops_title).text = intent.getStringExtra(EXTRA_TITLE)
        // Closing finishes the activity without sending any event to the presenter.
        findViewById<TextView>(R.id.follow_shops_close).setOnClickListener { finish() }
        // Fragments are added only on first creation, so those restored after recreation keep
        // their state instead of being replaced.
        if (savedInstanceState == null) {
            // commitNow makes both fragments findable by tag at once, before any show method reads
            // statusFragment.
            supportFragmentManager.beginTransaction()
                .replace(R.id.follow_shops_list_container, ShopFragment.newInstance(AnalyticsEvent.ScreenEnum.SHOPS), SHOPS_FRAGMENT_TAG)
                .replace(R.id.follow_shops_status_container, ProcessStatusFragment(), STATUS_FRAGMENT_TAG)
                .commitNow()
        }
    }

    /** Called by the hosted shop list after each follow or unfollow. */
    fun onFollowUpdated() {
        uiEvents.onNext(FollowShopsEvent.FollowShopClicked)
    }

    /**
     * Looked up on each use, and the cast throws if the fragment is missing, so the show methods
     * need onCreate's transaction to have run.
     */
    private val statusFragment: ProcessStatusFragment
        get() = supportFragmentManager.findFragmentByTag(STATUS_FRAGMENT_TAG) as ProcessStatusFragment

    /**
     * A looping spinner, where a null label gives a panel with no title.
     */
    private fun showStatusLoading(label: String?) {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    title = label,
                    lottieAnimationData = LottieAnimationData(R.raw.spinner, shouldLoop = true, tintColor = R.color.action)
                )
            )
        )
    }

    override fun showLoading() = showStatusLoading(null)

    /**
     * Same spinner, now with a title saying the follow takes longer.
     */
    override fun showLongLoading() = showStatusLoading(getString(R.string.taking_longer_follow_shops))

    override fun showError() {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    title = getString(R.string.error),
                    description = getString(R.string.error_unknown_try_again),
                    lottieAnimationData = LottieAnimationData(R.raw.check_in_fail)
                ),
                buttonData = StatusButtonData(getString(R.string.try_again)) {
                    // The button only sends TryAgainClicked; any retry is up to the presenter.
                    uiEvents.onNext(FollowShopsEvent.TryAgainClicked)
                }
            )
        )
    }

    /**
     * Unlike the error panel, this one has no button and sets autoClose.
     */
    override fun showSuccess(message: String) {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    title = getString(R.string.signed_up_title),
                    description = message,
                    lottieAnimationData = LottieAnimationData(R.raw.point_celebration)
                ),
                autoClose = true
            )
        )
    }
}
