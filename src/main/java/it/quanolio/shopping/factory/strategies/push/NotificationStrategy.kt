package it.quanolio.shopping.factory.strategies.push

import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage

/**
 * A push back end: its token registration and the pushes it handles.
 */
interface NotificationStrategy {
    fun init()

    fun newPushToken(token: String)

    fun appStarted(extras: Bundle)

    fun pushReceived(remoteMessage: RemoteMessage)

    fun shouldHandlePush(remoteMessage: RemoteMessage): Boolean
}
