package it.quanolio.shopping.factory.strategies

import androidx.annotation.RawRes

/**
 * A sound file in res/raw.
 */
data class SoundResource(@RawRes val value: Int)
