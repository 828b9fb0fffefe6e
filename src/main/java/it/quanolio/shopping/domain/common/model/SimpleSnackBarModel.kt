/*
 * Pairs a snackbar message with a UUID, so two snackbars with equal text are still unequal.
 */
package it.quanolio.shopping.domain.common.model

import java.util.UUID

data class SimpleSnackBarModel(
    val id: UUID,
    val message: String
)
