/*
 * Sends app analytics to Firebase Analytics as a tracking strategy. initialize sets up the
 * Firebase app, startTracking turns collection on and tags the stored local guest's id,
 * stopTracking turns collection off and wipes the collected data, and trackEvent logs each event
 * under its type name with a bundle built through Gson.
 */
package it.quanolio.shopping.factory.strategies.tracking

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.model.guest.Guest
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.toBundle

import com.google.firebase.FirebaseApp

/**
 * Track events via google analytics
 */
class FirebaseTracking(override val anonymous : Boolean = false) : TrackingStrategy, KoinComponent {
    private val guestRepository : IGuestRepository by inject()

    private val gson : Gson by inject()

    /**
     * Reported as true whatever the anonymous flag holds.
     */
    override val sharesData: Boolean
        get() = true

    override fun initialize() {
        FirebaseApp.initializeApp(QuanolioApplication.appContext)
    }

    override fun signup(guest: Guest) {
        instance().logEvent("sign_up", null)
    }

    override fun startTracking() {
        instance().setAnalyticsCollectionEnabled(true)
        // With no locally stored guest, collection is enabled but no user id is set.
        guestRepository.localGuest?.let {
            instance().setUserId(it.id.toString())
        }
    }

    override fun stopTracking() {
        instance().setAnalyticsCollectionEnabled(false)
        // Clearing after disabling removes the data already gathered on this device.
        instance().resetAnalyticsData()
    }

    /**
     * Looked up on every call instead of being kept in a field.
     */
    private fun instance(): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(QuanolioApplication.appContext)
    }

    override fun onPause() {
        //do nothing
    }

    override fun onResume() {
        //do nothing
    }

    override fun guestUpdated() {
        //do nothing
    }

    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        instance().logEvent(analyticsEvent.type.name, analyticsEvent.toBundle(this.gson))
    }
}
