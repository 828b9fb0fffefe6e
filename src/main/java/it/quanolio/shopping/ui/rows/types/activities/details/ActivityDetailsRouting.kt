/*
 * Closes the activity details screen by finishing the Android Activity it is attached to.
 */
package it.quanolio.shopping.ui.rows.types.activities.details

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class ActivityDetailsRouting : BaseRxRouting<Activity>(), ActivityDetailsContract.Routing {

    override fun closeView() {
        // This does nothing when no Activity is attached.
        relatedContext?.finish()
    }
}
