package it.quanolio.shopping.ui.signup

import ja.a_2
import pa.b

val singUpModule: a_2 = b {
    // With single, every injection gets the same manager, so its fields persist until clear().
    single<ISignInSignUpManager> {
        SignInSignUpManager()
    }
}
