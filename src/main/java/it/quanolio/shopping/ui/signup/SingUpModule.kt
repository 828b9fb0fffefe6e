/*
 * Registers one shared SignInSignUpManager in Koin as ISignInSignUpManager.
 */
package it.quanolio.shopping.ui.signup

import org.koin.core.module.Module
import org.koin.dsl.module

val singUpModule: Module = module {
    single<ISignInSignUpManager> {
        SignInSignUpManager()
    }
}
