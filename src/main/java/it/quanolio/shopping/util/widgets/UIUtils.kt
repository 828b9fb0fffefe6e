/*
 * Stateless helpers that change views and windows in place. They put a cropped background behind a
 * ConstraintLayout's children and set a capped image ratio through ConstraintSet. They tint image,
 * layer, menu-badge and Lottie drawables, and they switch status-bar icon contrast or immersive
 * full screen through the decor view's system UI flags.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import it.quanolio.shopping.QuanolioApplication
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.util.BitFlagsUtil
import com.airbnb.lottie.model.KeyPath
import kotlin.math.max
import kotlin.math.min

object UIUtils {
    fun addAspectRatioKeepingBackgroundToConstraintLayout(
        viewGroup: ConstraintLayout,
        backgroundDrawable: Drawable?
    ) {
        // add background as separate image view that keeps its aspect ratio
        // with CENTER_CROP image scaling
        val backgroundImageView = ImageView(viewGroup.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setImageDrawable(backgroundDrawable)
        }
        // Index 0 makes it the first child, so it is drawn beneath every view already in the
        // layout.
        viewGroup.addView(backgroundImageView, 0)

        // set no background for constraint layout, we have a separate background
        // image view for it
        viewGroup.background = null
    }

    // ratio capped to the range 1.0..3.0, "1.0" for non-positive sizes
    fun getCappedAspectRatioString(width: Int, height: Int): String {
        val ratioFloat = if (width > 0 && height > 0) {
            // Examples: 400x100 gives 4.0, which is capped to "3.0"; 300x200 gives "1.5"; 100x200
            // gives 0.5, which is raised to "1.0". Both sizes must be positive, so the division
            // never sees zero.
            min(3.0f, max(1.0f, width.toFloat() / height)).toString()
        } else {
            "1.0"
        }
        return ratioFloat
    }

    fun setAspectRatioForImage(
        constraintLayout: ConstraintLayout?,
        imageView: ImageView,
        width: Int,
        height: Int
    ) {
        val ratioString = getCappedAspectRatioString(width, height)
        val set = ConstraintSet()

        // Cloning first copies every current constraint, so applyTo keeps them and only this
        // image's ratio changes. The image view needs an id and must be a child of this layout.
        set.clone(constraintLayout)
        set.setDimensionRatio(imageView.id, ratioString)
        set.applyTo(constraintLayout)
    }

    fun setDrawableLayerColorFilter(imageView: ImageView, @ColorRes colorId: Int) {
        // The casts throw unless the drawable is a LayerDrawable holding a BitmapDrawable under
        // R.id.bitmapDrawable. Only that layer is tinted, and SRC_ATOP paints over its opaque
        // pixels so the icon keeps its shape.
        val drawable = imageView.drawable as LayerDrawable
        val icon = drawable.findDrawableByLayerId(R.id.bitmapDrawable) as BitmapDrawable

        val iconColor = ContextCompat.getColor(QuanolioApplication.appContext, colorId)
        icon.setColorFilter(
            iconColor,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    fun setMenuDrawableCount(context: Context?, menuItem: MenuItem, message: String?) {
        val icon = menuItem.icon as LayerDrawable
        // An existing CountDrawable in the badge layer is reused; otherwise a new one is made.
        // mutate runs before the layer swap so the change stays off other users of the icon's
        // shared state.
        val badge: CountDrawable = when (val drawable = icon.findDrawableByLayerId(R.id.ic_group_count)) {
            is CountDrawable -> drawable
            else -> CountDrawable(context)
        }
        badge.count = message
        icon.mutate()
        icon.setDrawableByLayerId(R.id.ic_group_count, badge)
    }

    fun setStatusIconsColor(
        statusIconsColor: StatusbarConfig.StatusIconsColor,
        window: Window
    ) {
        // LIGHT clears View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for light icons, and DARK sets it for
        // dark icons. Each branch writes only when the check finds the flag not already in that
        // state, and any other value changes nothing.
        when (statusIconsColor) {
            StatusbarConfig.StatusIconsColor.LIGHT -> {
                if (BitFlagsUtil.isFlagSet(
                        window.decorView.systemUiVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                ) {
                    window.decorView.systemUiVisibility = BitFlagsUtil.unsetFlag(
                        window.decorView.systemUiVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                }
            }
            StatusbarConfig.StatusIconsColor.DARK -> {
                if (!BitFlagsUtil.isFlagSet(
                        window.decorView.systemUiVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                ) {
                    window.decorView.systemUiVisibility = BitFlagsUtil.setFlag(
                        window.decorView.systemUiVisibility,
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    )
                }
            }
            else -> { }
        }
    }

    /**
     * This method will tint images
     */
    fun tintImageDrawable(imageView: ImageView, @ColorRes colorId: Int) {
        imageView.apply {
            // A single-color ColorStateList tints the image the same in every view state, with the
            // color resolved from the application context.
            ImageViewCompat.setImageTintList(
                imageView,
                ColorStateList.valueOf(
                    ContextCompat.getColor(QuanolioApplication.appContext, colorId)
                )
            )
        }
    }

    fun tintLottieAnimation(
        lottieAnimationView: LottieAnimationView,
        @ColorRes colorId: Int
    ) {
        // Resolves the resource with the view's own context, then delegates the tint.
        tintLottieAnimationColor(
            lottieAnimationView,
            ContextCompat.getColor(lottieAnimationView.context, colorId)
        )
    }

    /**
     * This method will tint lottie animation colors
     */
    fun tintLottieAnimationColor(
        lottieAnimationView: LottieAnimationView,
        color: Int
    ) {
        // KeyPath("**") matches every layer and shape, so the whole animation takes one color. The
        // callback returns the same filter each time.
        val colorFilter = SimpleColorFilter(color)
        lottieAnimationView.addValueCallback(
            KeyPath("**"),
            LottieProperty.COLOR_FILTER
        ) { colorFilter }
    }

    fun hideSystemUI(window: Window) {
        // The flags are assigned rather than combined, so any earlier flag, such as the light
        // status bar flag, is cleared.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        // Set the content to appear under the system bars so that the
                        // content doesn't resize when the system bars hide and show.
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                )
    }
}
