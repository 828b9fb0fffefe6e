/*
 * Shows the guest's vouchers as a passive view: the presenter from createPresenter decides what to
 * show, while the activity toggles views and forwards item taps through viewEvents. Lifecycle
 * events come from the delegated LifeCycleEventsEmitter, bound in onCreate.
 */
package it.quanolio.shopping.ui.vouchers.list

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsEmitter
import it.quanolio.shopping.ui.rows.helper.LifeCycleEventsEmitter
import it.quanolio.shopping.ui.vouchers.list.adapter.VoucherListAdapter
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import com.mateuszkoslacz.moviper.base.view.activity.autoinject.passive.ViperAiPassiveActivity
import io.reactivex.subjects.PublishSubject

internal class VoucherListActivity : ViperAiPassiveActivity<VoucherListContract.View>(),
        VoucherListContract.View,
        ILifeCycleEventsEmitter by LifeCycleEventsEmitter() {

    /**
     * PublishSubject replays nothing, so taps made before the presenter subscribes in attachView
     * are lost.
     */
    override val viewEvents: PublishSubject<VoucherListViewEvents> = PublishSubject.create()

    private val voucherList by lazy { findViewById<RecyclerView>(R.id.voucher_list) }
    private val emptyState by lazy { findViewById<ConstraintLayout>(R.id.voucher_empty_state) }

    private fun setupToolbar() {
        configTopBar(findViewById<TopBar>(R.id.topBar), StatusbarConfig.noOverrides,
                ToolbarConfig.Builder()
                        .setTitle(getString(R.string.wallet))
                        .setBackButtonType(BackButtonType.CustomBackButton(R.drawable.close_cross,
                                R.color.colorToolbarIcons, { finish() })).build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound in onCreate, ahead of onResume, so the resume that triggers the presenter's
        // voucher load is observed.
        bindLifecycleEventsEmitter()
        setupToolbar()
    }

    /**
     * Hides the list and shows the empty state; showVoucherList does the reverse, so exactly one
     * is visible after either call.
     */
    override fun showEmptyState() {
        voucherList.gone()
        emptyState.show()
    }

    override fun showVoucherList(vouchers: List<Voucher>) {
        // A fresh adapter is built on each call, and the presenter calls this after every resume,
        // so the list reflects current data.
        voucherList.adapter = VoucherListAdapter(vouchers, ::onVoucherItemClicked)
        voucherList.show()
        emptyState.gone()
    }

    /**
     * Feeds the presenter's itemClick, which filters for VoucherItemClicked.
     */
    private fun onVoucherItemClicked(voucherId: String) {
        viewEvents.onNext(VoucherListViewEvents.VoucherItemClicked(voucherId))
    }

    override fun getLayoutId(): Int = R.layout.activity_voucher_list

    override fun createPresenter(): ViperPresenter<VoucherListContract.View> = VoucherListPresenter()
}
