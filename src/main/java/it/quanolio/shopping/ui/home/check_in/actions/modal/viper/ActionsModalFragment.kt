/*
 * Hosts a Compose list of actions and a status panel inside a parent DialogFragment, and forwards
 * user and system events to the presenter through a single PublishSubject. The presenter answers
 * through the contract methods: loading, success and error panels, permission requests, hiding the
 * actions and launching the QR scanner. On attach a ProcessStatusFragment is added under a fixed
 * tag, and every status method looks it up by that tag, so they depend on onAttach having run. The
 * scanner result always closes the parent dialog and may open a progress dialog on the activity's
 * fragment manager.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.viper

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsNavigator
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalEvents
import it.quanolio.shopping.ui.home.check_in.actions.modal.ViperLocationServicesFragment
import it.quanolio.shopping.ui.home.check_in.actions.modal.compose.ActionsModal
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.QRProgressModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.util.Permission
import it.quanolio.shopping.util.PermissionsDelegate
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.status.LottieAnimationData
import it.quanolio.shopping.util.status.ProcessStatusFragment
import it.quanolio.shopping.util.status.ProcessStatusModel
import it.quanolio.shopping.util.status.StatusButtonData
import it.quanolio.shopping.util.status.StatusPanelData
import it.quanolio.shopping.util.widgets.capitalizeFor
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.startFragment
import it.quanolio.shopping.util.widgets.transition
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

class ActionsModalFragment :
    ViperLocationServicesFragment<ActionsModalContract.View>(),
    ActionsModalContract.View {

    companion object {
        private const val ACTIONS_MODAL_FRAGMENT_SCREEN_KEY: String = "actions_modal_fragment_screen_key"
        const val CHECK_IN_STATUS_FRAGMENT_TAG: String = "check_in_status_fragment_action"
        /**
         * The screen enum goes into the arguments bundle so Android restores it when the fragment
         * is recreated; the lazy screen property reads it back from there.
         */
        fun newInstance(screenEnum: AnalyticsEvent.ScreenEnum): ActionsModalFragment {
            val fragment = ActionsModalFragment()
            fragment.arguments = bundleOf(ACTIONS_MODAL_FRAGMENT_SCREEN_KEY to screenEnum)
            return fragment
        }
    }

    /**
     * This subject is the only channel from this view to the presenter; a PublishSubject delivers
     * only events emitted after a subscriber attaches, so anything emitted earlier is dropped.
     */
    override val uiEvents: PublishSubject<ActionsModalEvents> = PublishSubject.create()
    private lateinit var permissionsDelegate: PermissionsDelegate
    /**
     * The value is read once, on first use. A missing argument makes the cast throw, so instances
     * must come from newInstance.
     */
    private val screen: AnalyticsEvent.ScreenEnum by lazy {
        arguments?.getSerializable(ACTIONS_MODAL_FRAGMENT_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
    }

    override fun getLayoutId(): Int = R.layout.fragment_actions_modal

    /**
     * Building the presenter is the first use of screen here, so the arguments must already be set
     * at this point.
     */
    override fun createPresenter(): ViperPresenter<ActionsModalContract.View> {
        return ActionsModalPresenter(screen)
    }

    // region Fragment Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_actions_modal, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The status fragment is registered under CHECK_IN_STATUS_FRAGMENT_TAG, which is the same
        // tag the statusFragment getter looks up later.
        startFragment(
            id = R.id.check_in_state_fragment,
            fragment = ProcessStatusFragment().apply {
                disableDimmedOverlay()
            },
            tag = CHECK_IN_STATUS_FRAGMENT_TAG
        )

        // The callback emits PermissionsUpdated so the presenter can re-check its state. Creating
        // the delegate in onAttach means it exists before the presenter can call
        // requestPermissions.
        permissionsDelegate = PermissionsDelegate(this, this.requireActivity()) {
            uiEvents.onNext(ActionsModalEvents.PermissionsUpdated)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title capitalizes the non-counted points plural for "en". The subtitle inserts the
        // same plural into info_about_points with String.format. The shared actionsRowViewModel is
        // passed in to drive the row.
        requireView().findViewById<ComposeView>(R.id.composeContainer).setContent {
            QuanolioTheme {
                ActionsModal(
                    actionsRowViewModel = actionsRowViewModel,
                    eventNamespace = screen,
                    title = getString(
                        R.string.get_points,
                        Plural.points(PluralType.NonCounted()).capitalizeFor("en")
                    ),
                    subtitle = String.format(
                        context!!.getString(R.string.info_about_points),
                        Plural.points(PluralType.NonCounted())
                    ),
                    onPointsIconTap = {
                        uiEvents.onNext(ActionsModalEvents.PointsInfoClick)
                    }
                )
            }
        }
    }
    // endregion

    // region Contract Implementation
    override fun requestPermissions(permissions: List<Permission>) {
        // The delegate reports the outcome back only through the callback set in onAttach.
        permissionsDelegate.startRequestingPermissions(permissions)
    }
    // endregion

    // region Interaction

    private val statusFragment: ProcessStatusFragment
        get() = (childFragmentManager.findFragmentByTag(CHECK_IN_STATUS_FRAGMENT_TAG) as ProcessStatusFragment)

    /**
     * With no label the panel has no title, only the looping spinner tinted with the action
     * colour.
     */
    private fun showStatusLoading(loadingLabel: String? = null) {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    lottieAnimationData = LottieAnimationData(
                        lottieAnimRes = R.raw.spinner,
                        tintColor = R.color.action,
                        shouldLoop = true
                    ),
                    title = loadingLabel
                )
            )
        )
    }

    override fun showCheckInLoading() {
        showStatusLoading()
    }

    /**
     * This shares the spinner panel with showCheckInLoading and adds only the presenter's label as
     * the title.
     */
    override fun showCheckInLongLoading(loadingLabel: String?) {
        showStatusLoading(loadingLabel)
    }

    /**
     * autoClose is set only for success; the loading and error panels stay until they are
     * replaced.
     */
    override fun showCheckInSuccess(successMessage: String) {
        statusFragment.show(
            ProcessStatusModel(
                panelData = StatusPanelData(
                    lottieAnimationData = LottieAnimationData(R.raw.point_celebration),
                    title = getString(R.string.signed_up_title),
                    description = successMessage
                ),
                autoClose = true
            )
        )
    }

    /**
     * When showScanQR is false, buttonData is null and the panel gets no button. When it is true,
     * tapping the button sends StatusScanQRClick to the presenter.
     */
    override fun showError(showScanQR: Boolean, message: String) {
        val buttonData = if (showScanQR) {
            StatusButtonData(getString(R.string.scan_qr_code)) {
                uiEvents.onNext(ActionsModalEvents.StatusScanQRClick)
            }
        } else {
            null
        }
        statusFragment.show(
            statusModel = ProcessStatusModel(
                panelData = StatusPanelData(
                    lottieAnimationData = LottieAnimationData(R.raw.check_in_fail, shouldLoop = false),
                    title = resources.getString(R.string.beacon_not_found_heading),
                    description = message
                ),
                buttonData = buttonData
            )
        )
    }

    /**
     * The cast requires the parent to be a DialogFragment; any other parent throws
     * ClassCastException.
     */
    override fun dismissDialog() {
        (parentFragment as DialogFragment).dismiss()
    }

    override fun hideActions() {
        // The compose container is hidden with a transition; the status panel in its own container
        // is left in place.
        requireView().findViewById<View>(R.id.composeContainer).transition({ gone() })
    }

    /**
     * This relays the base class's location-services signal to the presenter as an event.
     */
    override fun locationServicesEnabled() {
        uiEvents.onNext(ActionsModalEvents.LocationServicesEnabled)
    }
    // endregion

    /**
     * QR Code
     */
    override fun goToScanQR() {
        // The scanner's result is handled by scannerActivityLauncher below, not here.
        scannerActivityLauncher.launch(Intent(context, QRActivity::class.java))
    }

    /**
     * The launcher is registered in a property initializer so registration happens while the
     * fragment is being constructed, which the Activity Result API requires.
     */
    private val scannerActivityLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val updatedProgress = result.data?.getParcelableExtra<Progress>("updated_progress_key")
        val actionName = result.data?.getStringExtra("action_name_key")

        (parentFragment as DialogFragment).dismiss()
        // The progress dialog opens only when both extras are present. It is shown on the
        // activity's supportFragmentManager because the parent dialog hosting this fragment has
        // just been dismissed.
        if (updatedProgress != null && actionName != null) {
            QRProgressModalDialog
                .newInstance(actionName, updatedProgress, screen)
                .show((requireActivity() as AppCompatActivity).supportFragmentManager, "QRProgressModalDialog")
        }
    }

    /**
     * Koin creates this view model on first access. It receives a HorizontalActionsNavigator built
     * from the host activity, so that access must happen while the fragment is attached.
     */
    private val actionsRowViewModel: HorizontalActionsViewModel by viewModel {
        parametersOf(HorizontalActionsNavigator(requireActivity()))
    }
}
