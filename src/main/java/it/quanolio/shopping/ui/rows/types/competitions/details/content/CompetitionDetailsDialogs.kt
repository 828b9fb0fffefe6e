/*
 * Identifies the three alert dialogs, so clicks can be routed by dialog.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.domain.common.model.DialogType

enum class CompetitionDetailsDialogs : DialogType {
    SUCCESS, ERROR, CONFIRMATION
}
