/*
 * Opens the tapped tier's details through TierDetailsActivity.newIntent, and does nothing when no
 * activity is attached.
 */
package it.quanolio.shopping.ui.tiers.list

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.tiers.details.TierDetailsActivity

class TierListRouting : BaseRxRouting<Activity>(), TierListContract.Routing {

    override fun goToDetails(tierId: Int) {
        relatedContext?.let { it.startActivity(TierDetailsActivity.newIntent(it, tierId)) }
    }
}
