/*
 * Renders a screen of rows through an Epoxy controller and acts as the passive Moviper view for
 * RowsPresenter. newInstance stores the screen, location and optional endpoint id in the
 * arguments, and createPresenter reads them back. onCreateView attaches the controller and relays
 * its adapter and view-holder events into the uiEvents and viewHolderEvents subjects, which the
 * presenter consumes; onDestroyView undoes this. setState turns each RowsState into either new
 * rows for the controller or a toast on MainActivity, and onResume emits OnViewResumed, which
 * starts a load in the presenter.
 */
package it.quanolio.shopping.ui.rows

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.main.MainActivity
import it.quanolio.shopping.ui.common.event.UiEvent
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.ViewLifecycleEvent
import it.quanolio.shopping.ui.rows.state.RowsState
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class RowsFragment :
    ViperAiPassiveFragment<RowsContract.View>(),
    RowsContract.View,
    HomeTabVisibilityEventsSource,
    ILifeCycleEventsEmitter
{

    // Assigned in onCreateView only when the superclass returns a view; onDestroyView reads it to
    // detach the visibility tracker.
    private lateinit var recyclerView:EpoxyRecyclerView

    // Lifecycle events come from this emitter: it is bound in onViewCreated and exposed through
    // lifecycleEvents.
    private val lifeCycleEventsEmitter = LifeCycleEventsEmitter()

    // Holds the subscriptions to the controller streams for one view lifetime; onDestroyView
    // clears it rather than disposing it, so the next onCreateView can add to it again.
    private val viewDisposables = CompositeDisposable()

    // Created once per fragment, so view holder events from a re-created view still reach the same
    // subscribers.
    override val viewHolderEvents: PublishSubject<HomeTabViewHolderEvent> = PublishSubject.create()
    private val epoxyVisibilityTracker: EpoxyVisibilityTracker by lazy { EpoxyVisibilityTracker() }

    // The presenter subscribes to this in attachView; it is fed by controller adapter events,
    // toast buttons, the rewards dialog and onResume.
    override val uiEvents: PublishSubject<UiEvent> = PublishSubject.create()

    // Built on first access, which happens in onCreateView, once the fragment has a context.
    private val epoxyController: RowsListController by lazy { RowsListController(context!!) }

    companion object {
        private const val ROWS_DATA_ENDPOINT_ID = "rows_data_endpoint_id"
        private const val ROWS_LOCATION = "rows_location"
        private const val ROWS_SCREEN_KEY = "rows_fragments_screen_key"

        /**
         * A null dataEndpointId is still written to the bundle; dataUrlBundle then reads it as the
         * -1 default and sends an empty id.
         */
        fun newInstance(
            rowsLocation: RowsLocation,
            screen: AnalyticsEvent.ScreenEnum,
            dataEndpointId: Int? = null
        ): RowsFragment {
            return RowsFragment().apply {
                arguments = bundleOf(
                    ROWS_SCREEN_KEY to screen,
                    ROWS_LOCATION to rowsLocation,
                    ROWS_DATA_ENDPOINT_ID to dataEndpointId
                )
            }
        }
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_mall_content

    // Rebuilt from the arguments on every read. Example: an endpoint id of 42 gives id "42"; no id
    // gives id "".
    private val dataUrlBundle: RowsDataUrlBundle
        get() {
            // newInstance always sets the location, and this non-null cast depends on it.
            val location = (arguments?.getSerializable(ROWS_LOCATION) as RowsLocation)
            val dataEndpoint = arguments?.getInt(ROWS_DATA_ENDPOINT_ID, -1)
            // -1 means no endpoint id was passed
            var enpointId = ""
            if(dataEndpoint != null && dataEndpoint != -1){
                enpointId = dataEndpoint.toString()
            }
            return RowsDataUrlBundle(
                location = location.requestString,
                id = enpointId
            )
        }

    // The toast queue lives in MainActivity; under any other host activity this does nothing.
    private fun hideToastAndClearQueue() {
        if (activity is MainActivity){
            (activity as MainActivity).hideToastAndClearQueue()
        }

    }



    // Stays up until cleared. Its Try again button emits TryAgainClicked, which the presenter
    // handles by clearing toasts and reloading.
    private fun showErrorDialog() {
        if (activity is MainActivity){
            (activity as MainActivity).showQuanolioToast(
                QuanolioToastData.ToastDataBuilder()
                    .setTitle(resources.getString(R.string.error_occurred))
                    .setMessage(context, R.string.empty_state_error_message)
                    .setIcon(R.drawable.error_toast)
                    .addToastButton(R.string.try_again){ uiEvents.onNext(RowsUiEvent.TryAgainClicked)}
                    .makeInfinite()
                    .setLeftBackgroundColor(R.color.speciality_red)
                    .build()
            )
        }
    }


    // Has no button and stays until the next state clears the toast queue.
    private fun showTakingLongerDialog() {
        if (activity is MainActivity){
            (activity as MainActivity).showQuanolioToast(
                QuanolioToastData.ToastDataBuilder()
                    .setTitle(resources.getString(R.string.taking_longer_check_in))
                    .setMessage(context, R.string.taking_longer_description)
                    .setIcon(R.drawable.error_toast)
                    .makeInfinite()
                    .setLeftBackgroundColor(R.color.speciality_yellow)
                    .build()
            )
        }

    }

    // Same shape as the error toast, with the timeout text, and its button triggers the same
    // retry.
    private fun showTimeOutDialog() {
        if (activity is MainActivity){
            (activity as MainActivity).showQuanolioToast(
                QuanolioToastData.ToastDataBuilder()
                    .setTitle(resources.getString(R.string.time_out_title))
                    .setMessage(context, R.string.time_out_description)
                    .setIcon(R.drawable.error_toast)
                    .addToastButton(R.string.try_again){ uiEvents.onNext(RowsUiEvent.TryAgainClicked)}
                    .makeInfinite()
                    .setLeftBackgroundColor(R.color.speciality_red)
                    .build()
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass inflates the layout from getLayoutId, so the recycler and progress bar
        // are looked up inside it.
        val view: View? = super.onCreateView(inflater, container, savedInstanceState)
        if (view != null) {
            recyclerView = view.findViewById(R.id.mall_content_recycler_view)
            recyclerView.adapter = epoxyController.adapter
            epoxyVisibilityTracker.attach(recyclerView)
            // Forwards next, error and complete events alike, so whatever the controller stream
            // emits reaches the presenter through uiEvents.
            viewDisposables.add(epoxyController.adapterEvents.subscribe({ uiEvents.onNext(it) }, { uiEvents.onError(it) }, { uiEvents.onComplete() }))
            viewDisposables.add(epoxyController.viewHolderEvents.subscribe({ viewHolderEvents.onNext(it) }, { viewHolderEvents.onError(it) }, { viewHolderEvents.onComplete() }))
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The tracker is detached from the old recycler view before the subscriptions for that
        // view are cleared.
        epoxyVisibilityTracker.detach(recyclerView);
        viewDisposables.clear()
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume; the presenter reacts with switchMap, so a resume during a load
        // restarts that load.
        uiEvents.onNext(RowsUiEvent.OnViewResumed)
    }


    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Called with this fragment as the LifecycleOwner receiver, so the emitter follows this
        // fragment's lifecycle.
        this.bindLifecycleEventsEmitter()
    }

    // Every state that shows something first clears the toast queue, so at most one of these
    // toasts is up at a time. Terminate only marks the end of a load and leaves the screen as it
    // is.
    override fun setState(state: RowsState) {
        when (state) {
            is RowsState.DataLoadedState -> {
                hideToastAndClearQueue()
                showData(state.rows, state.enableLoadingStates)
            }
            is RowsState.ErrorState -> {
                hideToastAndClearQueue()
                showErrorDialog()
                Timber.d(state.err,"error occurred")
            }
            RowsState.TakingLongerState -> {
                hideToastAndClearQueue()
                showTakingLongerDialog()
            }
            RowsState.TimeOutState -> {
                hideToastAndClearQueue()
                showTimeOutDialog()
            }
            RowsState.ClearToasts -> {
                hideToastAndClearQueue()
            }
            RowsState.Terminate -> {
            }
        }.exhaustive

    }

    // Used for sign-in prompts. The positive button emits GoToRewardsClicked, which the presenter
    // routes to the rewards tab; the neutral button only dismisses.
    override fun showGoToRewardsDialog(title: String, message: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.go_to_prizes) { di: DialogInterface, _: Int ->
                uiEvents.onNext(RowsUiEvent.GoToRewardsClicked)
                di.dismiss()
            }
            .setNeutralButton(android.R.string.ok) { di: DialogInterface, _: Int ->
                di.dismiss()
            }
            .show()
    }

    // Uses requireView, so it may only be called while the fragment's view exists.
    override fun showInitialLoadingSpinner(visible: Boolean) {
        if (visible) {
            requireView().findViewById<ProgressBar>(R.id.mall_content_progress_bar).show()
        } else {
            requireView().findViewById<ProgressBar>(R.id.mall_content_progress_bar).gone()
        }
    }


    // The presenter takes the endpoint bundle and analytics screen from the arguments that
    // newInstance wrote.
    override fun createPresenter(): ViperPresenter<RowsContract.View> {
        val location = dataUrlBundle
        val screen = arguments?.getSerializable(ROWS_SCREEN_KEY) as AnalyticsEvent.ScreenEnum
        return RowsPresenter(
            dataUrlBundle = location,
            screen = screen
        )
    }


    private fun showData(data: List<Row>, enableLoadingStates: Boolean) {
        epoxyController.setRows(data, enableLoadingStates)
    }

    // Inside with, the innermost dispatch receiver is the emitter, so the call goes to the
    // emitter's implementation and does not come back into this override.
    override fun LifecycleOwner.bindLifecycleEventsEmitter() {
        with(lifeCycleEventsEmitter) {
            this@bindLifecycleEventsEmitter.bindLifecycleEventsEmitter()
        }
    }

    override val lifecycleEvents: Observable<ViewLifecycleEvent>
        get() = lifeCycleEventsEmitter.lifecycleEvents


}
