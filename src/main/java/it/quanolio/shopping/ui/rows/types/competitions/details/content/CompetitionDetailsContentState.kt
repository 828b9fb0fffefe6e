package it.quanolio.shopping.ui.rows.types.competitions.details.content

import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.ui.rows.types.common.ActionButtonState

/**
 * What the competition details show; prize is null when the competition costs nothing.
 */
data class CompetitionDetailsContentState(
    val thumbnail: Media,
    val name: String,
    val expirationDate: String,
    val prize: String?,
    val description: String,
    val actionButtonState: ActionButtonState
)
