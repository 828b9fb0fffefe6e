package it.quanolio.shopping.ui.base.detailsnav.viper

import android.app.Activity
import com.mateuszkoslacz.moviper.base.routing.BaseRxRouting
import it.quanolio.shopping.ui.base.detailsnav.viper.interfaces.IViperDetailsRouting

/**
 * Routing of a details screen: closing it finishes the activity. The routing contracts read the
 * context as a plain Activity (IViperDetailsRouting), so that is the base's type whatever A is.
 */
abstract class ViperDetailsRouting<A : Activity> : BaseRxRouting<Activity>(), IViperDetailsRouting {

    override fun closeView() {
        relatedContext?.finish()
    }
}
