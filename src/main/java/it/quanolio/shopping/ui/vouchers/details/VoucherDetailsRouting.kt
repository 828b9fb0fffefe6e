/*
 * Voucher routing; all of its navigation comes from ViperDetailsRouting.
 */
package it.quanolio.shopping.ui.vouchers.details

import it.quanolio.shopping.ui.base.detailsnav.viper.ViperDetailsRouting

class VoucherDetailsRouting : ViperDetailsRouting<VoucherDetailsActivity>(), VoucherDetailsContract.Routing
