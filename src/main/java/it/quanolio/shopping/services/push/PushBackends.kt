/*
 * Hands a push token to each notification strategy; the no-argument form first fetches the
 * Firebase messaging token asynchronously and forwards it only on success.
 */
package it.quanolio.shopping.services.push

import com.google.firebase.messaging.FirebaseMessaging
import it.quanolio.shopping.factory.AppStrategiesFactory

fun updatePushBackends() {
    FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    // A failed task or a null token forwards nothing.
                    task.result?.let { updatePushBackends(it) }
                }
            }
}

fun updatePushBackends(token: String) {
    AppStrategiesFactory.instance
            .notificationStrategy
            .forEach { it.newPushToken(token) }
}
