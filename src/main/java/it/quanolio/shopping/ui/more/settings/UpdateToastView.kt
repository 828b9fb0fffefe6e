/*
 * Lets a presenter ask a view for an updating, success or error toast.
 */
package it.quanolio.shopping.ui.more.settings

import androidx.annotation.StringRes

interface UpdateToastView {
    fun showUpdateToast(type: UpdateToastType, @StringRes messageRes: Int)
}
