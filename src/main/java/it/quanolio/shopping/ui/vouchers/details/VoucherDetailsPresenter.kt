/*
 * Ties the shared details presenter to the voucher screen. All behaviour is inherited; only the
 * interactor and the routing come from VoucherDetailsContract.Module.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsPresenter

class VoucherDetailsPresenter :
    ViperDetailsPresenter<VoucherDetails, VoucherDetailsContract.View, VoucherDetailsContract.Interactor, VoucherDetailsContract.Routing>() {

    override fun createInteractor(): VoucherDetailsContract.Interactor = VoucherDetailsContract.Module.interactor()

    override fun createRouting(): VoucherDetailsContract.Routing = VoucherDetailsContract.Module.routing()
}
