/*
 * Drives the voucher details content screen by taking view events through onViewEvent and
 * answering with states posted to three LiveData streams, for content, alert dialogs and the
 * progress dialog. A DataLoaded event has to arrive first, because it stores the voucher that
 * every content update and the redeem call read. A swipe opens a confirmation dialog, and a
 * positive answer redeems the voucher behind a progress dialog. Success hands off to the
 * navigator; failure shows an error dialog whose button restores the content.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.DialogButtonConfig
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.voucher.IRedeemVoucherUseCase
import it.quanolio.shopping.ui.vouchers.details.VoucherDetails
import it.quanolio.shopping.util.subscribeSafe

class VoucherDetailsContentViewModel(
    var navigator: IVoucherDetailsNavigator,
    private val redeemVoucher: IRedeemVoucherUseCase,
    private val getString: IGetStringUseCase,
    private val compositeDisposable: CompositeDisposable
) : ViewModel() {
    private val _contentLiveData = MutableLiveData<VoucherDetailsContentState>()
    val contentLiveData: LiveData<VoucherDetailsContentState> = _contentLiveData

    private val _alertDialogLiveData = MutableLiveData<AlertDialogState>()
    val alertDialogLiveData: LiveData<AlertDialogState> = _alertDialogLiveData

    private val _progressDialogLiveData = MutableLiveData<ProgressDialogState>()
    val progressDialogLiveData: LiveData<ProgressDialogState> = _progressDialogLiveData

    /**
     * Reading this before a DataLoaded event throws UninitializedPropertyAccessException, so swipe
     * or dialog events must not come earlier.
     */
    private lateinit var currentVoucher: VoucherDetails

    fun onViewEvent(event: VoucherDetailsContentEvent) {
        when (event) {
            is VoucherDetailsContentEvent.DataLoaded -> updateContent(event.data)
            // The swipe itself starts nothing; redeeming waits for the positive button on the
            // confirmation dialog.
            VoucherDetailsContentEvent.SwipeDone -> showConfirmationDialog()
            is VoucherDetailsContentEvent.DialogButtonClicked -> when (event.dialogType) {
                VoucherDetailsDialogs.ERROR -> {
                    // Any button on the error dialog closes both dialogs and reposts the content,
                    // which leaves the screen ready for another swipe.
                    hideAllDialogs()
                    updateContentState(true)
                }
                VoucherDetailsDialogs.CONFIRMATION -> when (event.dialogButtonType) {
                    DialogButtonType.Positive -> attemptClaim()
                    // Declining only reposts the content so the swipe button collapses again.
                    DialogButtonType.Negative -> updateContentState(true)
                }
            }
        }
    }

    private fun updateContent(data: VoucherDetails) {
        currentVoucher = data
        updateContentState(true)
    }

    private fun showConfirmationDialog() {
        // The progress dialog is dismissed first so it never stays on screen under the
        // confirmation dialog.
        _progressDialogLiveData.postValue(Dismissed)
        _alertDialogLiveData.postValue(
            AlertDialogState.Shown(
                dialogType = VoucherDetailsDialogs.CONFIRMATION,
                message = getString(R.string.claim_voucher_dialog_message),
                negativeButtonConfig = DialogButtonConfig.Shown(getString(R.string.no)),
                positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.yes))
            )
        )
    }

    private fun hideAllDialogs() {
        _alertDialogLiveData.postValue(Dismissed)
        _progressDialogLiveData.postValue(Dismissed)
    }

    /**
     * The animate flag goes straight into swipeButtonCollapsed, and every caller in this class
     * passes true.
     */
    private fun updateContentState(animate: Boolean) = _contentLiveData.postValue(
        VoucherDetailsContentState(
            imageUrl = currentVoucher.imageUrl,
            typeText = currentVoucher.type,
            nameText = currentVoucher.name,
            expiresText = currentVoucher.expires,
            locationText = currentVoucher.location,
            descriptionText = currentVoucher.description,
            swipeButtonCollapsed = animate
        )
    )

    private fun showErrorDialog() {
        _progressDialogLiveData.postValue(Dismissed)
        _alertDialogLiveData.postValue(
            AlertDialogState.Shown(
                dialogType = VoucherDetailsDialogs.ERROR,
                title = getString(R.string.error),
                message = getString(R.string.error_unknown_try_again),
                positiveButtonConfig = DialogButtonConfig.Shown(getString(R.string.ok))
            )
        )
    }

    // Redeems the voucher and opens the success screen once it completes; failures show the error dialog.
    private fun attemptClaim() {
        // doOnComplete sits before onErrorComplete, so navigation runs only on a real success,
        // while an error first shows the error dialog and is then turned into completion so
        // subscribeSafe sees no failure. postValue makes the dialog calls work from any thread.
        compositeDisposable.add(redeemVoucher(currentVoucher.id)
            .doOnSubscribe { showLoadingDialog() }
            .doOnError { showErrorDialog() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete { navigator.goToVoucherUsed(currentVoucher.name) }
            .onErrorComplete()
            .subscribeSafe())
    }

    private fun showLoadingDialog() {
        _progressDialogLiveData.postValue(ProgressDialogState.Shown)
    }

    /**
     * Clearing the disposables drops a redeem still in flight, so the navigator is not called
     * after this model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
