/*
 * Drives the voucher list: attachView subscribes to the view's lifecycle and click streams to load
 * vouchers after each resume, log screen start and stop, and open the detail screen for a tapped
 * voucher.
 */
package it.quanolio.shopping.ui.vouchers.list

import io.reactivex.android.schedulers.AndroidSchedulers
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe
import io.reactivex.schedulers.Schedulers

internal class VoucherListPresenter : BaseRxPresenter<VoucherListContract.View,
        VoucherListContract.Interactor, VoucherListContract.Routing>() {

    private fun itemClick(viewEvents: Observable<VoucherListViewEvents>): Disposable {
        return viewEvents.ofType(VoucherListViewEvents.VoucherItemClicked::class.java).subscribeSafe {
            // The tapped id and every id in the list re-read at click time go through
            // String.hashCode, since routing takes Ints; the id "ab" becomes 97 * 31 + 98 = 3105.
            routing.goToVoucherDetail(it.voucherId.hashCode(), interactor.vouchers.map { it.id.hashCode() }
                    .toIntArray())
        }
    }

    private fun loadVoucherList(lifecycleEvents: Observable<ViewLifecycleEvent>): Disposable {
        // Runs on each resume; the list is read on the emitting thread, then moved to the main
        // thread for the view.
        return lifecycleEvents.ofType(ViewLifecycleEvent.AfterOnResume::class.java)
                .map { interactor.vouchers }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeSafe {
                    when {
                        // The interactor's list is non-null, so this catches an empty list; view
                        // is null-checked as it may be detached.
                        it.isNullOrEmpty() -> {
                            view?.showEmptyState()
                        }
                        else -> {
                            view?.showVoucherList(it)
                        }
                    }
                }
    }

    private fun logStartStopView(lifecycleEvents: Observable<ViewLifecycleEvent>): Disposable {
        return lifecycleEvents
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    // Only start and stop are logged; other lifecycle events are ignored.
                    when (it) {
                        ViewLifecycleEvent.AfterOnStart -> interactor.logStartView()
                        ViewLifecycleEvent.BeforeOnStop -> interactor.logStopView()
                        else -> {}
                    }
                }.subscribeSafe()
    }

    override fun attachView(view: VoucherListContract.View) {
        super.attachView(view)

        listOf(
                loadVoucherList(view.lifecycleEvents),
                itemClick(view.viewEvents),
                logStartStopView(view.lifecycleEvents)
        ).forEach(::addSubscription)
    }

    override fun createInteractor(): VoucherListContract.Interactor {
        return VoucherListContract.Module.interactor()
    }

    override fun createRouting(): VoucherListContract.Routing {
        return VoucherListContract.Module.routing()
    }
}
