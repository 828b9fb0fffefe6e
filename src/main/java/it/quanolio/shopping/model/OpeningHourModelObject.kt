/*
 * Holds one day's name with its opening time as text.
 */
package it.quanolio.shopping.model

data class OpeningHourModelObject(val name: String, val time: String)
