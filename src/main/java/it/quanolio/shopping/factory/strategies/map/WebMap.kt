package it.quanolio.shopping.factory.strategies.map

/**
 * A map shown as a web page, which does not use the device location.
 */
class WebMap : MapStrategy {
    override val requiresLocationPermission: Boolean = false
}
