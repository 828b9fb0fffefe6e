package it.quanolio.shopping.deeplink.view

/**
 * The destination needs a signed-in guest.
 */
class SignInRequired : Throwable()
