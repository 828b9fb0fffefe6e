/*
 * Renders one Shop into the inflated details layout and wires up its contact and navigation rows.
 * updateUI runs a fixed series of helpers, and each helper looks up its views through
 * requireView(), so updateUI may only be called once onCreateView has produced a view. Most
 * helpers hide a row when the matching shop field is null or empty. Otherwise they show the row
 * and attach a click listener that logs an analytics event before opening a dialog, chooser,
 * browser, dialer or another screen. The last shop passed in is kept in a field that the location
 * callback checks when it is clicked.
 */
package it.quanolio.shopping.ui.shops.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.internal.StabilityInferred

import org.koin.android.ext.android.inject

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.ui.ShopDetailStrategy
import it.quanolio.shopping.manager.storage.IStorageManager
import it.quanolio.shopping.model.getHoursAlert
import it.quanolio.shopping.model.getHoursButton
import it.quanolio.shopping.model.getHoursFormatted
import it.quanolio.shopping.repository.IOrganizationRepository
import it.quanolio.shopping.sdk.models.Shop
import it.quanolio.shopping.services.images.ImageHelper
import it.quanolio.shopping.ui.home.DetailsContentFragment
import it.quanolio.shopping.ui.shops.MapActivity
import it.quanolio.shopping.ui.shops.ShopPostsNavigator
import it.quanolio.shopping.util.HtmlTextHelper
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.openUrlInBrowser
import it.quanolio.shopping.util.widgets.ErrorHandlingImageView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.invisible
import it.quanolio.shopping.util.widgets.show

@StabilityInferred(parameters = 0)
class ShopDetailsContentFragment : DetailsContentFragment<Shop>() {

    /**
     * Set at the end of updateUI and null until the first update. The location click handler uses
     * it to choose between opening the map and setting a result on the host activity.
     */
    private var shop: Shop? = null

    private val storageManager: IStorageManager by inject()
    private val organizationRepository: IOrganizationRepository by inject()

    /**
     * Picks a link for the shop's social page. If the package named in the call is installed at or
     * above the version code checked, the page address is wrapped in that app's modal scheme. If
     * the app is older or not installed (NameNotFoundException), the raw address is returned, or
     * an empty string when it is null.
     */
    private fun getFacebookPageURL(context: Context, shop: Shop): String {
        val packageManager = context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo("com.facebook.katana", 0)
            if (packageInfo.versionCode >= 3002850) {
                "fb://facewebmodal/f?href=${shop.facebook}"
            } else { //older versions of facebook app
                shop.facebook.orEmpty()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            shop.facebook.orEmpty()
        }
    }

    private fun handleOpeningHours(shop: Shop) {
        // The app-wide strategy picks how hours are shown. DIALOG shows a row that opens an alert
        // with the full hours when tapped, and FORMATTED shows the formatted text inline and hides
        // that row. Any other value leaves both views untouched.
        val nativeStrategy = AppStrategiesFactory.getInstance().shopDetailStrategy
        when (nativeStrategy) {
            ShopDetailStrategy.DIALOG -> {
                // When getHoursButton() gives null, the row is hidden instead, so a shop without
                // hours shows nothing here.
                shop.getHoursButton()?.let { hoursButton ->
                    requireView().findViewById<TextView>(R.id.tv_shop_opening_hours_details).text = hoursButton
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).show()
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).setOnClickListener {
                        Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.HOURS)
                        with(AlertDialog.Builder(it.context)) {
                            setTitle(R.string.opening_hours)
                            setMessage(shop.getHoursAlert())
                            setPositiveButton(android.R.string.yes) { dialog, which ->
                                // Truly, nothing to do (just dismiss the dialog)
                            }
                            setIcon(R.drawable.clock)
                            show()
                        }
                    }
                } ?: requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).gone()
            }
            ShopDetailStrategy.FORMATTED -> {
                // Null formatted hours hide only the text view, and the hours row keeps whatever
                // visibility it already had.
                shop.getHoursFormatted()?.let {
                    requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).show()
                    requireView().findViewById<LinearLayout>(R.id.ll_shop_opening_hours).gone()
                    requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).text = it
                } ?: requireView().findViewById<TextView>(R.id.tv_shop_details_formatted_hours).gone()
            }
            else -> {}
        }
    }

    private fun handleShopEmail(shop: Shop) {
        // A null or empty address hides the row and returns before any listener is set.
        if (shop.email == null || shop.email.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_email).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_shop_email).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_shop_email).setOnClickListener {
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.EMAIL)
            // ACTION_SENDTO with a mailto Uri limits the chooser to mail apps. The address comes
            // from the shop captured when the listener was set.
            startActivity(
                Intent.createChooser(
                    Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", shop.email, null)),
                    "Choose an Email client :"
                )
            )
        }
    }

    private fun handleShopFacebookPage(shop: Shop) {
        // Returns without touching the row when the fragment has no context. The captured context
        // is then reused by the click listener.
        val context = context ?: return
        if (shop.facebook == null || shop.facebook.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_shop_facebook).setOnClickListener {
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.FACEBOOK)
            context.openUrlInBrowser(getFacebookPageURL(context, shop))
        }
    }

    private fun handleShopHomepageActions(shop: Shop) {
        if (shop.homepage == null || shop.homepage.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_website).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_shop_website).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_shop_website).setOnClickListener {
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.WEB)
            // The context is read again at click time, and the call is skipped if it is null by
            // then.
            context?.openUrlInBrowser(shop.homepage)
        }
    }

    private fun handleShopImage(shop: Shop) {
        val ivShopDetailImage = requireView().findViewById<ErrorHandlingImageView>(R.id.iv_shop_detail_image)
        // With a mobile image URL, the view is shown and loaded with the image's width and height.
        // Otherwise it becomes invisible, which keeps its space, and is loaded with null and a
        // size of 0 by 0.
        shop.image?.urls?.mobile?.let {
            ivShopDetailImage.show()
            ivShopDetailImage.loadImage(shop.image.urls?.mobile, shop.image.width, shop.image.height)
        } ?: run {
            ivShopDetailImage.invisible()
            ivShopDetailImage.loadImage(null, 0, 0)
        }
    }

    private fun handleShopLocation(shop: Shop) {
        val shopDetailsStrategy = AppStrategiesFactory.getInstance().shopDetailsStrategy
        with(requireView().findViewById<LinearLayout>(R.id.ll_shop_location)) {
            // The strategy decides how the location row is set up and when it invokes this
            // callback. If the shop field is set, the shop's location id (an empty string when
            // null) is saved under the key map_location_id and then MapActivity is started.
            // Otherwise the host activity gets RESULT_OK with no data.
            shopDetailsStrategy.setupFindShopButton(shop, this@with) {
                if (this@ShopDetailsContentFragment.shop != null) {
                    storageManager.saveString("map_location_id", shop.locationId ?: "")
                    val intent = Intent(this@ShopDetailsContentFragment.context, MapActivity::class.java)
                    startActivity(intent)
                } else {
                    activity?.setResult(Activity.RESULT_OK, null)
                }
            }
        }
    }

    private fun handleShopPosts(shop: Shop) {
        with(requireView().findViewById<TextView>(R.id.tv_shop_posts_label)) {
            // The label is built by formatting the posts_from_shopname resource with the shop
            // name, so the resource is expected to hold one placeholder for the name.
            text = String.format(getString(R.string.posts_from_shopname), shop.name)
        }
        // Unlike the other rows, this one is never hidden, and a tap opens the shop's posts
        // screen.
        with(requireView().findViewById<LinearLayout>(R.id.ll_shop_posts)) {
            setOnClickListener {
                Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.POSTS)
                ShopPostsNavigator.openShopPostsScreen(requireContext(), shop)
            }
        }
    }

    private fun setPhoneCall(shop: Shop) {
        if (shop.phone == null || shop.phone.isEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.ll_shop_call).visibility = View.GONE
            return
        }
        requireView().findViewById<LinearLayout>(R.id.ll_shop_call).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.ll_shop_call).setOnClickListener {
            Events.clickedShopDetail(shop, AnalyticsEvent.DetailEnum.PHONE)
            // ACTION_VIEW with a tel: Uri opens the dialer with the number filled in rather than
            // placing the call directly.
            startActivity(Intent(Intent.ACTION_VIEW).apply { data = Uri.parse("tel:${shop.phone}") })
        }
    }

    private fun setShopDescription(shop: Shop) {
        if (shop.description?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.tv_shop_description).visibility = View.VISIBLE
            // Relative links are made absolute: with organization url D, href="/a" becomes
            // href="D/a". With no organization the prefix is empty and the links stay relative.
            // The second regex drops paragraphs holding exactly one character, such as <p>x</p>,
            // before the HTML becomes display text.
            val domainUrl = organizationRepository.organization?.url ?: ""
            requireView().findViewById<TextView>(R.id.tv_shop_description).text =
                HtmlTextHelper.getPrettyString(
                        shop.description
                            .replace(Regex("href=\"/"), "href=\"$domainUrl/")
                            .replace(Regex("<p>.<\\/p>"), "")
                )
            // LinkMovementMethod makes the links in the rendered text respond to taps.
            requireView().findViewById<TextView>(R.id.tv_shop_description).movementMethod = LinkMovementMethod.getInstance()
        } else {
            requireView().findViewById<TextView>(R.id.tv_shop_description).visibility = View.GONE
        }
    }

    private fun setShopTitleAndLogo(shop: Shop) {
        // A null or empty name leaves the title view with whatever text it already had.
        if (shop.name?.isNotEmpty() == true) {
            requireView().findViewById<TextView>(R.id.tv_shop_detail_title).text = shop.name
        }

        if (shop.logo == null) {
            requireView().findViewById<ImageView>(R.id.iv_shop_details_logo).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_shop_details_logo).visibility = View.VISIBLE
            // The logo is requested at thumbnail size into the logo view.
            ImageHelper.loadImage(context, shop.logo!!, requireView().findViewById<ImageView>(R.id.iv_shop_details_logo), ImageHelper.ImageSize.THUMBNAIL)
        }
    }

    override fun updateUI(dataObject: Shop) {
        handleShopImage(dataObject)
        setShopTitleAndLogo(dataObject)
        handleOpeningHours(dataObject)
        handleShopPosts(dataObject)
        setPhoneCall(dataObject)
        handleShopHomepageActions(dataObject)
        handleShopEmail(dataObject)
        handleShopFacebookPage(dataObject)
        handleShopLocation(dataObject)
        setShopDescription(dataObject)
        // Stored only after all helpers have run. Listeners created during the very first update
        // therefore read a non-null field only when they are clicked later.
        shop = dataObject
    }

    /**
     * Inflates the container layout that every helper queries by id. attachToRoot is false, so
     * attaching the view is left to the fragment machinery.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_shop_details_container, container, false)
}
