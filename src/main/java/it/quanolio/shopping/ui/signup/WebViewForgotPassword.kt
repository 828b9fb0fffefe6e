/*
 * Shows the forgot-password web page inside an activity. onCreate inflates the layout first, then
 * sets up the top bar and the WebView, since both look up views in that layout. The top bar's back
 * button finishes the activity. The WebView loads the base URL plus the password endpoint and
 * handles every link itself.
 */
package it.quanolio.shopping.ui.signup

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.topbar.TopBar

/**
 * This is appended directly to the base URL string, so any separator has to be part of the base
 * URL resource.
 */
const val BASE_URL_ENDPOINT_PASSWORD = "password"

/**
 * WebView class used to manage the forgot password page
 */
class WebViewForgotPassword: AppCompatActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.webview_forgot_password)
		configToolbar()
		configWebView()
	}

	private fun configToolbar() {
		configTopBar(
			findViewById<TopBar>(R.id.topBar),
			StatusbarConfig.noOverrides,
			ToolbarConfig.Builder()
				.setTitle(getString(R.string.forgot_password))
				.setBackButtonType(
					BackButtonType.DefaultBackButton(
						action = {
							finish()
						}
					)
				)
				.build()
		)
	}

	@SuppressLint("SetJavaScriptEnabled")
	private fun configWebView() {
		findViewById<WebView>(R.id.wvForgotPassword).run {
			loadUrl("${getString(R.string.QUANOLIO_BASE_URL)}${BASE_URL_ENDPOINT_PASSWORD}")
			settings.javaScriptEnabled = true
			// Keep every navigation inside this WebView
			webViewClient = object : WebViewClient() {
				// Returning true after loading the URL here means Android does not hand the link
				// to another app.
				override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
					view.loadUrl(url)
					return true
				}
			}
		}
	}
}
