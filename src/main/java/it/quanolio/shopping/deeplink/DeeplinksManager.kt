package it.quanolio.shopping.deeplink

import android.net.Uri
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData

/**
 * Keeps the destination the app was asked to open until the app's navigation opens it. Only the
 * latest destination is kept.
 */
object DeeplinksManager {

    private var producer: DeeplinkDestinationProducer? = null
    private var destination: Any? = null

    fun setDestination(producer: DeeplinkDestinationProducer, deeplinkUri: Uri) {
        keep(producer, deeplinkUri)
    }

    fun setDestination(producer: DeeplinkDestinationProducer, pushData: QuanolioPushData) {
        keep(producer, pushData)
    }

    fun setDestination(producer: DeeplinkDestinationProducer, deepLink: DeepLink) {
        keep(producer, deepLink)
    }

    private fun keep(producer: DeeplinkDestinationProducer, destination: Any) {
        this.producer = producer
        this.destination = destination
    }

    /**
     * The kept destination (a link Uri, a push's QuanolioPushData or a DeepLink), handed out once.
     */
    fun takeDestination(): Any? {
        val pending = destination
        destination = null
        producer = null
        return pending
    }
}
