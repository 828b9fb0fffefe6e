/*
 * Completes once the refresh is done, or errors; it emits no value.
 */
package it.quanolio.shopping.domain.common.usecase.dataload

import io.reactivex.Completable

interface IRefreshOrganizationUseCase {
    operator fun invoke(): Completable
}
