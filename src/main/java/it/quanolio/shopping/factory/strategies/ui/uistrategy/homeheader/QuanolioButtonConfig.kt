/*
 * Pairs a background drawable with a text color resource id for a button.
 */
package it.quanolio.shopping.factory.strategies.ui.uistrategy.homeheader

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes

data class QuanolioButtonConfig(
    val background: Drawable,
    @ColorRes val textColor: Int
)
