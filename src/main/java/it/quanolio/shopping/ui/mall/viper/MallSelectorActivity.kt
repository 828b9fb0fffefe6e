/*
 * Passive view of the mall selector: it draws the list and the info, loading and error dialogs the
 * presenter asks for, and reports mall taps as MallItemClicked events. The LifeCycleEventsEmitter
 * delegate supplies lifecycleEvents. The inner adapter pushes into the activity's clicks subject,
 * so every row feeds one stream.
 */
package it.quanolio.shopping.ui.mall.viper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import it.quanolio.shopping.R
import it.quanolio.shopping.delegate.ProgressDialogDelegate
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.ui.mall.MallSelectorViewEvents
import it.quanolio.shopping.ui.mall.adapter.MallSelectorItem
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter

/** The list of malls; tapping one switches the app to it. */
class MallSelectorActivity : ViperAiPassiveActivity<MallSelectorContract.View>(), MallSelectorContract.View,
    ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    /**
     * Kept private, so outside code only sees it as the read-only viewEvents Observable.
     */
    private val clicks = PublishSubject.create<MallSelectorViewEvents>()
    override val viewEvents: Observable<MallSelectorViewEvents> = clicks
    private val adapter = MallAdapter()
    /**
     * Lazy, so the progress dialog helper is created on the first show or hide, once the activity
     * exists.
     */
    private val progressDialog by lazy { ProgressDialogDelegate(this) }

    override fun getLayoutId() = R.layout.activity_mall_selector

    override fun createPresenter(): ViperPresenter<MallSelectorContract.View> = MallSelectorPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bound before super.onCreate, so the emitter is set up before the base activity's
        // creation work runs.
        bindLifecycleEventsEmitter()
        super.onCreate(savedInstanceState)
    }

    override fun injectViews() {
        findViewById<RecyclerView>(R.id.mall_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    override fun showInfoModal(show: Boolean) {
        // With show false nothing happens, and an open dialog is not dismissed here.
        if (show) AlertDialog.Builder(this)
            .setMessage(R.string.mall_selector_info)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    override fun showMallList(items: List<MallSelectorItem>) {
        // Replaces the whole list and redraws every row, with no diffing.
        adapter.items = items
        adapter.notifyDataSetChanged()
    }

    override fun showLoadingDialog() = progressDialog.handleDialogsState(ProgressDialogState.Shown)

    override fun hideLoadingDialog() = progressDialog.handleDialogsState(Dismissed)

    /**
     * Shows a generic unknown-error message with an OK button and no detail of the failure.
     */
    override fun showErrorDialog() {
        AlertDialog.Builder(this)
            .setMessage(R.string.error_unknown_try_again)
            .setPositiveButton(R.string.ok, null)
            .show()
    }

    private inner class MallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<MallSelectorItem> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mall_selector, parent, false)
        ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            (holder.itemView as TextView).text = item.name
            // Each bind sets a new listener that captures this row's item, so a recycled row emits
            // the id of the mall it now shows.
            holder.itemView.setOnClickListener { clicks.onNext(MallSelectorViewEvents.MallItemClicked(item.id)) }
        }
    }
}
