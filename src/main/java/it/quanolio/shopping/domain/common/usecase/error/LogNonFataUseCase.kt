/*
 * Sends a plain message string to Sentry as a captured event.
 */
package it.quanolio.shopping.domain.common.usecase.error

import io.sentry.Sentry

class LogNonFataUseCase : ILogNonFataUseCase {

    override operator fun invoke(message: String) {
        Sentry.captureMessage(message)
    }
}
