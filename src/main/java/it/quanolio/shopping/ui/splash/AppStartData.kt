package it.quanolio.shopping.ui.splash

import android.net.Uri
import android.os.Bundle
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData

/**
 * What started the app: a link, a tapped notification's data, the intent's extras.
 */
data class AppStartData(
    val deeplinkUri: Uri?,
    val quanolioPushData: QuanolioPushData?,
    val intentBundle: Bundle?
)
