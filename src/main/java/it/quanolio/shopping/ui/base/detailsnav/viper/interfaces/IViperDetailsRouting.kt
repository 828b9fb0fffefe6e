/*
 * Routing contract for details screens over a plain Activity context.
 */
package it.quanolio.shopping.ui.base.detailsnav.viper.interfaces

import android.app.Activity
import com.mateuszkoslacz.moviper.iface.routing.ViperRxRouting

interface IViperDetailsRouting : ViperRxRouting<Activity> {
    fun closeView()
}
