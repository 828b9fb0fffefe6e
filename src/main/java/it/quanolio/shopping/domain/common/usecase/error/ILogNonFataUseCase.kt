/*
 * Takes a message to log; the link decoder passes unknown links, e.g. "Unknown deeplink: <uri>".
 */
package it.quanolio.shopping.domain.common.usecase.error

interface ILogNonFataUseCase {
    operator fun invoke(message: String)
}
