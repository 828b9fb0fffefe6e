/*
 * Gives the balance as a plain Int; its binding takes the guest repository.
 */
package it.quanolio.shopping.domain.common.usecase.balance

interface IGetBalanceUseCase {
    operator fun invoke(): Int
}
