package it.quanolio.shopping.ui.signup.holder

/**
 * The page of the sign-in/sign-up pager a step sits on. An enum, so a key read back from a Bundle
 * is the same instance.
 */
enum class StepKey(val page: Int) {
    FIRST(0),
    SECOND(1),
    THIRD(2)
}
