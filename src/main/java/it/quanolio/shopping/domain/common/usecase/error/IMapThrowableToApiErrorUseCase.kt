/*
 * Contract for turning any Throwable into a user-facing ApiError.
 */
package it.quanolio.shopping.domain.common.usecase.error

import it.quanolio.shopping.domain.common.model.ApiError

interface IMapThrowableToApiErrorUseCase {

    operator fun invoke(throwable: Throwable): ApiError
}
