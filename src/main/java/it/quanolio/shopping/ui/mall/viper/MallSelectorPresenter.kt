/*
 * Drives a mall-picker screen: when a view attaches, it decides whether to show an info modal and
 * then wires the view's lifecycle and click streams to the interactor and routing. Mall data is
 * fetched on the io scheduler and mapped to list items on the main thread. A click selects a mall
 * in the background, shows and hides a loading dialog, and dismisses the screen on success. Every
 * subscription is handed to addSubscription so the base presenter holds it.
 */
package it.quanolio.shopping.ui.mall.viper

import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.util.subscribeSafe

class MallSelectorPresenter : BaseRxPresenter<MallSelectorContract.View, MallSelectorContract.Interactor, MallSelectorContract.Routing>() {

    override fun createInteractor() = MallSelectorContract.Module.interactor()
    override fun createRouting() = MallSelectorContract.Module.routing()

    override fun attachView(view: MallSelectorContract.View?) {
        super.attachView(view)

        // The info modal appears only when the interactor reports that no mall has been chosen
        // yet.
        view?.showInfoModal(!interactor.hasSelectedMall())
        view?.run {
            listOf(
                loadMallList(lifecycleEvents),
                itemClick(viewEvents),
                logStartView(lifecycleEvents),
                logStopView(lifecycleEvents)
            ).forEach { addSubscription(it) }
        }
    }

    /**
     * Each AfterOnCreate event starts a fresh fetch through flatMapSingle, so a recreated view
     * reloads the list. Each mall becomes an item with only its name and id.
     */
    private fun loadMallList(lifecycleEvents: Observable<ViewLifecycleEvent>) =
        lifecycleEvents.ofType<ViewLifecycleEvent.AfterOnCreate>()
            .flatMapSingle { interactor.malls.subscribeOn(Schedulers.io()) }
            .observeOn(AndroidSchedulers.mainThread())
            .map { list -> list.map { MallSelectorItem(it.name, it.id) } }
            .subscribeSafe { items -> view?.showMallList(items) }

    /**
     * takeWhile ends the whole stream at the first click on the mall that is already chosen, after
     * dismissing, so later clicks are ignored. A failed selection ends the chain with the error
     * dialog. doFinally hides the loading dialog on completion, error or disposal.
     */
    private fun itemClick(viewEvents: Observable<MallSelectorViewEvents>) =
        viewEvents.ofType<MallSelectorViewEvents.MallItemClicked>()
            .takeWhile {
                // Selecting the mall that is already selected just closes the selector
                val alreadySelected = interactor.isMallSelected(it.mallId)
                if (alreadySelected) routing.dismiss()
                !alreadySelected
            }
            .doOnNext {
                view?.showLoadingDialog()
                interactor.logMallSelected()
            }
            .flatMapCompletable {
                interactor.selectMall(mallId = it.mallId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete { routing.dismiss() }
            }
            .doOnError { view?.showErrorDialog() }
            .doFinally { view?.hideLoadingDialog() }
            .toObservable<Any>()
            .subscribeSafe()

    /**
     * Start and stop logging both switch to the io scheduler before calling the interactor.
     */
    private fun logStartView(lifecycleEvents: Observable<ViewLifecycleEvent>) =
        lifecycleEvents.ofType<ViewLifecycleEvent.AfterOnStart>()
            .observeOn(Schedulers.io())
            .subscribeSafe { interactor.logStartView() }

    private fun logStopView(lifecycleEvents: Observable<ViewLifecycleEvent>) =
        lifecycleEvents.ofType<ViewLifecycleEvent.BeforeOnStop>()
            .observeOn(Schedulers.io())
            .subscribeSafe { interactor.logStopView() }
}
