/*
 * Sends the user to MainActivity, built from the routing's related context and told which tab to
 * select, and shows a short error toast if that fails.
 */
package it.quanolio.shopping.ui.posts.reservations

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.main.MainActivity

class ReservationsRouting : BaseRxRouting<Activity>(), ReservationsContract.Routing {

    override fun goToReservations() {
        try {
            // Does nothing when no context is attached.
            getRelatedContext()?.run {
                val intent = Intent(this, MainActivity::class.java).apply {
                    // If MainActivity is already in the task, the activities above it are finished
                    // instead of a new copy being stacked.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    putExtra("SELECT_TAB_ONCE", R.id.tab_conversations)
                }

                this.startActivity(intent)
            }
        } catch (e: Exception) {
            // Uses the application context, since the related context may be what failed.
            val text = QuanolioApplication.appContext.getString(R.string.error_occurred)
            Toast.makeText(QuanolioApplication.appContext, text,
                    Toast.LENGTH_SHORT)
                    .show()
        }
    }
}
