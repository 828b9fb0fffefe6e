/*
 * Android fragment that serves as the passive view of the tier overview screen. It draws whatever
 * the presenter asks for and reports get-points taps as TierOverviewEvent items on a
 * PublishSubject. newInstance stores a display mode and an analytics screen in the arguments
 * bundle. createPresenter reads them back to build a TierOverviewPresenter, so the fragment has to
 * be created through newInstance. The show and hide methods look up their views on requireView()
 * each time, so they only work while the fragment's view exists.
 */
package it.quanolio.shopping.ui.tiers.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Tier
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.tiers.getTierIcon
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.resource.IResourceProvider
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import org.koin.android.ext.android.get

class TierOverviewFragment : ViperAiPassiveFragment<TierOverviewContract.View>(), TierOverviewContract.View {

    /**
     * Handed on to the presenter. The fragment itself never branches on it.
     */
    enum class DisplayMode {
        WITH_NO_BUTTON,
        WITH_GET_POINTS_BUTTON
    }

    /**
     * Only button clicks are pushed here. Being a PublishSubject, it delivers each event only to
     * observers that are subscribed at that moment.
     */
    private val uiEvents: PublishSubject<TierOverviewEvent> = PublishSubject.create()

    // Looked up once from the root scope of the fragment's dependency container
    private val resourcesProvider: IResourceProvider by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<IResourceProvider>()
    }

    override fun getUiEvents(): PublishSubject<TierOverviewEvent> {
        return uiEvents
    }

    override fun showActionsCard(screen: AnalyticsEvent.ScreenEnum) {
        val dialog = ActionsModalDialog.newInstance(screen)
        dialog.show(parentFragmentManager, dialog.tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return inflater.inflate(R.layout.tier_overview_fragment, group, false)
    }

    override fun showGetPointsButton() {
        val getPointsButton = requireView().findViewById<TextView>(R.id.getPointsButton)
        val buttonText = getPointsButton.context.getString(
            R.string.get_points,
            Plural.points(PluralType.NonCounted()).capitalizeFor("en")
        )
        getPointsButton.text = buttonText
        // Each call sets a new listener that replaces the old one, so calling this repeatedly
        // still sends one event per tap.
        getPointsButton.setOnClickListener {
            uiEvents.onNext(TierOverviewEvent.GetPointsButtonClicked)
        }
        getPointsButton.show()
    }

    override fun showTierOverview(tier: Tier, pointsCount: Int) {
        val progressView = requireView().findViewById<TierProgressView>(R.id.tierProgressView)
        progressView.setTierIcon(tier.getTierIcon(resourcesProvider))
        progressView.setProgress(tier.progress, tier.goal)

        requireView().findViewById<TextView>(R.id.tierTitle).text = tier.name
        requireView().findViewById<TextView>(R.id.pointsCount).text =
            "$pointsCount ${Plural.points(PluralType.Counted(pointsCount))}"
    }

    override fun hideGetPointsButton() {
        val getPointsButton = requireView().findViewById<View>(R.id.getPointsButton)
        getPointsButton.gone()
    }

    override fun getLayoutId(): Int = R.layout.tier_overview_fragment

    override fun createPresenter(): ViperPresenter<TierOverviewContract.View> {
        val displayMode =
            arguments?.getSerializable(TIER_OVERVIEW_DISPLAY_MODE) as DisplayMode
        val screen =
            arguments?.getSerializable(SCREEN) as AnalyticsEvent.ScreenEnum
        return TierOverviewPresenter(displayMode, screen)
    }

    companion object {
        fun newInstance(displayMode: DisplayMode, screen: AnalyticsEvent.ScreenEnum): TierOverviewFragment {
            val fragment = TierOverviewFragment()
            fragment.arguments = bundleOf(
                TIER_OVERVIEW_DISPLAY_MODE to displayMode,
                SCREEN to screen
            )
            return fragment
        }

        /**
         * The keys under which newInstance stores the two values and createPresenter reads them.
         * Both are enums, and so Serializable, which lets bundleOf hold them.
         */
        private const val TIER_OVERVIEW_DISPLAY_MODE = "tier_overlay_display_mode"
        private const val SCREEN = "tier_overlay_screen"
    }
}
