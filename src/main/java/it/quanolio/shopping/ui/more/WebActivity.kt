/*
 * Shows a web page inside the app, with a top bar and a loading spinner. onCreate reads the URL
 * and a title string resource id from the intent extras and sets up the top bar, whose back button
 * finishes the activity. It then looks up the views, hides the WebView behind the progress bar and
 * only after that starts loading. The WebViewClient swaps the progress bar for the page once
 * loading is far enough along.
 */
package it.quanolio.shopping.ui.more

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred

import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.BackButtonType
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.base.topbar.ToolbarConfig
import it.quanolio.shopping.ui.base.topbar.configTopBar
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.topbar.TopBar

@StabilityInferred(parameters = 0)
class WebActivity : AppCompatActivity() {

    private var mWebView: WebView? = null
    private var mProgressBar: ProgressBar? = null
    private var mURL: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_page_web)

        // initViews must run before showLoading and setupWebView. Both reach the views through
        // nullable fields, so while those fields are still null their calls silently do nothing.
        setUrlFromExtras()
        setToolbar(getTitleFromExtras())
        initViews()
        showLoading()

        setupWebView()
    }

    private fun getTitleFromExtras(): String {
        // The return inside apply leaves the whole function, so the empty string below is reached
        // only when the intent carries no extras.
        intent.extras?.apply {
            val resourceId = getInt("more_page_option_web_title")
            return resources.getString(resourceId)
        }
        return ""
    }

    private fun setUrlFromExtras() {
        mURL = intent.extras?.getString("more_page_option_web_url")
    }

    private fun setToolbar(title: String) {
        configTopBar(
            this,
            findViewById<TopBar>(R.id.topBar),
            StatusbarConfig.noOverrides,
            ToolbarConfig.Builder()
                .setTitle(title)
                .setBackButtonType(BackButtonType.DefaultBackButton { finish() })
                .build(),
        )
    }

    private fun initViews() {
        mWebView = findViewById(R.id.more_page_webView)
        mProgressBar = findViewById(R.id.more_page_webview_progressbar)
    }

    private fun showLoading() {
        mWebView?.gone()
        mProgressBar?.show()
    }

    private fun displayContent() {
        mWebView?.show()
        mProgressBar?.gone()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        mWebView?.apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onLoadResource(webView: WebView, url: String) {
                    super.onLoadResource(webView, url)
                    // Reveals the page once progress reaches 90, for example at 92 while images
                    // are still arriving, rather than waiting for every resource. onPageFinished
                    // reveals it anyway when loading completes. Repeated calls only show and hide
                    // the same views again.
                    if (webView.progress >= 90) {
                        displayContent()
                    }
                }

                override fun onPageFinished(webView: WebView, url: String) {
                    super.onPageFinished(webView, url)
                    displayContent()
                }
            }
            loadUrl(mURL.orEmpty())
        }
    }
}
