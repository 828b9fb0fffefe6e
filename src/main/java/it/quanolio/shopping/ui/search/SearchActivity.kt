/*
 * Search screen acting as a passive view for the presenter built in createPresenter: input and
 * lifecycle moments leave as Rx subjects, and the presenter drives the screen back through the
 * show, hide, display and dialog methods. injectViews finds the input box, clear button, spinner,
 * info text and result list, wires the listeners, and seeds the text stream. Results sit in one
 * list inside a RecyclerView adapter that shows section headers and result rows as two view types.
 * onDestroy dismisses both dialog delegates before the activity goes away.
 */
package it.quanolio.shopping.ui.search

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResultType
import it.quanolio.shopping.api.search.model.SearchSectionHeader
import it.quanolio.shopping.delegate.AlertDialogDelegate
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.AlertDialogState
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.util.events.AnalyticsEvent.ScreenEnum

/**
 * Search screen. The extra "primary_search_type" (a SearchResultType name) is the type searched
 * first; its results come first, the other types' results follow.
 */
class SearchActivity : ViperAiPassiveActivity<SearchContract.View>(), SearchContract.View {

    private lateinit var searchInput: EditText
    private lateinit var clearButton: ImageView
    private lateinit var loading: ProgressBar
    private lateinit var infoText: TextView
    private val adapter = ResultsAdapter()

    /**
     * A BehaviorSubject replays its latest value, so a subscriber added after typing began still
     * gets the current text at once.
     */
    private val textChanges = BehaviorSubject.create<String>()
    override val searchTextChanged: Observable<String> = textChanges
    /**
     * These PublishSubjects deliver only to current subscribers; an event with no one subscribed
     * is dropped.
     */
    override val clearTextClicked = PublishSubject.create<Unit>()
    override val itemClicked = PublishSubject.create<SearchListItem>()
    override val itemActionClicked = PublishSubject.create<SearchListItem>()
    override val onStartCalled = PublishSubject.create<Unit>()
    override val onStopCalled = PublishSubject.create<Unit>()

    /**
     * Read from the launching intent on every access; with no extra, posts is the primary type.
     */
    override val primarySearchType: String
        get() = intent.getStringExtra(PRIMARY_SEARCH_TYPE) ?: SearchResultType.posts.name

    /**
     * shops maps to SHOPS and prizes to LOYALTY; posts and any other name fall to HOME.
     */
    override val screen: ScreenEnum
        get() = when (primarySearchType) {
            SearchResultType.shops.name -> ScreenEnum.SHOPS
            SearchResultType.prizes.name -> ScreenEnum.LOYALTY
            else -> ScreenEnum.HOME
        }

    /**
     * Created on first use; onDestroy touches both, creating any that was never used.
     */
    private val progressDialog by lazy { ProgressDialogDelegate(this) }
    private val alertDialog by lazy { AlertDialogDelegate(this) }

    override fun getLayoutId() = R.layout.activity_search

    override fun injectViews() {
        searchInput = findViewById(R.id.search_input)
        clearButton = findViewById(R.id.search_clear_button)
        loading = findViewById(R.id.search_loading)
        infoText = findViewById(R.id.search_info_text)
        // The adapter lives for the whole activity; only its list is swapped.
        findViewById<RecyclerView>(R.id.search_results).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        clearButton.setOnClickListener { clearTextClicked.onNext(Unit) }
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // A null Editable becomes "", so the stream never emits null.
            override fun afterTextChanged(s: Editable?) = textChanges.onNext(s?.toString() ?: "")
        })
        // Seeds the stream so its first value exists before the user types.
        textChanges.onNext("")
    }

    override fun createPresenter(): ViperPresenter<SearchContract.View> = SearchPresenter()

    override fun onStart() {
        super.onStart()
        // Emitted after super.onStart, while onStopCalled is emitted before super.onStop, so both
        // events fire while the activity is started.
        onStartCalled.onNext(Unit)
    }

    override fun onStop() {
        onStopCalled.onNext(Unit)
        super.onStop()
    }

    override fun onDestroy() {
        // Both dialogs are dismissed before super.onDestroy.
        progressDialog.handleDialogsState(Dismissed)
        alertDialog.handleDialogsState(Dismissed)
        super.onDestroy()
    }

    override fun showClearTextButton() {
        clearButton.visibility = View.VISIBLE
    }

    override fun hideClearTextButton() {
        clearButton.visibility = View.GONE
    }

    /**
     * Empties the list that displayPrimaryResponse and displayRelatedResponse build on.
     */
    override fun clearAllItems() = adapter.set(emptyList())

    override fun showEmptyQueryInfo() {
        // Also hides the spinner, since an empty query starts no request.
        showLoading(false)
        infoText.setText(R.string.search_empty_query_info)
        infoText.visibility = View.VISIBLE
    }

    override fun hideInfoTexts() {
        infoText.visibility = View.GONE
    }

    override fun showLoading(isLoading: Boolean) {
        loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun showNoResultsInfo(query: String) {
        // The query fills the string resource's format argument.
        infoText.text = getString(R.string.search_no_results, query)
        infoText.visibility = View.VISIBLE
    }

    /** The primary section always stands first. */
    override fun displayPrimaryResponse(items: List<SearchListItem>) = adapter.set(items + adapter.items)

    /**
     * Appends after whatever is shown, primary items included: shown [P1, P2] and related [R1]
     * give [P1, P2, R1]. Neither display method removes old items; only clearAllItems does.
     */
    override fun displayRelatedResponse(items: List<SearchListItem>) = adapter.set(adapter.items + items)

    /**
     * setText fires the TextWatcher, so this also pushes "" into searchTextChanged.
     */
    override fun clearSearchText() = searchInput.setText("")

    override fun updateProgressDialog(state: ProgressDialogState) = progressDialog.handleDialogsState(state)

    override fun updateAlertDialog(state: AlertDialogState) = alertDialog.handleDialogsState(state)

    private inner class ResultsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<SearchListItem> = emptyList()
            private set

        // Replaces the whole list and redraws every row; no per-item change is reported.
        fun set(newItems: List<SearchListItem>) {
            items = newItems
            notifyDataSetChanged()
        }

        override fun getItemCount() = items.size

        // Headers and results use separate view types, so a header view is never reused for a
        // result row or the reverse.
        override fun getItemViewType(position: Int) = if (items[position] is SearchSectionHeader) HEADER else ITEM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == HEADER) R.layout.search_section_header else R.layout.search_result_item
            // The holder keeps no view references; onBindViewHolder looks views up on each bind.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            if (item is SearchSectionHeader) {
                holder.itemView.findViewById<TextView>(R.id.search_section_title).text = item.context
                // Headers return early and get no click listener.
                return
            }
            holder.itemView.findViewById<TextView>(R.id.search_result_name).text = item.name
            holder.itemView.setOnClickListener { itemClicked.onNext(item) }
            holder.itemView.findViewById<TextView>(R.id.search_result_action).apply {
                // Only shop results have an action: following the shop.
                visibility = if (item.type == SearchResultType.shops) View.VISIBLE else View.GONE
                // Set even while hidden, so a recycled row always carries the current item's
                // listener.
                setOnClickListener { itemActionClicked.onNext(item) }
            }
        }
    }

    companion object {
        /**
         * Intent extra key read by primarySearchType.
         */
        const val PRIMARY_SEARCH_TYPE = "primary_search_type"
        private const val HEADER = 0
        private const val ITEM = 1
    }
}
