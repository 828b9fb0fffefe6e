/*
 * Wraps an image in a frame that loads a URL with Picasso and moves through three states: LOADING,
 * SUCCESS and ERROR. Each public loadImage overload turns its input into a URL and an aspect-ratio
 * string, stores both, and enters LOADING. Entering LOADING applies the ratio and starts the
 * fetch, and the fetch callback moves the view to SUCCESS or ERROR. ERROR fades in an overlay, and
 * once that fade ends, tapping the frame re-enters LOADING to retry with the stored URL.
 */
package it.quanolio.shopping.util.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.squareup.picasso.Picasso
import com.squareup.picasso.Callback
import it.quanolio.shopping.R
import it.quanolio.shopping.sdk.models.Media

class ErrorHandlingImageView : FrameLayout {

    /**
     * Current phase; setLoadingState both records it and drives the overlay, click handling and
     * fetching.
     */
    enum class LoadingState {
        LOADING, SUCCESS, ERROR
    }

    private var imageContainer: ConstraintLayout
    private var imageView: ImageView
    private var errorOverlay: View
    private var errorText: TextView

    /**
     * Holds the urlNotSet sentinel until a URL is given; a null URL is stored as the sentinel too.
     */
    private var imageUrl: String = urlNotSet
    /**
     * Ratio string handed to ConstraintLayout, such as "16:9"; it is kept between loads, so
     * loadImage(url) reuses the last ratio set.
     */
    private var imageAspectRatio: String = defaultRatio
    var state: LoadingState = LoadingState.LOADING
        private set
    private var showText: Boolean = true

    /**
     * Code-only construction skips applyAttributes, so the 16:9 ratio and visible error text stay
     * at their defaults.
     */
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.error_handling_image_view, this)
        imageContainer = findViewById(R.id.imageContainer)
        imageView = findViewById(R.id.imageView)
        errorOverlay = findViewById(R.id.failedLoadingOverlay)
        errorText = findViewById(R.id.failedLoadingText)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.error_handling_image_view, this)
        imageContainer = findViewById(R.id.imageContainer)
        imageView = findViewById(R.id.imageView)
        errorOverlay = findViewById(R.id.failedLoadingOverlay)
        errorText = findViewById(R.id.failedLoadingText)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val typedArray =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.ErrorHandlingImageView)
        handleImageAttributes(typedArray)
        showText = typedArray.getBoolean(
                R.styleable.ErrorHandlingImageView_showError,
                true)

        // The TypedArray is recycled only after both attributes are read from it.
        typedArray.recycle()
    }

    // Handling error and loading UI

    private fun consumeClicks(clickable: Boolean, onClick: ((View) -> Unit)? = null) {
        // A null onClick clears the listener; with clickable still true, the container then
        // swallows taps without reacting to them.
        imageContainer.setOnClickListener(onClick?.let { View.OnClickListener { view -> it(view) } })
        imageContainer.isClickable = clickable
    }

    private fun handleImageAttributes(typedArray: TypedArray) {
        imageAspectRatio =
                typedArray.getString(R.styleable.ErrorHandlingImageView_aspectRatio)
                        ?: defaultRatio
    }

    private fun setAspectRatioForImage() {
        val constraintSetParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        constraintSetParams.dimensionRatio = imageAspectRatio
        imageView.layoutParams = constraintSetParams

        // Only a positive minimum height from the frame is copied onto the image as a constraint,
        // by cloning the container's constraints, adding the rule and applying them back.
        if (minimumHeight > 0) {
            ConstraintSet().apply {
                clone(imageContainer)
                constrainMinHeight(R.id.imageView, minimumHeight)
            }
                    .applyTo(imageContainer)
        }
    }

    private fun setLoadingState(state: LoadingState) {
        // Set first, so that a LOADING that fails at once (no URL) ends in ERROR.
        this.state = state
        when (state) {
            LoadingState.LOADING -> {
                // The light colour serves as a placeholder while the fetch runs.
                imageView.setImageResource(R.color.light)
                errorOverlay.gone()
                // Taps are absorbed during loading so they neither retry nor reach views beneath.
                consumeClicks(true)
                loadImage()
            }
            LoadingState.SUCCESS -> {
                errorOverlay.gone()
                // After success the container stops consuming clicks, so taps pass through.
                consumeClicks(false)
            }
            LoadingState.ERROR -> {
                imageView.setImageResource(R.color.light)
                errorOverlay.alpha = 0f
                // The retry listener is attached only when the 250 ms fade ends, so a tap during
                // the fade does not restart loading.
                errorOverlay.animate().alpha(1f).setDuration(250).setInterpolator(
                                AccelerateDecelerateInterpolator())
                        .withEndAction { consumeClicks(true) { setLoadingState(LoadingState.LOADING) } }
                if (showText) errorText.show() else errorText.gone()
                errorOverlay.show()
            }
        }
    }

    // Image Loading

    fun loadImage(url: String?) {
        loadImage(url, imageAspectRatio)
    }

    fun loadImage(url: String?, aspectRatio: Float) {
        // A float becomes its decimal string, e.g. 1.5f gives "1.5", which ConstraintLayout reads
        // as width over height.
        loadImage(url, aspectRatio.toString())
    }

    fun loadImage(url: String?, width: Int?, height: Int?) {
        // Missing sides default to 1, e.g. width 800 with a null height gives "800:1".
        val aspectRatio = "${width ?: 1}:${height ?: 1}"
        loadImage(url, aspectRatio)
    }

    fun loadImage(media: Media) {
        val ratio = "${media.width}:${media.height}"
        // A null mobile URL goes through as null, is stored as the sentinel, and ends in ERROR.
        loadImage(media.urls?.mobile, ratio)
    }

    /**
     * Shows a local drawable directly, with no fetch and no change to state.
     */
    fun setImageResource(@DrawableRes resId: Int) {
        imageView.setImageResource(resId)
        setAspectRatioForImage()
        errorOverlay.gone()
    }

    private fun loadImage(
            url: String?,
            aspectRatio: String = imageAspectRatio
    ) {
        this.imageUrl = url ?: urlNotSet
        if (aspectRatio != this.imageAspectRatio) this.imageAspectRatio = aspectRatio
        setLoadingState(LoadingState.LOADING)
    }

    private fun loadImage() {
        setAspectRatioForImage()

        // A missing or blank URL, such as "", fails at once without any network request.
        if (imageUrl == urlNotSet || imageUrl.isBlank()) {
            return setLoadingState(LoadingState.ERROR)
        }

        // Posting defers the Picasso request to the view's message queue instead of running it
        // inside this call.
        imageView.post {
            Picasso
                    .get()
                    .load(imageUrl)
                    .fit()
                    .centerCrop()
                    .into(imageView, object : Callback {
                        override fun onSuccess() {
                            setLoadingState(LoadingState.SUCCESS)
                        }

                        override fun onError(e: Exception) {
                            setLoadingState(LoadingState.ERROR)
                        }
                    })
        }
    }

    fun fade(faded: Boolean) {
        imageView.alpha = if (faded) 0.2f else 1f
    }

    companion object {

        private const val defaultRatio: String = "16:9"
        /**
         * Any URL exactly equal to this text is treated as unset.
         */
        private const val urlNotSet: String = "NOT_SET"
    }
}
