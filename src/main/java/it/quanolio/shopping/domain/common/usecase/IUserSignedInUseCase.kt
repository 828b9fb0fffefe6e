/*
 * Answers synchronously; its binding asks the shared auth facade adapter.
 */
package it.quanolio.shopping.domain.common.usecase

interface IUserSignedInUseCase {
    operator fun invoke(): Boolean
}
