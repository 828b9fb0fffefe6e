/*
 * Declares the voucher details view, interactor and routing types, each restating members of its
 * shared details base. It also declares a Module whose companion hands out the interactor and
 * routing for this screen.
 */
package it.quanolio.shopping.ui.vouchers.details

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import it.quanolio.shopping.ui.base.BaseModule
import it.quanolio.shopping.ui.base.detailsnav.ViperDetailsView
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsInteractor
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

interface VoucherDetailsContract {
    interface View : ViperDetailsView<VoucherDetails> {
        override fun getContext(): Context
        override fun getArgs(): Bundle
    }

    interface Interactor : IViperDetailsInteractor<VoucherDetails> {
        override fun attach()
        override fun detach(animated: Boolean)
    }

    interface Routing : IViperDetailsRouting {
        override fun getRelatedContext(): Context?
        override fun attach(target: ContextHolder)
        override fun detach(animated: Boolean)

        override fun isContextAttached(): Boolean
    }

    @StabilityInferred(parameters = 0)
    class Module {
        companion object : BaseModule<Interactor, Routing>() {
            /**
             * Returns the interactor held by BaseModule when one is set, otherwise a new
             * VoucherDetailsInteractor. This line does not store the new one, so each call with
             * none set builds another; routing below works the same way.
             */
            override fun interactor(): Interactor = interactor ?: VoucherDetailsInteractor()
            override fun routing(): Routing = routing ?: VoucherDetailsRouting()
        }
    }
}
