/*
 * Acts as the passive view of the parking screen in a Moviper setup. It renders the layout,
 * creates a RolletParkingPresenter, and turns lifecycle callbacks and dialog button taps into
 * events on RxJava subjects, which reach the presenter as the contract's Observable properties. In
 * the other direction, the presenter calls the show and close methods to drive a consent dialog,
 * an error dialog and a loading overlay. Each close method may only be called after its matching
 * show method has stored a dialog.
 */
package it.quanolio.shopping.ui.more.parking

import android.os.Bundle
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred

import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.TopBarConfig
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar

import io.reactivex.subjects.PublishSubject

@StabilityInferred(parameters = 0)
class RolletParkingActivity : ViperAiPassiveActivity<RolletParkingContract.View>(), RolletParkingContract.View {

    private lateinit var consentDialog: AlertDialog
    private lateinit var errorDialog: AlertDialog

    /**
     * Each subject carries the constant 1 as a bare signal, so only the moment of emission
     * matters. A PublishSubject gives nothing to subscribers that attach after an emission.
     */
    override val onCreate = PublishSubject.create<Int>()
    override val onStart = PublishSubject.create<Int>()
    override val onStop = PublishSubject.create<Int>()
    override val consentAgreementClicked = PublishSubject.create<Int>()
    override val consentRefusalClicked = PublishSubject.create<Int>()
    override val errorDialogCloseButtonClicked = PublishSubject.create<Int>()
    override val errorDialogRetryButtonClicked = PublishSubject.create<Int>()

    override fun getLayoutId() = R.layout.activity_parking

    override fun injectViews() {}

    override fun createPresenter(): ViperPresenter<RolletParkingContract.View> = RolletParkingPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TopBarConfig.configTopBar(
            findViewById<TopBar>(R.id.topBar),
            this,
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder().hideToolbar().build(),
        )

        // Emitted last, after the layout and the hidden toolbar are in place.
        onCreate.onNext(1)
    }

    override fun onStart() {
        // Emitted before the superclass call, so subscribers hear of the start ahead of the base
        // class's own onStart work. onStop follows the same order.
        onStart.onNext(1)
        super.onStart()
    }

    override fun onStop() {
        onStop.onNext(1)
        super.onStop()
    }

    /**
     * Both buttons get a null listener in the builder and their real click listener afterwards,
     * because getButton returns a button only once the dialog is shown. Listeners set this way do
     * not dismiss the dialog, so it stays open until closeConsentDialog runs. setCancelable(false)
     * also stops back presses and outside taps from closing it.
     */
    override fun showConsentDialog() {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.parking_consent_title))
            .setMessage(getString(R.string.parking_consent_message))
            .setPositiveButton(getString(R.string.parking_consent_accept), null)
            .setNegativeButton(getString(R.string.parking_consent_decline), null)
            .setCancelable(false)
            .show()
            .apply {
                consentDialog = this

                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    consentAgreementClicked.onNext(1)
                }

                getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener {
                    consentRefusalClicked.onNext(1)
                }
            }
    }

    /**
     * Cancels the dialog from the latest showConsentDialog call. Before any such call the lateinit
     * field is unset, and reading it throws UninitializedPropertyAccessException.
     */
    override fun closeConsentDialog() {
        consentDialog.cancel()
    }

    /**
     * Works like showConsentDialog, with Close on the positive button and Try again on the neutral
     * one. Taps go to the two error subjects, and the dialog stays open until closeErrorDialog.
     */
    override fun showErrorDialog(message: String) {
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.error_occurred))
            .setMessage(message)
            .setPositiveButton(context.getString(R.string.close), null)
            .setNeutralButton(context.getString(R.string.try_again), null)
            .setCancelable(false)
            .show()
            .apply {
                errorDialog = this

                getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    errorDialogCloseButtonClicked.onNext(1)
                }

                getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    errorDialogRetryButtonClicked.onNext(1)
                }
            }
    }

    override fun closeErrorDialog() {
        errorDialog.cancel()
    }

    override fun showLoading() {
        // The overlay is looked up again on every call instead of being kept in a field.
        findViewById<RelativeLayout>(R.id.parking_pb).show()
    }

    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.parking_pb).gone()
    }
}
