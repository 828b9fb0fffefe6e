package it.quanolio.shopping.deeplink

import android.net.Uri

interface IDecodeDeeplinkUriUseCase {
    /** The link's destination and mall, or null for a link the app doesn't know. */
    operator fun invoke(uri: Uri): DeepLink?
}
