/*
 * Returns nothing; its binding works from the guest repository alone.
 */
package it.quanolio.shopping.domain.common.usecase

interface IUpdateSentryScopeUseCase {
    operator fun invoke()
}
