/*
 * Subscribes RxJava Observable, Single and Completable streams so that each error is first sent to
 * Sentry at warning level and then passed to an optional handler. The one-callback forms delegate
 * to the two-callback forms with a null handler, so their errors are still captured. The remaining
 * helpers add a disposable to a composite, log each item through Timber, and move observation to
 * the Android main thread or subscription to the io scheduler.
 */
package it.quanolio.shopping.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.sentry.Sentry
import io.sentry.SentryLevel
import timber.log.Timber

fun <T> Observable<T>.subscribeSafe(
        onNext: (T) -> Unit,
        onError: ((Throwable) -> Unit)?
): Disposable {

    // An error lambda is passed even when onError is null, which keeps RxJava from sending the
    // failure to its global error handler.
    val disposable = this.subscribe({ onNext(it) }, { e ->
        captureException(e, SentryLevel.WARNING)
        onError?.invoke(e)
    })
    return disposable
}

fun <T> Single<T>.subscribeSafe(
        onSuccess: (T) -> Unit,
        onError: ((Throwable) -> Unit)?
): Disposable {
    val disposable = this.subscribe({ onSuccess(it) }, { e ->
        captureException(e, SentryLevel.WARNING)
        onError?.invoke(e)
    })
    return disposable
}

fun Completable.subscribeSafe(
        onComplete: () -> Unit,
        onError: ((Throwable) -> Unit)?
): Disposable {
    val disposable = this.subscribe({ onComplete() }, { e ->
        captureException(e, SentryLevel.WARNING)
        onError?.invoke(e)
    })
    return disposable
}

/**
 * The one-callback forms: a trailing lambda, as in subscribeSafe { ... }, is the onNext / onSuccess /
 * onComplete callback (with a default onError it would bind to onError, the last parameter).
 */
fun <T> Observable<T>.subscribeSafe(onNext: (T) -> Unit = {}): Disposable = subscribeSafe(onNext, null)

fun <T> Single<T>.subscribeSafe(onSuccess: (T) -> Unit = {}): Disposable = subscribeSafe(onSuccess, null)

fun Completable.subscribeSafe(onComplete: () -> Unit = {}): Disposable = subscribeSafe(onComplete, null)

/**
 * Because the level is set inside withScope, it applies only to this capture and not to later
 * events.
 */
private fun captureException(e: Throwable, level: SentryLevel) {
    Sentry.withScope { scope ->
        scope.level = level
        Sentry.captureException(e)
    }
}

fun addToComposite(disposable: Disposable, compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(disposable)
}

fun <T> Observable<T>.logOnNext(onNext: (T) -> String): Observable<T> = this.doOnNext { Timber.d(onNext(it)) }

fun <T> Observable<T>.observeOnUi(): Observable<T> = this.observeOn(AndroidSchedulers.mainThread())
fun <T> Observable<T>.subscribeOnIo(): Observable<T> = this.subscribeOn(Schedulers.io())
