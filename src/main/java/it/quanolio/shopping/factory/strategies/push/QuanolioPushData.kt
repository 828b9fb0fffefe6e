/*
 * Parcelable payload attached to a push notification: message ids and action.
 */
package it.quanolio.shopping.factory.strategies.push

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuanolioPushData(val pushIds: PushMessageIds, val action: NotificationAction): Parcelable
