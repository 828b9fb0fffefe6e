/*
 * Shows one tier. onCreate wires the toolbar to uiEvents and then sends the tier id read from the
 * intent; the View calls below fill the screen. The rewards list is a RowsFragment for that tier
 * id. The ways to earn points are plain TextViews in a section that is shown or hidden as a whole.
 * newIntent is the way in, since the id key is private.
 */
package it.quanolio.shopping.ui.tiers.details

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.home.check_in.actions.ActionTrigger
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * A tier's icon, name and description, the ways to earn points it lists, and its rewards (the
 * reward rows of GET rows/rewards/{tierId}).
 */
class TierDetailsActivity : ViperAiPassiveActivity<TierDetailsContract.View>(), TierDetailsContract.View {

    /**
     * A PublishSubject passes items only to current subscribers, so the presenter must be attached
     * before onCreate sends TierIdObtained; that send comes after super.onCreate.
     */
    override val uiEvents: PublishSubject<TierDetailsEvent> = PublishSubject.create()

    override fun getLayoutId(): Int = R.layout.activity_tier_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.tier_details_toolbar).apply {
            // Only sends BackArrowClicked; closing the screen is done by
            // TierDetailsRouting.goBack.
            setNavigationOnClickListener { uiEvents.onNext(TierDetailsEvent.BackArrowClicked) }
            inflateMenu(R.menu.menu_tier_details)
            // The listener ignores which item was tapped, so every menu item sends InfoClicked;
            // returning true marks the click as handled.
            setOnMenuItemClickListener {
                uiEvents.onNext(TierDetailsEvent.InfoClicked)
                true
            }
        }
        // A missing extra reads as -1. TierDetailsInteractor.getTierData then fails with
        // NoSuchElementException unless some tier has id -1.
        uiEvents.onNext(TierDetailsEvent.TierIdObtained(intent.getIntExtra(TIER_ID, -1)))
    }

    override fun loadTierRewards(id: Int) {
        // replace swaps out any rows fragment already in the container, so a second call shows the
        // new tier's rewards instead of stacking them; no back stack entry is added.
        supportFragmentManager.beginTransaction()
            .replace(R.id.tier_rewards_container, RowsFragment.newInstance(RowsLocation.REWARDS, AnalyticsEvent.ScreenEnum.LOYALTY, id))
            .commit()
    }

    override fun showTierInfo(name: String, icon: Drawable?, description: String) {
        findViewById<ImageView>(R.id.tier_details_icon).setImageDrawable(icon)
        findViewById<TextView>(R.id.tier_details_name).text = name
        findViewById<TextView>(R.id.tier_details_description).text = description
    }

    override fun showTierActionTriggers(tierName: String, actionTriggers: List<ActionTrigger>) {
        findViewById<TextView>(R.id.tier_action_triggers_title).text = getString(R.string.tier_action_triggers_title, tierName)
        findViewById<LinearLayout>(R.id.tier_action_triggers).apply {
            // Clearing first keeps a repeated call from duplicating rows. An empty list still
            // shows the section, with only its title.
            removeAllViews()
            actionTriggers.forEach { trigger ->
                addView(TextView(context).apply { text = trigger.title })
            }
        }
        findViewById<View>(R.id.tier_action_triggers_section).visibility = View.VISIBLE
    }

    override fun hideTierActionTriggers() {
        findViewById<View>(R.id.tier_action_triggers_section).visibility = View.GONE
    }

    override fun createPresenter(): ViperPresenter<TierDetailsContract.View> = TierDetailsPresenter()

    companion object {
        private const val TIER_ID = "tier_id"

        // Stores the id under the private TIER_ID key, which onCreate reads back.
        fun newIntent(context: Context, tierId: Int): Intent =
            Intent(context, TierDetailsActivity::class.java).putExtra(TIER_ID, tierId)
    }
}
