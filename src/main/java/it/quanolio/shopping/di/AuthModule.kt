/*
 * Binds one IAuthFacadeAdapter for the whole app, built from the app context, the shared guest
 * repository and the cache cleaner.
 */
package it.quanolio.shopping.di

import it.quanolio.shopping.auth.AuthFacadeAdapter
import it.quanolio.shopping.auth.IAuthFacadeAdapter
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val authModule = module {
    single<IAuthFacadeAdapter> {
        AuthFacadeAdapter(
            context = androidContext(),
            guestRepository = get(),
            cacheCleaner = get()
        )
    }
}
