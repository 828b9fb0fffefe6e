package it.quanolio.shopping.factory.strategies.ui.shopopeninghours

/**
 * Describe open and close hours of a particular day
 */
data class Day(val open : String , val close : String)
