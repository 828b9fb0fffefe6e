/*
 * Takes no input, returns nothing; its binding uses the guest repository.
 */
package it.quanolio.shopping.domain.common.usecase

interface IUpdatePushBackendsUseCase {
    operator fun invoke()
}
