package it.quanolio.shopping.ui.more.settings.update

import android.app.Activity
import android.content.Context
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting
import com.mateuszkoslacz.moviper.iface.view.ContextHolder

/**
 * Routing of a settings screen pushed on its activity's back stack: goBack leaves it.
 */
interface BackHandlingRouting : ViperRxRouting<Activity> {
    override fun attach(contextHolder: ContextHolder)
    override fun detach(retainInstance: Boolean)
    override fun isContextAttached(): Boolean
    override fun getRelatedContext(): Context?

    fun goBack()
}
