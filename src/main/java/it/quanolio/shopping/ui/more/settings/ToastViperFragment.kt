/*
 * Maps an update-toast type and a string resource to a styled QuanolioToastData and hands it to
 * the host activity's toast manager. The three private builders differ only in the loading flag,
 * infinite duration, icon and left background colour. They build data and show nothing themselves.
 * showUpdateToast picks one by type, resolves the message string, then checks the host activity
 * before showing. Subclasses get the UpdateToastView implementation from this class.
 */
package it.quanolio.shopping.ui.more.settings

import androidx.annotation.StringRes
import com.hannesdorfmann.mosby.mvp.MvpView
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.QuanolioToastActivity
import it.quanolio.shopping.util.widgets.emplatetoast.QuanolioToastData

/**
 * Base for fragments that show update toasts through the host activity's toast manager, so the
 * host activity must be an QuanolioToastActivity.
 */
abstract class ToastViperFragment<ViewType : MvpView>: ViperAiPassiveFragment<ViewType>(),
    UpdateToastView {

    /**
     * Loading toast built with makeInfinite, so it has no timeout of its own. It stays until the
     * toast manager replaces or hides it.
     */
    private fun showUpdatingToast(msg: String): QuanolioToastData =
        QuanolioToastData.ToastDataBuilder()
            .setMessage(msg)
            .setLoading(true)
            .makeInfinite()
            .setLeftBackgroundColor(R.color.toast_loading)
            .build()

    /**
     * Success and error toasts carry an icon instead of the loading state and use the builder's
     * default duration.
     */
    private fun showUpdateSuccessToast(msg: String): QuanolioToastData =
        QuanolioToastData.ToastDataBuilder()
            .setMessage(msg)
            .setIcon(R.drawable.checkin_no_circle)
            .setLeftBackgroundColor(R.color.toast_success)
            .build()

    private fun showUpdateErrorToast(msg: String): QuanolioToastData =
        QuanolioToastData.ToastDataBuilder()
            .setMessage(msg)
            .setIcon(R.drawable.error_toast)
            .setLeftBackgroundColor(R.color.red)
            .build()

    /**
     * The string is resolved before the host check, so it happens even when the host turns out to
     * be wrong.
     */
    override fun showUpdateToast(type: UpdateToastType, @StringRes messageRes: Int) {
        val toastData = when (type) {
            UpdateToastType.UPDATING -> showUpdatingToast(getString(messageRes))
            UpdateToastType.SUCCESS -> showUpdateSuccessToast(getString(messageRes))
            UpdateToastType.ERROR -> showUpdateErrorToast(getString(messageRes))
        }
        // A null activity also fails this check, because null is not an instance of anything, so
        // calling this while detached throws IllegalArgumentException.
        require(activity is QuanolioToastActivity) { "Parent activity is not an instance of QuanolioToastActivity." }
        (activity as QuanolioToastActivity).quanolioToastManager.show(toastData)
    }
}
