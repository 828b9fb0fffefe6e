/*
 * Receives Firebase push messages and hands each one to the first configured notification strategy
 * that accepts it.
 */
package it.quanolio.shopping.services.push;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import it.quanolio.shopping.factory.AppStrategiesFactory;
import it.quanolio.shopping.factory.strategies.push.NotificationStrategy;

import java.util.List;

import timber.log.Timber;

public class PushMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        // New tokens are not handled
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        Timber.e("onMessageReceived");

        // Strategies are tried in list order and the loop stops at the first match, so earlier
        // entries take priority and a message that no strategy accepts is dropped.
        List<NotificationStrategy> strategies = AppStrategiesFactory.Companion.getInstance().getNotificationStrategy();
        for (NotificationStrategy strategy : strategies) {
            if(strategy.shouldHandlePush(remoteMessage)) {
                strategy.pushReceived(remoteMessage);
                break;
            }
        }
    }

}
