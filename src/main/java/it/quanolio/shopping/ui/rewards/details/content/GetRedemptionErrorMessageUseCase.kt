/*
 * Builds the dialog title and message shown when a redemption fails, mapping the throwable to an
 * API error first.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.R
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.domain.common.usecase.error.IMapThrowableToApiErrorUseCase
import it.quanolio.shopping.util.exceptions.ValidationError
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

class GetRedemptionErrorMessageUseCase(
    private val getString: IGetStringUseCase,
    private val mapToApiError: IMapThrowableToApiErrorUseCase
): IGetRedemptionErrorMessageUseCase {

    override fun invoke(throwable: Throwable): IGetRedemptionErrorMessageUseCase.RedemptionUIError {
        val apiError = mapToApiError(throwable)
        // Validation errors get a localized message with the uncounted points word filled in; any
        // other error shows the message carried by the API error. The title is always the
        // cant-redeem string.
        val message = if (apiError.errorType == ValidationError) {
            getString(
                R.string.redeem_error_validation,
                getString(PluralWord.Points, PluralType.NonCounted())
            )
        } else {
            apiError.errorMessage
        }
        return IGetRedemptionErrorMessageUseCase.RedemptionUIError(
            title = getString(R.string.cant_redeem),
            message = message
        )
    }
}
