/*
 * Holds the display-ready values the view model emits and the fragment draws. costText is the only
 * field that may be null.
 */
package it.quanolio.shopping.ui.rows.types.activities.details.content

import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.ui.rows.types.common.ActionButtonState

data class ActivityDetailsContentState(
        val image: Media,
        val titleText: String,
        val timeText: String,
        val costText: String?,
        val descriptionText: String,
        val actionButtonState: ActionButtonState
)
