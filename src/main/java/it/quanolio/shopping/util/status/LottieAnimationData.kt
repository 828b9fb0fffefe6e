package it.quanolio.shopping.util.status

import androidx.annotation.ColorRes
import androidx.annotation.RawRes

/**
 * A Lottie animation from res/raw; it plays once unless shouldLoop, tinted with tintColor when set.
 */
data class LottieAnimationData(
    @RawRes val lottieAnimRes: Int,
    val shouldLoop: Boolean = false,
    @ColorRes val tintColor: Int? = null,
)
