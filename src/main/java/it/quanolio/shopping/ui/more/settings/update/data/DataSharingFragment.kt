/*
 * Shows one switch for allowing third-party data. It turns the switch's clicks and the view's
 * lifecycle into events on uiEvents, and draws each state the presenter sends back through
 * setState. A blocking dialog covers updates in progress, and toasts report the result when the
 * host activity supports them. The presenter only receives events emitted after it has subscribed
 * to uiEvents.
 */
package it.quanolio.shopping.ui.more.settings.update.data

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat

import com.jakewharton.rxbinding3.view.clicks

import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ConsentDialogStrategy
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.CenteredTopBarOwner
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData

import timber.log.Timber

import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter

import io.reactivex.subjects.PublishSubject

class DataSharingFragment : ViperAiPassiveFragment<DataSharingContract.View>(), DataSharingContract.View {

    /**
     * A PublishSubject keeps no history, so any event emitted before the presenter subscribes is
     * lost.
     */
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    /**
     * Built on first use. Because of that, the first hideLoading call also creates the dialog
     * before dismissing it.
     */
    private val alertDialog: AlertDialog by lazy { createLoadingDialog() }

    /**
     * It cannot be cancelled, so the user cannot close it while an update is still running.
     */
    private fun createLoadingDialog() = AlertDialog.Builder(context)
        .setTitle(R.string.please_wait)
        .setCancelable(false)
        .setView(ProgressBar(context))
        .create()

    private fun setupToolbar() {
        (activity as CenteredTopBarOwner).configTopbar(
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(getString(R.string.allow_third_party_title))
                .setBackButtonType(BackButtonType.DefaultBackButton {
                    // The toolbar back button hands off to the activity's normal back handling.
                    activity?.onBackPressed()
                }).build()
        )
    }

    private fun showToast(toastData: () -> QuanolioToastData) {
        // The toast lambda runs only in an QuanolioToastActivity; in any other host the message is
        // dropped.
        if (activity is QuanolioToastActivity) {
            (activity as QuanolioToastActivity).quanolioToastManager.show(toastData())
        }
    }

    /**
     * Only builds the error toast's data. showToast is what displays it.
     */
    private fun showUpdateErrorToast(message: String): QuanolioToastData =
        QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setIcon(R.drawable.error_toast)
            .setLeftBackgroundColor(R.color.red)
            .build()

    private fun showUpdateSuccessToast(message: String): QuanolioToastData =
        QuanolioToastData.ToastDataBuilder()
            .setMessage(message)
            .setIcon(R.drawable.checkin_no_circle)
            .setLeftBackgroundColor(R.color.toast_success)
            .build()

    override fun getLayoutId() = R.layout.fragment_data_sharing

    override fun injectViews(view: View) {}

    /**
     * Emitted before super.onDestroyView, so the presenter's stop-screen-tracking subscription can
     * still receive it before the base class tears the view down.
     */
    override fun onDestroyView() {
        uiEvents.onNext(DataSharingEvent.StopTrackingEvent)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // Asks the presenter to load the current flag. The answer comes back as a SwitchState.
        uiEvents.onNext(DataSharingEvent.SetupEvent)
        val switchDescription = view.findViewById<TextView>(R.id.switch_description)
        // An OptIn data-sharing strategy supplies its own description text. Any other strategy
        // falls back to the default string.
        when (val consentDialog =
            AppStrategiesFactory.getInstance().consentDialogStrategy.dataSharing) {
            is ConsentDialogStrategy.DataSharing.OptIn -> {
                switchDescription.setText(consentDialog.textRes)
            }

            else -> {
                switchDescription.setText(R.string.allow_third_party_button)
            }
        }
        // A SwitchCompat toggles itself before its click listener runs, so isChecked already holds
        // the new value. Each click becomes one SwitchChangedEvent carrying the state the user
        // asked for.
        this.view!!.findViewById<SwitchCompat>(R.id.toggle).clicks()
            .map { this.view!!.findViewById<SwitchCompat>(R.id.toggle).isChecked }
            .map { DataSharingEvent.SwitchChangedEvent(it) }
            .subscribe(uiEvents)
    }

    override fun setState(state: DataSharingState) {
        when (state) {
            is DataSharingState.SwitchState -> {
                setSwitchState(state.isEnabled)
                hideLoading()
            }

            is DataSharingState.FailState -> {
                Timber.e(state.err)
                hideLoading()
                showToast { showUpdateErrorToast(getString(R.string.error_server_try_again)) }
                // The presenter sets originalSwitchState to the opposite of the requested value.
                // For example, the user turns the switch on, the update fails, and the switch is
                // set back to off.
                setSwitchState(state.originalSwitchState)
            }

            is DataSharingState.SuccessState -> {
                Timber.d("success")
                hideLoading()
                // Success leaves the switch as it is, because it already shows the value the user
                // picked.
                showToast { showUpdateSuccessToast(getString(R.string.profile_updated)) }
            }

            DataSharingState.ShowLoading -> {
                showLoading()
            }

            DataSharingState.HideLoading -> {
                hideLoading()
            }
        }
    }

    override fun createPresenter(): ViperPresenter<DataSharingContract.View> = DataSharingPresenter()

    private fun hideLoading() {
        alertDialog.dismiss()
    }

    private fun setSwitchState(isEnabled: Boolean) {
        // This needs a live view. Calling it after the view is destroyed throws.
        view!!.findViewById<SwitchCompat>(R.id.toggle).isChecked = isEnabled
    }

    private fun showLoading() {
        alertDialog.show()
    }
}
