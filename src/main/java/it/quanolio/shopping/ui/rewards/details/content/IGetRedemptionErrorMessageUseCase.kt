/*
 * Contract for turning a redemption failure into a title and a message for display.
 */
package it.quanolio.shopping.ui.rewards.details.content

interface IGetRedemptionErrorMessageUseCase {

    operator fun invoke(throwable: Throwable): RedemptionUIError

    data class RedemptionUIError(
        val title: String,
        val message: String
    )
}
