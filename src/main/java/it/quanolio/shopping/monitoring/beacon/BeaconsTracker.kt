package it.quanolio.shopping.monitoring.beacon

import it.quanolio.shopping.util.events.IEventsLogger

/**
 * Logs a view per beacon, from its discovery until it is lost or scanning stops.
 */
class BeaconsTracker(
    private val eventsLogger: IEventsLogger
) : IBeaconsTracker {

    override fun notifyBeaconDiscovered(beacon: BeaconModel) {
        eventsLogger.startBeaconView(beacon)
    }

    override fun notifyBeaconLost(beacon: BeaconModel) {
        eventsLogger.stopBeaconView(beacon)
    }

    override fun notifyScanningStopped() {
        eventsLogger.stopAllBeaconViews()
    }
}
