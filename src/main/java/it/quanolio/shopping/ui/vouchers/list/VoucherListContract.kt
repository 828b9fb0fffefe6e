package it.quanolio.shopping.ui.vouchers.list

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.interactor.ViperRxInteractor
import io.reactivex.Observable
import it.quanolio.shopping.api.model.guest.Voucher
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.rows.helper.ILifeCycleEventsSource
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ViperView

/**
 * __VoucherListContract__ is contract class for the voucher list module. It contains whole code contract,
 * which specifies collaboration between Routing, Interactor, and Presenter
 */
internal interface VoucherListContract {

    interface Routing : ViperRxRouting<Activity> {
        /**
         * Both ids are hashCode values of the String voucher ids. vouchersIds keeps the order of
         * the interactor's list.
         */
        fun goToVoucherDetail(voucherId: Int, vouchersIds: IntArray)
    }

    /**
     * [VoucherListContract.View] interface defines view for each [VoucherListContract]
     * module
     */
    interface View : ViperView, ILifeCycleEventsSource {

        /**
         * It is flow for user interactions
         */
        val viewEvents: Observable<VoucherListViewEvents>

        /**
         * Show list of the vouchers
         */
        fun showVoucherList(vouchers: List<Voucher>)

        /**
         * Show empty state
         */
        fun showEmptyState()
    }

    /**
     * [VoucherListContract.Interactor] interface defines interactor for each [VoucherListContract] module
     */
    interface Interactor : ViperRxInteractor {

        /**
         * May be empty, but the type is never null.
         */
        val vouchers: List<Voucher>

        fun logStartView()
        fun logStopView()
    }

    /**
     * [VoucherListContract.Module] creates the interactor and routing of the
     * module and retrieves their abstraction out.
     */
    class Module {

        companion object : BaseModule<Interactor, Routing>() {

            /**
             * Returns the interactor already held by BaseModule if there is one. Otherwise every
             * call creates a new VoucherListInteractor.
             */
            override fun interactor(): Interactor {
                return interactor ?: VoucherListInteractor()
            }

            override fun routing(): Routing {
                return routing ?: VoucherListRouting()
            }
        }
    }
}
