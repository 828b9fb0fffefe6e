package it.quanolio.shopping.api.model

/**
 * One entry of GET point-expiry.
 */
class PointExpiry
