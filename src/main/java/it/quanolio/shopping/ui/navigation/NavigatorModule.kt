/*
 * Koin binding that builds a new Navigator per request from the passed activity.
 */
package it.quanolio.shopping.ui.navigation

import android.app.Activity
import org.koin.dsl.module

val navigatorModule = module {
    factory<INavigator> { (activity: Activity) ->
        Navigator(activity)
    }
}
