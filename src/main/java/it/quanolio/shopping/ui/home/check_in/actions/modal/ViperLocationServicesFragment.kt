package it.quanolio.shopping.ui.home.check_in.actions.modal

import android.content.Intent
import android.provider.Settings
import com.hannesdorfmann.mosby.mvp.MvpView
import com.mateuszkoslacz.moviper.base.view.fragment.autoinject.passive.ViperAiPassiveFragment
import it.quanolio.shopping.ui.home.check_in.ILocationPermissionsChecker
import org.koin.android.ext.android.inject

/**
 * A VIPER fragment that can ask the user to turn location services on: it opens the system's
 * location settings and calls locationServicesEnabled() when the user comes back with them on.
 */
abstract class ViperLocationServicesFragment<V : MvpView> : ViperAiPassiveFragment<V>() {

    private val locationPermissionsChecker: ILocationPermissionsChecker by inject()
    private var waitingForLocationServices = false

    abstract fun locationServicesEnabled()

    fun requestEnablingLocationServices() {
        if (locationPermissionsChecker.isLocationServiceEnabled) {
            locationServicesEnabled()
        } else {
            waitingForLocationServices = true
            startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        }
    }

    override fun onResume() {
        super.onResume()
        if (waitingForLocationServices && locationPermissionsChecker.isLocationServiceEnabled) {
            waitingForLocationServices = false
            locationServicesEnabled()
        }
    }
}
