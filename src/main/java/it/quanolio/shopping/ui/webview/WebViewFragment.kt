/*
 * Shows a web page in a WebView with JavaScript on and media autoplay allowed; the URL and title
 * come from fragment arguments. onCreate reads the arguments, onCreateView sets up both clients
 * and starts the first load, and onDestroy releases the WebView. When a page asks for the camera
 * and the app lacks the permission, the chrome client keeps the page's request in a field until
 * the system permission result grants or denies it. The view client and loadUrl share two flags,
 * so a failed main-frame load gets one automatic reload before the loading indicator is hidden.
 */
package it.quanolio.shopping.ui.webview

import android.Manifest
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.PermissionRequest
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.more.parking.RolletParkingActivity

class WebViewFragment : Fragment() {

    /**
     * Registered in a property initializer so it exists before the fragment is started, as the
     * activity result API requires.
     */
    private val permissionRequestLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                // Only video capture is granted, whatever else the page asked for. If the user
                // denies the permission, the pending request is denied.
                webViewPermissionRequest?.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
            } else {
                webViewPermissionRequest?.deny()
            }
        }

    private var webView: WebView? = null
    private var websiteUrl: String? = null
    private var fragmentTitle: String? = null

    /**
     * Set only when the system permission dialog has to be shown; the launcher callback answers
     * this request.
     */
    private var webViewPermissionRequest: PermissionRequest? = null

    /**
     * Set by onReceivedError for main-frame failures and reset at the start of each load.
     */
    private var isLoadingError = false

    /**
     * Limits retries to one. Example: the first load fails, so a reload starts with this flag
     * true; the reload fails too, so onPageFinished hides the indicator and clears the flag
     * instead of looping.
     */
    private var hasRetried = false

    private fun hasCameraPermission() = ContextCompat.checkSelfPermission(
        QuanolioApplication.appContext, Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            websiteUrl = it.getString("url_to_load")
            fragmentTitle = it.getString("web_view_title")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val v = inflater.inflate(R.layout.fragment_web_view, container, false)
        webView = v.findViewById<View>(R.id.webview) as WebView
        webView?.settings?.apply {
            @SuppressLint("SetJavaScriptEnabled")
            javaScriptEnabled = true
            mediaPlaybackRequiresUserGesture = false
        }

        webView?.webChromeClient = object : WebChromeClient() {
            override fun onPermissionRequest(request: PermissionRequest) {
                // Requests that do not include video capture are neither granted nor denied here.
                if (request.resources.contains(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    if (!hasCameraPermission()) {
                        webViewPermissionRequest = request
                        permissionRequestLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
                    }
                }
            }
        }

        // Hides the loading indicator once the page has loaded, or reloads after an error
        webView?.webViewClient = object : WebViewClient() {

            // This also runs after a failed load. The flag set in onReceivedError then turns it
            // into a single reload instead of hiding the indicator.
            override fun onPageFinished(view: WebView?, url: String?) {
                // retry if there was a loading error
                if (isLoadingError && !hasRetried) {
                    hasRetried = true
                    loadUrl()
                } else {
                    hasRetried = false
                    hideLoading()
                }
                super.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                // Errors for subresources such as images leave the flag alone, so only a failed
                // page triggers the retry.
                if (request?.isForMainFrame == true) isLoadingError = true
                super.onReceivedError(view, request, error)
            }
        }

        loadUrl()

        return v
    }

    private fun loadUrl() {
        val url = websiteUrl
        // The error flag is cleared before loading, so onPageFinished judges only this load.
        showLoading()
        isLoadingError = false
        webView?.loadUrl(url ?: "")
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }

    /**
     * The indicator is shown and hidden only under RolletParkingActivity; under any other host
     * activity both calls do nothing.
     */
    private fun hideLoading() {
        (activity as? RolletParkingActivity)?.hideLoading()
    }

    private fun showLoading() {
        (activity as? RolletParkingActivity)?.showLoading()
    }
}
