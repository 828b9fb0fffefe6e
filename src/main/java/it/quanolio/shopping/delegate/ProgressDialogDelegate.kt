/*
 * Shows and hides a full-screen loading spinner fragment driven by ProgressDialogState; show and
 * dismiss feed the same handler. Showing needs the context to be an AppCompatActivity, and
 * otherwise does nothing.
 */
package it.quanolio.shopping.delegate

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.domain.common.model.Dismissed
import it.quanolio.shopping.domain.common.model.ProgressDialogState
import it.quanolio.shopping.ui.FullScreenLoadingSpinner

class ProgressDialogDelegate(val context: Context) : IProgressDialogDelegate, ISupportProgressDialogDelegate {

    /**
     * Created on the first Shown and then reused, so one spinner instance serves every show.
     */
    private val loadingDialog: Lazy<FullScreenLoadingSpinner> = lazy {
        FullScreenLoadingSpinner()
    }

    override fun handleDialogsState(state: ProgressDialogState) {
        when (state) {
            is ProgressDialogState.Shown -> {
                (context as? AppCompatActivity)?.also { nonNullContext ->
                    loadingDialog.value.show(nonNullContext.supportFragmentManager, null)
                }
            }
            Dismissed -> {
                // Skips dismissal when no spinner was created, so dismissing does not create one.
                if (loadingDialog.isInitialized()) {
                    loadingDialog.value.dismiss()
                }
            }
        }
    }

    override fun dismiss() = handleDialogsState(Dismissed)
    override fun show() = handleDialogsState(ProgressDialogState.Shown)
}
