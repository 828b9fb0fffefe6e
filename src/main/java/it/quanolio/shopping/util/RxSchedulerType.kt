package it.quanolio.shopping.util

/**
 * Koin qualifiers of the two Rx schedulers: IO for network and disk work, MAIN for the UI thread.
 */
enum class RxSchedulerType {
    IO,
    MAIN,
}
