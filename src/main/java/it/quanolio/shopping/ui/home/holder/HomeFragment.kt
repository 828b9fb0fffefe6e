/*
 * Runs the home screen: it sets up the header and fills child containers with nested fragments. It
 * reports lifecycle moments and onboarding taps as UiEvent values on uiEvents. The
 * HomeContract.View methods show or hide the profile, mall and check-in views and the onboarding
 * sheets. Every nested fragment is placed through displayFragment in childFragmentManager. The
 * profile fragment gets a tag so the highlight calls can find it later.
 */
package it.quanolio.shopping.ui.home.holder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.annotation.NonNull
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.home.ViperTrackingFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.top.mall_info.MallInfoFragment
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoDisplayMode
import it.quanolio.shopping.ui.home.top.profile_info.ProfileInfoFragment
import it.quanolio.shopping.ui.rows.RowsFragment
import it.quanolio.shopping.ui.rows.RowsLocation
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.widgets.createAnimatedBottomSheet
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject

class HomeFragment : ViperTrackingFragment<HomeContract.View>(), HomeContract.View {

    /**
     * A PublishSubject only delivers to subscribers attached when onNext is called, so events sent
     * before anyone subscribes are dropped.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create<UiEvent>()

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun getScreen(): AnalyticsEvent.ScreenEnum = AnalyticsEvent.ScreenEnum.HOME

    @NonNull
    override fun createPresenter(): ViperPresenter<HomeContract.View> {
        return HomePresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Each new view replaces whatever is in home_content with a fresh RowsFragment. The commit
        // runs later, so the container only needs to be in the returned view by then.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        /** add RowsFragment as the default fragment to display */
        displayFragment(RowsFragment.newInstance(RowsLocation.HOME, AnalyticsEvent.ScreenEnum.HOME), R.id.home_content)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including returns from other screens, not only the first display.
        uiEvents.onNext(HomeUiEvents.OnResume)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        uiEvents.onNext(HomeUiEvents.OnViewCreated)

        /** header config */
        val homeHeaderConfig = AppStrategiesFactory.getInstance().homeHeaderConfig
        // The drawable comes from the shared header config and is set again each time the view is
        // created.
        view.findViewById<View>(R.id.background_image_holder)
            .background = homeHeaderConfig.background.get()

        // The status-bar top inset becomes top padding of the background holder, so a 24px status
        // bar gives 24px of padding. The padding is recalculated on every insets dispatch.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById<View>(R.id.appBarLayout)) { v, insets ->
            val i = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.findViewById<View>(R.id.background_image_holder)
                .setPadding(0, i.top, 0, 0)
            // Returning consumed insets keeps the app bar's children from applying the status-bar
            // inset a second time.
            insets.consumeSystemWindowInsets()
        }

        (activity as CenteredTopBarOwner).configTopbar(
            homeHeaderConfig.statusBarConfig,
            ToolbarConfig.Builder().hideToolbar().build()
        )

        // Runs on every view creation, and any grant or denial result is not acted on here.
        AppStrategiesFactory.getInstance().permissionsStrategy.askHomeTabPermissionsAndIgnoreResponse(requireActivity())
    }

    override fun showCheckInDialog(isPointsCheckIn: Boolean) {
        val options = ActionsModalDialog.newInstance(AnalyticsEvent.ScreenEnum.HOME)
        // The dialog goes into the activity's fragment manager, not this fragment's child manager.
        options.show(requireActivity().supportFragmentManager, options.tag)
    }

    override fun showProfileInfo() {
        val f = ProfileInfoFragment.newInstance(ProfileInfoDisplayMode.HOME)
        // A repeated call replaces the tagged instance with a new one, still under
        // PROFILE_INFO_TAG.
        displayFragment(f, R.id.top_fragment_container, PROFILE_INFO_TAG)
        view?.findViewById<FrameLayout?>(R.id.top_fragment_container)?.visibility = View.VISIBLE
    }

    override fun hideProfileInfo() {
        // Only the container is hidden, so the fragment stays attached and highlight calls still
        // reach it.
        view?.findViewById<FrameLayout?>(R.id.top_fragment_container)?.visibility = View.GONE
    }

    override fun highlightPoints() {
        // If the profile fragment's transaction has not run yet, findFragmentByTag finds nothing
        // and the call has no effect.
        onProfileInfoFragment { f -> f.pulsate() }
    }

    override fun stopHighlightingPoints() {
        onProfileInfoFragment { f -> f.stopPulse() }
    }

    override fun showMallInfo() {
        displayFragment(MallInfoFragment(), R.id.infoFragmentHolder)
    }

    override fun showOneStepCurrentUserOnboarding() {
        // With one step, pressing next and dismissing both report OnDismiss.
        createAnimatedBottomSheet {

            singleStepFlow(step {
                title = resources.getString(R.string.better_overview_of_content_title)
                description = resources.getString(R.string.better_overview_of_content_description)
                onNext = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
            })

            onSkip = { uiEvents.onNext(HomeUiEvents.OnSkipClicked) }
            onDismiss = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
        }
    }

    override fun showTwoStepCurrentUserOnboarding() {
        createAnimatedBottomSheet {
            // Two steps are joined with +, and each step's next button reports its own event:
            // OnFirstStep, then OnSecondStep.
            steps = step {
                title = resources.getString(R.string.better_overview_of_content_title)
                description = resources.getString(R.string.better_overview_of_content_description)
                onNext = { uiEvents.onNext(HomeUiEvents.OnFirstStep) }
            } + step {
                title = resources.getString(R.string.tap_points_title)
                onNext = { uiEvents.onNext(HomeUiEvents.OnSecondStep) }
            }

            onSkip = { uiEvents.onNext(HomeUiEvents.OnSkipClicked) }
            onDismiss = { uiEvents.onNext(HomeUiEvents.OnDismiss) }
        }
    }

    // HELPERS

    private fun displayFragment(f: Fragment, @IdRes containerId: Int, tag: String? = null) {
        // replace removes any fragment already in the container. A null tag leaves the new
        // fragment untagged.
        childFragmentManager.beginTransaction()
            .replace(containerId, f, tag)
            .commit()
    }

    private fun onProfileInfoFragment(block: (ProfileInfoFragment) -> Unit) {
        // Does nothing when no fragment has the tag or the tagged fragment is not a
        // ProfileInfoFragment.
        childFragmentManager.findFragmentByTag(PROFILE_INFO_TAG)?.let { fragment ->
            if (fragment is ProfileInfoFragment) {
                block(fragment)
            }
        }
    }

    private companion object {
        const val PROFILE_INFO_TAG = "profile_info_fragment"
    }
}
