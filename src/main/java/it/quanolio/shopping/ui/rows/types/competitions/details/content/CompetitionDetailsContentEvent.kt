/*
 * Inputs the competition content fragment passes to its view model: the competition to show, a tap
 * on the action button, or a tap on a dialog button identified by its dialog type and button type.
 */
package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * What the competition details content sends its view model.
 */
sealed class CompetitionDetailsContentEvent {
    data class DataLoaded(val data: RowItem.Competition) : CompetitionDetailsContentEvent()
    object ActionButtonClicked : CompetitionDetailsContentEvent()
    data class DialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ) : CompetitionDetailsContentEvent()
}
