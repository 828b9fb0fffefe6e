/*
 * Builds push notifications that reopen the app at SplashActivity with the push payload attached,
 * and registers the one channel they post to. On API 26 and later, registerChannels should run
 * before notifications are posted, because buildPushNotification targets the channel id in pushID,
 * which only registerChannel creates.
 */
package it.quanolio.shopping.util.notifications

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import it.quanolio.shopping.R
import it.quanolio.shopping.factory.strategies.push.QuanolioPushData
import it.quanolio.shopping.ui.splash.SplashActivity
import java.util.Random

object NotificationBuilder {

  /**
   * Serves as both the created channel's id and the builder's channel id, so the two always match.
   */
  private const val pushID = "push"

  @RequiresApi(Build.VERSION_CODES.O)
  private fun registerChannel(context: Context, name: String, description: String) {
    val channel = NotificationChannel(pushID, name, NotificationManager.IMPORTANCE_DEFAULT)
    channel.description = description
    val notificationManager = context.getSystemService(NotificationManager::class.java)
    notificationManager?.createNotificationChannel(channel)
  }

  fun buildPushNotification(context: Context, title: String?, message: String, data: QuanolioPushData): Notification {
    val deepLinkIntent = Intent(context, SplashActivity::class.java)
    deepLinkIntent.putExtra("notification_deeplink", data)
    // SINGLE_TOP with CLEAR_TOP reuses an existing SplashActivity instead of stacking another;
    // NEW_TASK lets the start work from a non-activity context.
    deepLinkIntent.flags =
      Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
    // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
    // overwrite the payload of an earlier notification's intent.
    val dlPendingIntent =
      PendingIntent.getActivity(
        context, Random().nextInt(),
        deepLinkIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )

    val builder = NotificationCompat.Builder(context, pushID)
      .apply {
        title?.let { setContentTitle(it) }
        setSmallIcon(R.mipmap.ic_silhouette)
        setContentText(message)
        color = ContextCompat.getColor(context, R.color.action)
        setContentIntent(dlPendingIntent)
        // Pattern: wait 0 ms, then vibrate for 1000 ms.
        setVibrate(longArrayOf(0, 1000))
        setStyle(NotificationCompat.BigTextStyle().bigText(message))
        setAutoCancel(true)
      }

    return builder.build()
  }

  fun registerChannels(context: Context) {
    // NotificationChannel exists only from API 26, matching the @RequiresApi on registerChannel.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val generalChanName = context.getString(R.string.general_chan_name)
      val generalChanDesc = context.getString(R.string.general_chan_desc)

      registerChannel(context, generalChanName, generalChanDesc)
    }
  }
}
