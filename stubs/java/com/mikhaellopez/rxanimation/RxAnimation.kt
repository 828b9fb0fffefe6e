// Stand-in for RxAnimation (com.mikhaellopez:rxanimation:1.0.0, RxJava 2), not served here: only the members this app calls.
package com.mikhaellopez.rxanimation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewPropertyAnimator
import io.reactivex.Completable
import io.reactivex.CompletableEmitter

/** Runs animation Completables one after another or all at once. */
object RxAnimation {

    /** Subscribes to each animation when the previous one has completed. */
    fun sequentially(vararg completables: Completable): Completable = Completable.concatArray(*completables)

    /** Subscribes to all animations at once; completes when the last one ends. */
    fun together(vararg completables: Completable): Completable = Completable.mergeArray(*completables)
}

/** Animates the view's alpha to 1. */
fun View.fadeIn(duration: Long = 300L): Completable = alpha(1f, duration)

/** Animates the view's alpha to 0. */
fun View.fadeOut(duration: Long = 300L): Completable = alpha(0f, duration)

/** Animates the view's alpha to [alpha]; starts on subscribe, completes at the end, is cancelled on dispose. */
fun View.alpha(alpha: Float, duration: Long = 300L): Completable =
    Completable.defer { ObjectAnimator.ofFloat(this, View.ALPHA, alpha).setDuration(duration).toCompletable() }

/** Animates both scale axes of the view to [scale]; starts on subscribe, completes at the end, is cancelled on dispose. */
fun View.scale(scale: Float, duration: Long = 300L): Completable =
    Completable.defer {
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(this@scale, View.SCALE_X, scale),
                ObjectAnimator.ofFloat(this@scale, View.SCALE_Y, scale)
            )
            setDuration(duration)
        }.toCompletable()
    }

/**
 * Starts this view animator and completes when it ends or is cancelled; disposing cancels it.
 * A ViewPropertyAnimator also starts by itself on the next frame, so the animation runs even if
 * the Completable is never subscribed.
 */
fun ViewPropertyAnimator.animate(): Completable = Completable.create { emitter ->
    val animator = this
    val listener = CompletingListener(emitter) { animator.setListener(null) }
    animator.setListener(listener)
    emitter.setCancellable { if (!listener.done) animator.cancel() }
    animator.start()
}

/** Separate Animator per call (unlike the view's shared ViewPropertyAnimator), so concurrent animations of one view each complete. */
private fun Animator.toCompletable(): Completable = Completable.create { emitter ->
    val animator = this
    val listener = CompletingListener(emitter) { animator.removeAllListeners() }
    animator.addListener(listener)
    emitter.setCancellable { if (!listener.done) animator.cancel() }
    animator.start()
}

/** Completes the emitter once, at the end or cancellation of the animation, then unhooks itself. */
private class CompletingListener(
    private val emitter: CompletableEmitter,
    private val unhook: () -> Unit
) : AnimatorListenerAdapter() {
    var done = false
        private set

    override fun onAnimationEnd(animation: Animator) = finish()

    override fun onAnimationCancel(animation: Animator) = finish()

    private fun finish() {
        if (done) return
        done = true
        unhook()
        emitter.onComplete()
    }
}
