package it.quanolio.shopping.ui.vouchers.details

import androidx.compose.runtime.internal.StabilityInferred
import h5.a_2
import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsActivity
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.vouchers.details.content.VoucherDetailsContentFragment

/**
 * Voucher details screen; the base class drives it through these factory methods.
 */
@StabilityInferred(parameters = 0)
class VoucherDetailsActivity : ViperDetailsActivity<VoucherDetailsContract.View, VoucherDetails>(),
    VoucherDetailsContract.View {

    override fun createPresenter(): a_2<VoucherDetailsContract.View> = VoucherDetailsPresenter()
    override fun createContentFragment(): DetailsContentFragment<VoucherDetails> = VoucherDetailsContentFragment()

    /**
     * No middle button label; the interactor also never shows that button.
     */
    override fun getMiddleButtonText(): String? = null
}
