/*
 * Tells whether the user is signed in by asking the auth facade adapter.
 */
package it.quanolio.shopping.domain.common.usecase

import it.quanolio.shopping.auth.IAuthFacadeAdapter

class UserSignedInUseCase(
    private val authFacadeAdapter: IAuthFacadeAdapter,
) : IUserSignedInUseCase {

    override operator fun invoke() = authFacadeAdapter.isLoggedIn()
}
