package it.quanolio.shopping.factory.strategies

import android.content.Context
import android.media.MediaPlayer

/**
 * If MediaPlayer.create returns null, nothing plays and no error is raised.
 */
fun SoundResource.play(context: Context) {
    MediaPlayer.create(context, value)?.apply {
        setOnCompletionListener { it.release() }
        start()
    }
}

/**
 * Sounds the app plays on loyalty moments; null, the default, plays nothing.
 */
interface SoundStrategy {
    val redeemReward: SoundResource?
        get() = null

    val earnPoints: SoundResource?
        get() = null
}
