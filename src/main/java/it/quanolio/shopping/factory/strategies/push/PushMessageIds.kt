package it.quanolio.shopping.factory.strategies.push

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Class containing push notification IDs
 *
 * @property guestPushMessageId Guest push notification ID
 * @property pushMessageId Push notification ID
 */
@Parcelize
class PushMessageIds (
    val guestPushMessageId: String?,
    val pushMessageId: String?
) : Parcelable
