package it.quanolio.shopping.monitoring

import it.quanolio.shopping.monitoring.beacon.BeaconModel

/**
 * A check-in region from GET regions?include=beacons. A data class, because check-in attempts are
 * counted per region across re-fetched lists.
 */
data class Region(
    val id: Int,
    val name: String,
    val isActive: Boolean,
    val beacons: List<BeaconModel>
) {
    /**
     * True when any sighted beacon (same UUID, major and minor) belongs to this region.
     */
    fun matchesAnyOf(sightedBeacons: List<BeaconModel>): Boolean =
        beacons.any { it in sightedBeacons }
}
