/*
 * Notification strategy built on Firebase. It starts Firebase, registers each new push token with
 * the backend under the local guest's id, and turns data messages that carry a message key into a
 * local notification. That notification carries a QuanolioPushData holding the guest and push
 * message ids plus either a deeplink action or a plain message action. Conversation deeplinks also
 * send a local broadcast.
 */
package it.quanolio.shopping.factory.strategies.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.api.quanolio.IQuanolioApi
import it.quanolio.shopping.deeplink.ConversationDetails
import it.quanolio.shopping.deeplink.IDecodeDeeplinkUriUseCase
import it.quanolio.shopping.repository.IGuestRepository
import it.quanolio.shopping.sdk.models.Endpoint
import it.quanolio.shopping.services.push.ConversationLocalBroadcastManager
import it.quanolio.shopping.util.notifications.NotificationBuilder
import it.quanolio.shopping.util.subscribeSafe
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import com.google.firebase.FirebaseApp

class QuanolioPush: NotificationStrategy, KoinComponent {

    companion object {
        private const val PUSH_MESSAGE_ID = "push_message_id"
        private const val GUEST_PUSH_MESSAGE_ID = "guest_push_message_id"
        const val NOTIFICATION_TITLE = "title"
        const val NOTIFICATION_MESSAGE_KEY = "message"
        const val QUANOLIO_PUSH_DATA_KEY = "notification_deeplink"
    }

    private val guestRepository: IGuestRepository by inject()
    private val quanolioApi: IQuanolioApi by inject()
    private val decodeDeeplinkUri: IDecodeDeeplinkUriUseCase by inject()

    /**
     * Uses a fixed notification id, so each new push replaces the one shown before; if the
     * NotificationManager is unavailable nothing is posted.
     */
    private fun sendNotification(title: String?, message: String, data: QuanolioPushData) {
        val context = QuanolioApplication.appContext
        val notificationManager = (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?) ?: return
        notificationManager.notify(4455, NotificationBuilder.buildPushNotification(context, title, message, data))
    }

    override fun init() {
        FirebaseApp.initializeApp(QuanolioApplication.appContext)
    }

    override fun newPushToken(token: String) {
        // The guest is read inside fromCallable on the main thread, then the endpoint post runs on
        // the io scheduler.
        val observable = Single.fromCallable { guestRepository.getLocalGuest() }
            .subscribeOn(AndroidSchedulers.mainThread())
            .map { it.id }
            .observeOn(Schedulers.io())
            .flatMap {
                val endpoint = Endpoint()
                endpoint.guest_id = it
                endpoint.token = token
                quanolioApi.endpointPosts(endpoint)
            }
        // Both the success and error callbacks are empty, so a failed registration is dropped
        // without notice and is not retried here.
        observable.subscribeSafe({ }, { })
    }

    /**
     * Launch extras are ignored by this strategy.
     */
    override fun appStarted(extras: Bundle) { }

    override fun pushReceived(remoteMessage: RemoteMessage) {
        val messageData = remoteMessage.data
        // A message without the message key produces no notification and no broadcast;
        // shouldHandlePush uses the same key test.
        val message = messageData[NOTIFICATION_MESSAGE_KEY] ?: return
        val deeplink = messageData["deep_link"]
        val title = messageData[NOTIFICATION_TITLE]
        // A deep_link value becomes a Deeplink action; without one the notification falls back to
        // a Message action with the title and text. Either id may be null when its key is absent.
        sendNotification(
            title,
            message,
            QuanolioPushData(
                PushMessageIds(messageData[GUEST_PUSH_MESSAGE_ID], messageData[PUSH_MESSAGE_ID]),
                deeplink?.let { NotificationAction.Deeplink(it) } ?: NotificationAction.Message(title, message)
            )
        )
        // A push about a conversation refreshes the conversations list while it is shown.
        if (deeplink != null && decodeDeeplinkUri(Uri.parse(deeplink))?.destination is ConversationDetails) {
            LocalBroadcastManager.getInstance(QuanolioApplication.appContext)
                .sendBroadcast(Intent(ConversationLocalBroadcastManager.CONVERSATION_UPDATED))
        }
    }

    override fun shouldHandlePush(remoteMessage: RemoteMessage): Boolean = remoteMessage.data.containsKey(NOTIFICATION_MESSAGE_KEY)
}
