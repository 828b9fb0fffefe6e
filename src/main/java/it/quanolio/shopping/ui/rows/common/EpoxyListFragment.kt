/*
 * The subclass supplies the layout ids, the presenter and the models for each item. The controller
 * rebuilds from the items field whenever showItems replaces it. The presenter is attached in
 * onViewCreated and detached in onDestroyView, so each view gets a new one. The presenter drives
 * the screen through the show methods; the fragment reports back through uiEvents, and through
 * viewHolderEvents and the lifecycle emitter for visibility logging.
 */
package it.quanolio.shopping.ui.rows.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.airbnb.epoxy.EpoxyController
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.epoxy.EpoxyVisibilityTracker
import com.hannesdorfmann.mosby.mvp.MvpView
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.Loadable
import it.quanolio.shopping.ui.rows.helper.EpoxyListVisibilityLogger
import it.quanolio.shopping.ui.rows.helper.EpoxyViewHolderEvent
import it.quanolio.shopping.ui.rows.helper.IViperListEventsLogger
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.ViperEpoxyListView
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastManager

/**
 * A see-all list screen: a top bar with the list's title over an Epoxy list, the passive view of
 * a VIPER presenter. The list's data (ListFragmentData) comes in the arguments; the fragment sends
 * it with ExtrasReceived when its view is created and with OnResume on every resume. Loading
 * notices are shown as toasts over the list.
 */
abstract class EpoxyListFragment<V : MvpView, T> : Fragment(), ViperEpoxyListView<T> {

    /**
     * The layout must contain the view named by epoxyRecyclerViewRes, since onViewCreated calls it
     * unchecked. The top bar and the toast container are optional.
     */
    abstract val layoutId: Int
    abstract val epoxyRecyclerViewRes: Int
    abstract val topBarRes: Int

    /**
     * Called on every onViewCreated, so a recreated view gets a new presenter.
     */
    abstract fun createPresenter(): ViperPresenter<V>

    /** Adds the models of the item at position. */
    abstract fun EpoxyController.createItemView(position: Int, item: Loadable<T>)

    /**
     * A PublishSubject replays nothing, so only events sent after the presenter subscribes reach
     * it. This is why ExtrasReceived is sent after attachView.
     */
    override val uiEvents: PublishSubject<AllListUiEvents> = PublishSubject.create()
    /**
     * Nothing in this class emits here. Subclasses' item views must send Bound and
     * VisibilityChanged events for item times to be logged.
     */
    val viewHolderEvents: PublishSubject<EpoxyViewHolderEvent<Loadable<T>>> = PublishSubject.create()

    private var presenter: ViperPresenter<V>? = null
    /**
     * Replaced whole by showItems and read on each model build.
     */
    private var items: List<Loadable<T>> = emptyList()
    private val lifeCycleEventsEmitter = LifeCycleEventsEmitter()
    private val visibilityLogger = EpoxyListVisibilityLogger<T>()
    private val visibilityTracker = EpoxyVisibilityTracker()
    private var toastManager: QuanolioToastManager? = null

    /**
     * Positions passed to createItemView are indexes into items.
     */
    private val controller = object : EpoxyController() {
        override fun buildModels() {
            items.forEachIndexed { position, item -> createItemView(position, item) }
        }
    }

    /**
     * Null when the fragment has no arguments or was not built through newInstance. Then no
     * ExtrasReceived, OnResume or TryAgainClicked is ever sent.
     */
    private val listFragmentData: ListFragmentData?
        get() = arguments?.getParcelable(LIST_FRAGMENT_DATA)

    /** The host's context; views only ask for it while attached. */
    override fun getContext(): Context =
        super.getContext() ?: throw IllegalStateException("Fragment $this not attached to a context.")

    /**
     * requireArguments throws if no arguments were set.
     */
    override fun getArgs(): Bundle = requireArguments()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutId, container, false)

    /**
     * The cast to V is unchecked: the subclass must itself implement V, which the compiler cannot
     * verify here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The top bar is the host's action bar, so the host's menu (search) shows in it. Its title
        // is set first, so that the activity's title does not replace it.
        view.findViewById<Toolbar>(topBarRes)?.let { toolbar ->
            toolbar.title = listFragmentData?.title
            (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        }
        val recyclerView = view.findViewById<EpoxyRecyclerView>(epoxyRecyclerViewRes)
        recyclerView.setController(controller)
        // The tracker is attached after the controller is set, and is detached in onDestroyView.
        visibilityTracker.attach(recyclerView)
        // Without a list_toast_container in the layout this stays null, and every toast method
        // does nothing.
        toastManager = view.findViewById<RelativeLayout>(R.id.list_toast_container)
            ?.let { QuanolioToastManager(requireActivity(), it) }
        // Events follow the view's lifecycle, not the fragment's. Each new view adds an observer
        // to its own viewLifecycleOwner, but all of them feed the same subject.
        with(lifeCycleEventsEmitter) { viewLifecycleOwner.bindLifecycleEventsEmitter() }

        // Attach comes before the first event so that the presenter is subscribed when
        // ExtrasReceived is sent.
        presenter = createPresenter().also { it.attachView(this as V) }
        listFragmentData?.let { uiEvents.onNext(AllListUiEvents.ExtrasReceived(it)) }
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including the first, so a newly shown list sends ExtrasReceived
        // and then OnResume.
        listFragmentData?.let { uiEvents.onNext(AllListUiEvents.OnResume(it)) }
    }

    override fun onDestroyView() {
        // The view is still available here, before super.onDestroyView, so the tracker can be
        // detached from the same recycler view.
        view?.findViewById<EpoxyRecyclerView>(epoxyRecyclerViewRes)?.let { visibilityTracker.detach(it) }
        // The false argument tells the Mosby presenter that the instance is not being retained.
        presenter?.detachView(false)
        presenter = null
        toastManager = null
        super.onDestroyView()
    }

    override fun showItems(items: List<Loadable<T>>) {
        this.items = items
        // The controller rebuilds from the new list; models are not rebuilt until this request.
        controller.requestModelBuild()
    }

    override fun hideToastAndClearQueue() {
        toastManager?.hideToastAndClearQueue()
    }

    /**
     * The toast is infinite, so it stays until it is hidden or the try-again button sends
     * TryAgainClicked.
     */
    override fun showErrorDialog() {
        toastManager?.show(
            QuanolioToastData.ToastDataBuilder()
                .setTitle(getString(R.string.error_occurred))
                .setMessage(context, R.string.empty_state_error_message)
                .setIcon(R.drawable.error_toast)
                .addToastButton(R.string.try_again) { tryAgain() }
                .makeInfinite()
                .setLeftBackgroundColor(R.color.speciality_red)
                .build()
        )
    }

    /**
     * This toast has no button, so it stays until hideToastAndClearQueue removes it.
     */
    override fun showItsTakingLongerToast() {
        toastManager?.show(
            QuanolioToastData.ToastDataBuilder()
                .setTitle(getString(R.string.taking_longer_check_in))
                .setMessage(context, R.string.taking_longer_description)
                .setIcon(R.drawable.error_toast)
                .makeInfinite()
                .setLeftBackgroundColor(R.color.speciality_yellow)
                .build()
        )
    }

    override fun showTimeOutDialogToast() {
        toastManager?.show(
            QuanolioToastData.ToastDataBuilder()
                .setTitle(getString(R.string.time_out_title))
                .setMessage(context, R.string.time_out_description)
                .setIcon(R.drawable.error_toast)
                .addToastButton(R.string.try_again) { tryAgain() }
                .makeInfinite()
                .setLeftBackgroundColor(R.color.speciality_red)
                .build()
        )
    }

    /**
     * Calling this makes the logger log a screen start at once and subscribe to both event
     * streams.
     */
    override fun initVisibilityLogger(logger: IViperListEventsLogger<T>, listType: VerticalListScreen) {
        visibilityLogger.initVisibilityLogger(logger, listType, viewHolderEvents, lifeCycleEventsEmitter.lifecycleEvents)
    }

    /**
     * Does nothing when the arguments hold no list data.
     */
    private fun tryAgain() {
        listFragmentData?.let { uiEvents.onNext(AllListUiEvents.TryAgainClicked(it)) }
    }

    companion object {
        private const val LIST_FRAGMENT_DATA = "list_fragment_data"

        /**
         * Adds the list's data to the fragment's arguments, keeping what its own newInstance put
         * there; returns the same fragment.
         */
        fun newInstance(fragment: EpoxyListFragment<*, *>, data: ListFragmentData): EpoxyListFragment<*, *> =
            fragment.apply {
                // Existing arguments are kept; data written earlier under the same key is
                // replaced.
                arguments = (arguments ?: Bundle()).apply { putAll(bundleOf(LIST_FRAGMENT_DATA to data)) }
            }
    }
}
