/*
 * Opens the voucher success screen with the voucher name, then finishes the current activity so it
 * leaves the back stack.
 */
package it.quanolio.shopping.ui.vouchers.details.content

import android.app.Activity

import it.quanolio.shopping.ui.celebration.screen.VoucherSuccessScreenActivity

class VoucherDetailsNavigator(private val context: Activity) : IVoucherDetailsNavigator {
    override fun goToVoucherUsed(name: String) {
        context.startActivity(VoucherSuccessScreenActivity.newIntent(context, name))
        context.finish()
    }
}
