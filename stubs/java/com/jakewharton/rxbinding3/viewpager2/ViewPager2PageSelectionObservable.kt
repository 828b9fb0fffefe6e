// Stand-in for RxBinding3 ViewPager2 (com.jakewharton.rxbinding3:rxbinding-viewpager2:3.1.0), not served here: only the members this app calls.
@file:JvmName("RxViewPager2")

package com.jakewharton.rxbinding3.viewpager2

import android.os.Looper
import androidx.viewpager2.widget.ViewPager2
import com.jakewharton.rxbinding3.InitialValueObservable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/**
 * Emits the position of the selected page: the current one on subscribe, then each newly selected
 * one. Registers a page-change callback on subscribe and unregisters it on dispose; must be
 * subscribed on the main thread.
 */
fun ViewPager2.pageSelections(): InitialValueObservable<Int> = PageSelectionsObservable(this)

private class PageSelectionsObservable(private val pager: ViewPager2) : InitialValueObservable<Int>() {

    override val initialValue: Int
        get() = pager.currentItem

    override fun subscribeListener(observer: Observer<in Int>) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().name))
            return
        }
        val subscription = PageSelectionSubscription(pager, observer)
        observer.onSubscribe(subscription)
        pager.registerOnPageChangeCallback(subscription.callback)
    }
}

private class PageSelectionSubscription(
    private val pager: ViewPager2,
    observer: Observer<in Int>
) : MainThreadDisposable() {

    val callback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (!isDisposed) observer.onNext(position)
        }
    }

    override fun onDispose() {
        pager.unregisterOnPageChangeCallback(callback)
    }
}
