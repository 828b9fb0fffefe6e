/*
 * Shows a shop's map screen for a location id read from storage. The id is looked up through the
 * shop facade, and the title and the directions image are filled from the shop found. A missing id
 * or shop gives the unknown-location title and hides the image. The close button finishes the
 * activity.
 */
package it.quanolio.shopping.ui.shops

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import it.quanolio.shopping.R
import it.quanolio.shopping.domain.subscriptions.IShopFacade
import it.quanolio.shopping.manager.storage.IStorageManager
import org.koin.android.ext.android.inject

/**
 * The map of the shop whose location id was stored under "map_location_id": its location and the
 * image of the way to it.
 */
class MapActivity : AppCompatActivity() {

    private val storageManager: IStorageManager by inject()
    private val shopFacade: IShopFacade by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_map)
        val locationId = storageManager.getString(MAP_LOCATION_ID)
        // An empty stored id skips the lookup, so shop is null both then and when the lookup
        // returns null.
        val shop = locationId.takeIf { it.isNotEmpty() }?.let { shopFacade.findShopByLocationId(it) }
        findViewById<TextView>(R.id.shop_map_title).text =
            if (shop != null) getString(R.string.shop_map_location, shop.name, locationId) else getString(R.string.shop_map_unknown)
        val image = findViewById<WebView>(R.id.shop_map_image)
        val url = shop?.directions?.urls?.original
        // A null at any step from shop to original ends here too and hides the image view.
        if (url.isNullOrEmpty()) {
            image.visibility = View.GONE
        } else {
            image.showZoomableImage(url)
        }
        findViewById<View>(R.id.shop_map_close).setOnClickListener { finish() }
    }

    private companion object {
        const val MAP_LOCATION_ID = "map_location_id"
    }
}
