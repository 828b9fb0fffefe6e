package it.quanolio.shopping.ui.rows

import java.io.Serializable

/**
 * Which feed a rows screen shows; requestString is its part of the rows/{location}/{id} path.
 */
enum class RowsLocation(val requestString: String) : Serializable {
    HOME("home"),
    REWARDS("rewards")
}
