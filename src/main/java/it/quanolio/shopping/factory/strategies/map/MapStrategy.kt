package it.quanolio.shopping.factory.strategies.map

/**
 * The mall map; it picks the rationale texts of the location permission.
 */
interface MapStrategy {
    val requiresLocationPermission: Boolean
}
