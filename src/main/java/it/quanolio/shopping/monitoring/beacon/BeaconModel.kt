package it.quanolio.shopping.monitoring.beacon

import java.util.UUID

/**
 * An iBeacon identity. Equal UUID, major and minor mean the same beacon.
 */
data class BeaconModel(
    val uuid: UUID,
    val major: Int,
    val minor: Int
)
