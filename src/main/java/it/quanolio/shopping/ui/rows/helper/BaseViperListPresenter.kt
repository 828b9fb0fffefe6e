/*
 * Drives a list screen from the view's UI event stream. attachView starts three pipelines: one for
 * the load-data event, one for try-again clicks and one for item clicks. Both load pipelines set
 * up the view's visibility logger with the interactor, then fetch through the abstract getData.
 * Placeholder items come first, then the mapped data, an error or a timeout state, merged with an
 * eight-second taking-longer notice. setState applies each resulting ListState on the main thread,
 * toggling toasts and dialogs and passing items to showItems. Subclasses supply the interactor,
 * routing, fetching and click handling.
 */
package it.quanolio.shopping.ui.rows.helper

import androidx.annotation.NonNull
import com.mateuszkoslacz.moviper.base.presenter.BaseRxPresenter
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.common.AllListUiEvents
import it.quanolio.shopping.ui.rows.common.ListFragmentData
import it.quanolio.shopping.ui.rows.common.ListState
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.subscribeSafe
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit
import timber.log.Timber

abstract class BaseViperListPresenter<DataType,
        ViewType : ViperEpoxyListView<DataType>,
        InteractorType : ViperEpoxyListInteractor<DataType>,
        RoutingType : ViperRxRouting<*>> : BaseRxPresenter<ViewType, InteractorType, RoutingType>(),
    IEpoxyListVisibilityLogger<DataType> by EpoxyListVisibilityLogger() {

    protected companion object {
        /**
         * Number of placeholder rows shown while data loads; getLoadingObjects builds exactly this
         * many.
         */
        const val loadingItemsCount = 8
    }



    //event type in which we get data for listing
    open val loadDataEventType: Class<out AllListUiEvents.ListUiEventsWithData> =
        AllListUiEvents.ExtrasReceived::class.java


    /**
     * Terminate is appended after the fetch and takeWhile stops on it, so if loading finishes
     * within 8s the timer is disposed. Otherwise TakingLongerState arrives between the placeholder
     * state and the final state.
     */
    private fun getDataWithTimeOut(getData: () -> Observable<ListState>): Observable<ListState> {
        // after 8 seconds a "taking longer" state is emitted; the stream ends once loading terminates
        return Observable.merge(
            Observable.timer(8, TimeUnit.SECONDS).map { ListState.TakingLongerState },
            getData.invoke()
                .concatWith(Observable.just(ListState.Terminate))
        ).takeWhile { it !is ListState.Terminate }
    }

    private fun itemClicked(uiEvents: Observable<AllListUiEvents>): Disposable {
        return uiEvents
            .ofType<AllListUiEvents.ItemClicked<Loadable.Data<DataType>>>()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { handleItemClick(it.item.data) }
    }

    /**
     * Subclasses may override loadDataEventType to choose the event carrying ListFragmentData;
     * because of flatMap, a second such event fetches alongside the first instead of cancelling
     * it.
     */
    private fun loadData(uiEvents: Observable<AllListUiEvents>): Disposable {
        return uiEvents
            .ofType(loadDataEventType)
            .observeOn(Schedulers.io())
            .doOnNext {
                // The interactor is cast to the logger interface, so it must implement
                // IViperListEventsLogger or this step throws.
                view?.initVisibilityLogger(
                    interactor as IViperListEventsLogger<DataType>,
                    it.data.listType
                )
            }
            .flatMap { getDataWithTimeOut(getData(it.data)) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { setState(it) }
    }

    /**
     * Real data clears any pending toast before showing items, while the placeholder state leaves
     * toasts alone; Terminate needs no action because takeWhile never lets it through.
     */
    private fun setState(state: ListState) {
        when (state) {
            is ListState.DataLoadedState -> {
                view?.hideToastAndClearQueue()
                @Suppress("UNCHECKED_CAST") showItems(state.data as List<Loadable<DataType>>)
            }
            is ListState.InitialDataLoadedState -> {
                @Suppress("UNCHECKED_CAST") showItems(state.data as List<Loadable<DataType>>)
            }
            is ListState.ErrorState -> {
                view?.hideToastAndClearQueue()
                view?.showErrorDialog()
                Timber.e(state.error, "an error occurred")
            }
            ListState.TakingLongerState -> {
                view?.hideToastAndClearQueue()
                view?.showItsTakingLongerToast()
            }
            ListState.TimeOutState -> {
                view?.hideToastAndClearQueue()
                view?.showTimeOutDialogToast()
            }
            ListState.ClearToast -> view?.hideToastAndClearQueue()
            ListState.Terminate -> {
            }
        }.exhaustive
    }

    /**
     * Open hook so subclasses can adjust items before they reach the view.
     */
    open fun showItems(items: List<Loadable<DataType>>) {
        view?.showItems(items)
    }

    /**
     * Same fetch as loadData but triggered by retry; ClearToast is emitted first so the previous
     * timeout or taking-longer toast goes away before the placeholders reappear.
     */
    private fun tryAgainClicked(uiEvents: Observable<AllListUiEvents>): Disposable {
        return uiEvents
            .ofType(AllListUiEvents.TryAgainClicked::class.java)
            .subscribeOn(Schedulers.io())
            .doOnNext {
                view?.initVisibilityLogger(
                    interactor as IViperListEventsLogger<DataType>,
                    it.data.listType
                )
            }
            .flatMap {
                //startWidth is used for hiding the old toast.
                getDataWithTimeOut(getData(it.data)).startWith(
                    ListState.ClearToast
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeSafe { setState(it) }
    }

    /**
     * With loadingItemsCount at 8, this yields eight LoadingObject entries for the initial state.
     */
    open fun getLoadingObjects(): List<Loadable.LoadingObject<DataType>> {
        val data = ArrayList<Loadable.LoadingObject<DataType>>()
        for (i in 1..loadingItemsCount) {
            data.add(Loadable.LoadingObject())
        }
        return data
    }

    /**
     * Pipelines are built only for a non-null view, and each disposable is handed to
     * addSubscription.
     */
    override fun attachView(view: ViewType?) {
        super.attachView(view)
        if (view == null) return
        listOf(
            loadData(view.uiEvents),
            tryAgainClicked(view.uiEvents),
            itemClicked(view.uiEvents)
        )
            .forEach { addSubscription(it) }
    }

    /**
     * Returns a deferred supplier so the fetch is created inside getDataWithTimeOut. It emits
     * InitialDataLoadedState with placeholders, then DataLoadedState with each item wrapped in
     * Loadable.Data. Errors become a final state instead of failing the stream.
     */
    private fun getData(data: ListFragmentData): () -> Observable<ListState> {
        return {
            getData(
                data.dataUrls.dataUrl,
                data.dataUrls.extraDataUrl
            )
                .subscribeOn(Schedulers.io())
                .map<ListState> { list -> ListState.DataLoadedState(list.map { Loadable.Data(it) }) }
                .startWith(ListState.InitialDataLoadedState(getLoadingObjects()))
                .onErrorReturn {
                    // SocketTimeoutException maps to TimeOutState (timeout toast); any other error
                    // maps to ErrorState (error dialog plus log).
                    if (it is SocketTimeoutException) ListState.TimeOutState else ListState.ErrorState(
                        it
                    )
                }
        }
    }

    @NonNull
    abstract override fun createInteractor(): InteractorType

    @NonNull
    abstract override fun createRouting(): RoutingType

    /**
     * Subclass fetch of the raw list from the URLs held in ListFragmentData.
     */
    abstract fun getData(
        dataUrl: String,
        extraDataUrl: String? = ""
    ): Observable<List<DataType>>

    /**
     * Called on the main thread with the clicked item's unwrapped data.
     */
    abstract fun handleItemClick(item: DataType)
}
