/*
 * Holds a parcelable progress state; animateTo defaults to initial when omitted.
 */
package it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class Progress(
    val initial: Int,
    val max: Int,
    val animateTo: Int = initial
) : Parcelable
