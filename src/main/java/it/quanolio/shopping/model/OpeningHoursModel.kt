/*
 * Groups named opening hours with an optional note and per-day entries.
 */
package it.quanolio.shopping.model

data class OpeningHoursModel(val name: String, val note: String?, val days: List<OpeningHourModelObject>)
