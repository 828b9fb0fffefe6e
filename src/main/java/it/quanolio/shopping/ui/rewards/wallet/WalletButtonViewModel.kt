/*
 * Turns the stream of voucher counts into display text for the wallet button, and turns clicks
 * into an analytics event followed by a Wallet navigation event. The subscription starts when the
 * view model is constructed, runs on the io scheduler, and is held in the injected
 * CompositeDisposable until onCleared disposes it.
 */
package it.quanolio.shopping.ui.rewards.wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.voucher.IObserveVouchersCountUseCase
import it.quanolio.shopping.ui.navigation.NavigationViewModel
import it.quanolio.shopping.util.subscribeSafe
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.IEventsLogger

class WalletButtonViewModel(
    private val eventsLogger: IEventsLogger,
    private val compositeDisposable: CompositeDisposable,
    observeVouchersCount: IObserveVouchersCountUseCase,
    getString: IGetStringUseCase
) : NavigationViewModel<WalletButtonDestinations>() {

    private val _availableVouchersText = MutableLiveData<String>()
    val availableVouchersText: LiveData<String> = _availableVouchersText

    init {
        compositeDisposable.add(observeVouchersCount()
            .subscribeOn(Schedulers.io())
            .doOnNext {
                // postValue is used because this runs on an io thread, not the main thread; a
                // count of 3 becomes R.string.available_vouchers formatted with 3.
                _availableVouchersText.postValue(getString(R.string.available_vouchers, it))
            }.subscribeSafe())
    }

    fun onButtonClick() {
        eventsLogger.logClickEvent(AnalyticsEvent.TypeEnum.CLICKED_WALLET)
        emitNavigationEvent(Wallet)
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }
}
