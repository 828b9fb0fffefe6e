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

    private fun keep(producer: DeeplinkDestinationProducer, destination: Any) {
        this.producer = producer
        this.destination = destination
    }
}
