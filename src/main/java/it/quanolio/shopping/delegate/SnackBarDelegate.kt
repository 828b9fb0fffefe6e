/*
 * Shows the first model of a snackbar queue in one reused long-duration Snackbar and reports that
 * model through dismissAction once it is dismissed. An empty queue shows nothing, and the next
 * model appears only when handleSnackBarQueue is called again.
 */
package it.quanolio.shopping.delegate

import android.app.Activity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.model.SimpleSnackBarModel

class SnackBarDelegate(
    val activity: Activity,
    val dismissAction: (SimpleSnackBarModel) -> Unit
) : ISnackBarDelegate {
    /**
     * Built once on the activity's content view with empty text; each shown model sets its own
     * message.
     */
    private val snackBarLazy = lazy {
        Snackbar.make(
            activity.findViewById(android.R.id.content),
            "",
            Snackbar.LENGTH_LONG
        ).also {
            it.setActionTextColor(
                ContextCompat.getColor(
                    activity,
                    R.color.white
                )
            )
        }
    }

    override fun handleSnackBarQueue(queue: List<SimpleSnackBarModel>) {
        queue.firstOrNull()?.let { modelToShow ->
            getSnackBar().apply {
                setText(modelToShow.message)
                addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // The callback removes itself so the shared Snackbar does not report this
                        // model again on later dismissals.
                        transientBottomBar.removeCallback(this)
                        dismissAction(modelToShow)
                    }

                    override fun onShown(sb: Snackbar) {
                        super.onShown(sb)
                    }
                })
            }.show()
        }
    }

    private fun getSnackBar() = snackBarLazy.value
}
