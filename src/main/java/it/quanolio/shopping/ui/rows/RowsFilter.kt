package it.quanolio.shopping.ui.rows

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem

interface IRowsFilter {
    fun filterInvalidRows(rows: List<Row>): List<Row>
}

/**
 * Drops the rows that cannot be shown: unknown rows, list rows with no items and single rows with
 * an unknown item.
 */
object RowsFilter : IRowsFilter {
    override fun filterInvalidRows(rows: List<Row>): List<Row> =
        rows.filter { row ->
            when (row) {
                is Row.List -> row.items.isNotEmpty()
                is Row.Single -> row.item != RowItem.Unknown
                Row.Unknown -> false
            }
        }
}
