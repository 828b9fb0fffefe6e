/*
 * Exposes session values to JavaScript in a WebView and forwards two page events to native
 * listeners. The page can call only the methods marked @JavascriptInterface, and the WebView runs
 * them on its own background thread rather than the main thread.
 */
package it.quanolio.shopping.api

import android.webkit.JavascriptInterface
import com.google.gson.Gson

class QuanolioAppObject (private val apiKey : String,
                        private val guestId : Int,
                        private val session : String?,
                        private val colors : Map<String, Any>,
                        private val reservationListener : OnReservationButtonClicked?,
                        private val signInListener : OnShouldSignIn) {

    interface OnReservationButtonClicked {
        fun onReserveButtonClicked(reservationId : Int)
    }

    interface OnShouldSignIn {
        fun onShouldSignIn()
    }

    @JavascriptInterface
    fun getApiKey() : String = apiKey

    @JavascriptInterface
    fun getColors() : String = Gson().toJson(colors)

    @JavascriptInterface
    fun getGuestId() : Int = guestId

    @JavascriptInterface
    fun getSession() : String? = session

    @JavascriptInterface
    fun onReserveButtonClicked(reservationId : Int) {
        // The reservation listener is optional, and the click is dropped when it is null.
        reservationListener?.onReserveButtonClicked(reservationId)
    }

    @JavascriptInterface
    fun shouldSignIn() {
        signInListener.onShouldSignIn()
    }

}
