package it.quanolio.shopping.ui.rows

/**
 * Where a rows screen loads its rows from: rows/{location}/{id}. An empty id means none was given.
 */
data class RowsDataUrlBundle(
    val location: String,
    val id: String
)
