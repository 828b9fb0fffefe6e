package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.model.DialogButtonType
import it.quanolio.shopping.domain.common.model.DialogType

/**
 * What the activity details content sends its view model.
 */
sealed class ActivityDetailsContentEvent {
    data class DataLoaded(val data: RowItem.Activity) : ActivityDetailsContentEvent()
    object ActionButtonClicked : ActivityDetailsContentEvent()
    data class DialogButtonClicked(
        val dialogType: DialogType,
        val dialogButtonType: DialogButtonType
    ) : ActivityDetailsContentEvent()
}

/**
 * Tags each alert of the activity details so its button clicks reach the right handling.
 */
enum class ActivityDetailsDialogs : DialogType {
    SUCCESS, ERROR, CONFIRMATION, SIGN_UP
}
