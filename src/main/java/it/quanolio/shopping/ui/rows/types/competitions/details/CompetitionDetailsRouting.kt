/*
 * Closes the competition details screen by finishing its activity, and does nothing when no
 * activity is attached.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting

class CompetitionDetailsRouting : BaseRxRouting<Activity>(), CompetitionDetailsContract.Routing {

    override fun closeView() {
        relatedContext?.finish()
    }
}
