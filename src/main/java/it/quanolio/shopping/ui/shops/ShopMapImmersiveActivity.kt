package it.quanolio.shopping.ui.shops

import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R

/**
 * Full screen, zoomable image of the way to a shop (extra "url"); closes when there is none.
 */
class ShopMapImmersiveActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.getStringExtra("url")
        if (url.isNullOrEmpty()) {
            finish()
            return
        }
        setContentView(R.layout.activity_shop_map_immersive)
        findViewById<WebView>(R.id.shop_map_image).showZoomableImage(url)
        findViewById<android.view.View>(R.id.shop_map_close).setOnClickListener { finish() }
    }
}

/** Shows the image at url fitted to the width, with pinch zoom. */
internal fun WebView.showZoomableImage(url: String) {
    settings.builtInZoomControls = true
    settings.displayZoomControls = false
    settings.useWideViewPort = true
    settings.loadWithOverviewMode = true
    loadUrl(url)
}
