/*
 * Voucher details screen that plugs a VoucherDetailsPresenter and a VoucherDetailsContentFragment
 * into the shared details activity, typed to VoucherDetails.
 */
package it.quanolio.shopping.ui.vouchers.details

import androidx.compose.runtime.internal.StabilityInferred
import com.mateuszkoslacz.moviper.iface.presenter.ViperPresenter
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.content.VoucherDetailsContentFragment

@StabilityInferred(parameters = 0)
class VoucherDetailsActivity : ViperDetailsActivity<VoucherDetailsContract.View, VoucherDetails>(),
    VoucherDetailsContract.View {

    override fun createPresenter(): ViperPresenter<VoucherDetailsContract.View> = VoucherDetailsPresenter()
    override fun createContentFragment(): DetailsContentFragment<VoucherDetails> = VoucherDetailsContentFragment()

    /**
     * Null middle button text; the interactor also answers false to shouldShowMiddleButton for
     * every voucher.
     */
    override fun getMiddleButtonText(): String? = null
}
