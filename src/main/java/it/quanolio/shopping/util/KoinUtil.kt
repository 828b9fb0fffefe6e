package it.quanolio.shopping.util

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// Resolves a Koin dependency from code that is not itself a KoinComponent
inline fun <reified T> getKoinInstance(): T = object : KoinComponent {
    // Reading value resolves the lazy inject at once, so this fails if T isn't registered.
    val value: T by inject()
}.value
