/*
 * Lists the dialog kinds the search package can show: only ERROR.
 */
package it.quanolio.shopping.ui.search

import it.quanolio.shopping.domain.common.model.DialogType

enum class SearchDialogs : DialogType {
    ERROR
}
