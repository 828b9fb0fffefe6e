/*
 * Holds an access and a refresh token string as one immutable value.
 */
package it.quanolio.shopping.api.parking.model

data class ParkingToken(
    val access: String,
    val refresh: String
)
