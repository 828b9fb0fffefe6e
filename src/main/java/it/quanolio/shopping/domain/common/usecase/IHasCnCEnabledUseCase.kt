/*
 * Answers synchronously; its binding builds it on the shop facade.
 */
package it.quanolio.shopping.domain.common.usecase

interface IHasCnCEnabledUseCase {
    operator fun invoke(): Boolean
}
