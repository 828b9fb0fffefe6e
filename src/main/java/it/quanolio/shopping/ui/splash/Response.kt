package it.quanolio.shopping.ui.splash

/**
 * The outcome of one start-up loading step.
 */
sealed class Response {
    class Success(val value: Any?) : Response()

    class Error(val error: Throwable) : Response()

    /** A failure that start-up goes on after. */
    object IgnorableError : Response()
}
