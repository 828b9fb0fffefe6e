package it.quanolio.shopping.ui.signup.activedirectory

/**
 * The body of POST sessions for an Active Directory sign-in.
 */
class ADSessionRequest
