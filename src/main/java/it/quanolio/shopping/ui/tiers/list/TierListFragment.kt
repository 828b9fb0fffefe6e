/*
 * Fragment acting as the passive tier list view: it turns view creation, retry taps and item
 * clicks into TierListEvent values on one subject, and the presenter answers by calling
 * showLoading, showError or showTierItems.
 */
package it.quanolio.shopping.ui.tiers.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.tiers.model.TiersListModel
import it.quanolio.shopping.util.widgets.loading.LoadingAndRetryView
import io.reactivex.subjects.PublishSubject

class TierListFragment : ViperAiPassiveFragment<TierListContract.View>(), TierListContract.View, TierListClickListener {

    /**
     * A PublishSubject replays nothing, so the presenter only sees events sent after it
     * subscribes, including ViewCreated.
     */
    override val uiEvents: PublishSubject<TierListEvent> = PublishSubject.create()

    private var loadingAndRetryView: LoadingAndRetryView? = null

    private fun setupLoadingAndRetryView(view: View) {
        val loadingAndRetryView = view.findViewById<LoadingAndRetryView>(R.id.loading_retry_view)
        // Subscribing the subject as an observer also forwards completion or error, which would
        // end uiEvents.
        loadingAndRetryView.tryAgainClickEvents.map { TierListEvent.TryAgainClicked }.subscribe(uiEvents)
        this.loadingAndRetryView = loadingAndRetryView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLoadingAndRetryView(view)
        // Sent after the retry view is set up, so the calls that follow can reach it.
        uiEvents.onNext(TierListEvent.ViewCreated)
    }

    override fun showTierItems(items: List<TiersListModel>) {
        loadingAndRetryView?.hide()
        // Each call builds a new adapter; if the fragment has no view, nothing is shown.
        view?.findViewById<RecyclerView>(R.id.horizontal_tiers_list)?.apply {
            adapter = TierListAdapter(items, this@TierListFragment)
        }
    }

    override fun getLayoutId(): Int = R.layout.tier_list_fragment

    override fun createPresenter(): ViperPresenter<TierListContract.View> = TierListPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tier_list_fragment, container, false)

    /**
     * Despite the parameter name, the adapter passes the tier id here.
     */
    override fun onTierItemCLicked(position: Int) {
        uiEvents.onNext(TierListEvent.TierItemClicked(position))
    }

    override fun showError() {
        // Does nothing before onViewCreated has stored the retry view.
        loadingAndRetryView?.showErrorState()
    }

    override fun showLoading() {
        loadingAndRetryView?.showLoadingState()
    }

}
