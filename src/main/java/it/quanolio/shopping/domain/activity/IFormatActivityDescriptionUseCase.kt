/*
 * Builds an activity's display text from the activity itself.
 */
package it.quanolio.shopping.domain.activity

import it.quanolio.shopping.api.model.rows.RowItem

interface IFormatActivityDescriptionUseCase {
    operator fun invoke(event: RowItem.Activity): String
}
