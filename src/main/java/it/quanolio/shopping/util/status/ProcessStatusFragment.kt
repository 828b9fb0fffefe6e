/*
 * Shows process statuses in a bottom panel that slides in and out, keeping a first-in first-out
 * queue of statuses that arrive while one is on screen. show() either displays a status at once or
 * queues it. When the slide-in ends, a delayed check runs after the status's minimum time and
 * hides the panel if something is queued or the status auto-closes. When the slide-out ends, the
 * next queued status is shown, or the sequence ends and the overlay is undimmed. The animation
 * callbacks drive queueIsActive, statesQueue and currentlyShownStatus, and showingStatusObservable
 * reports when a sequence starts and ends.
 */
package it.quanolio.shopping.util.status

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import it.quanolio.shopping.R
import it.quanolio.shopping.factory.AppStrategiesFactory
import it.quanolio.shopping.factory.strategies.play
import it.quanolio.shopping.util.setTextAndShowIfNotBlank
import it.quanolio.shopping.util.widgets.DimmingView
import it.quanolio.shopping.util.widgets.gone
import it.quanolio.shopping.util.widgets.show
import it.quanolio.shopping.util.widgets.UIUtils

import java.util.LinkedList

/**
 * Shows the status of a process (e.g. login, signup, checkout) in a panel
 * sliding in from the bottom. Statuses shown while another one is visible
 * are queued and presented one after the other.
 */
class ProcessStatusFragment : Fragment(R.layout.fragment_process_status) {
    /**
     * When false, the overlay is set to GONE at view creation and is never dimmed or undimmed.
     */
    private var isDimmingOverlayEnabled = true
    /**
     * Read only in onViewCreated, so it must be set before then. Tapping the overlay hides the
     * current status but keeps the queue, so the next queued status still slides in.
     */
    private var isDisableOnClickEnabled = false

    /**
     * These views are resolved lazily through requireView(), so the first access must happen once
     * the view exists.
     */
    private val dimmingOverlay: DimmingView by lazy { requireView().findViewById<DimmingView>(R.id.dimming_overlay) }
    private val lottieView: LottieAnimationView by lazy { requireView().findViewById<LottieAnimationView>(R.id.animations_holder) }
    private val contentHolder: View by lazy { requireView().findViewById<View>(R.id.content_holder) }
    private val statusHolder: View by lazy { requireView().findViewById<View>(R.id.status_holder) }
    private val statusTitle: TextView by lazy { requireView().findViewById<TextView>(R.id.status_title) }
    private val statusDescription: TextView by lazy { requireView().findViewById<TextView>(R.id.status_description) }
    private val actionButton: TextView by lazy { requireView().findViewById<TextView>(R.id.action_button) }

    /**
     * Polled only when the hide animation ends.
     */
    private val statesQueue = LinkedList<ProcessStatusModel>()
    /**
     * Null after hideStatus until the next showStatus, so the delayed check then reads autoClose
     * as false.
     */
    private var currentlyShownStatus: ProcessStatusModel? = null

    /**
     * Replays its latest value, so a new subscriber gets false at once while nothing is showing.
     */
    private val showingStatusSubject: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val showingStatusObservable: Observable<Boolean> = showingStatusSubject

    /**
     * True from the start of the first show animation until a minimum show time ends with nothing
     * queued, or the last status has slid out. While true, show() queues statuses instead of
     * displaying them.
     */
    private var queueIsActive = false

    companion object {
        const val SHOW_DURATION_MS = 300L
        const val HIDE_DURATION_MS = 300L
        const val VIBRATION_DURATION = 200L
        const val DIMMED_OVERLAY_ALPHA = 0.7f
        const val DIMMED_OVERLAY_ANIM_MS = 200L
    }

    /**
     * fillAfter keeps the panel at its final slid-in position. This one instance is reused for
     * every status, and its listener is attached once.
     */
    private val showAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(
                context,
                R.anim.slide_in_from_bottom
        ).apply {
            fillAfter = true
            interpolator = DecelerateInterpolator()
            duration = SHOW_DURATION_MS
        }
    }

    /**
     * AnticipateInterpolator pulls the panel back slightly before it slides out.
     */
    private val hideAnimation: Animation by lazy {
        AnimationUtils.loadAnimation(
                context,
                R.anim.slide_out_to_bottom
        ).apply {
            fillAfter = true
            interpolator = AnticipateInterpolator()
            duration = HIDE_DURATION_MS
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The overlay setup reads the two flags here, so their setters must run before this point.
        initDimmedOverlay()
        setupAnimationsListeners()
    }

    fun disableDimmedOverlay() {
        isDimmingOverlayEnabled = false
    }

    fun setDisableOnClick() {
        isDisableOnClickEnabled = true
    }

    /**
     * Shows a status, or queues it while another status is being shown.
     */
    fun show(statusModel: ProcessStatusModel) {
        // A queued status appears only after the current one is hidden by the delayed check, the
        // button or the overlay. Once the current status's minimum time has passed with an empty
        // queue, a new status slides in straight over the visible panel.
        if (queueIsActive) {
            statesQueue.add(statusModel)
        } else {
            showStatus(statusModel)
        }
    }

    /**
     * Hides the current status; the next queued status, if any, is shown afterwards.
     */
    fun hideStatus() {
        // Cleared before hiding so that pending callbacks no longer treat the old status as
        // current.
        currentlyShownStatus = null
        contentHolder.startAnimation(hideAnimation)
    }

    private fun showStatus(
        statusModel: ProcessStatusModel
    ) {
        // Set before starting the animation because the show listener reads this status's flags.
        currentlyShownStatus = statusModel
        fillStatusView(statusModel)
        contentHolder.startAnimation(showAnimation)
    }

    private fun setupAnimationsListeners() {
        setShowAnimationListener()
        setHideAnimationListener()
    }

    private fun setHideAnimationListener() {
        hideAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                // Returns null when the queue is empty, which ends the sequence.
                val nextState = statesQueue.poll()
                if (nextState == null) {
                    handleLastStateHidden()
                } else {
                    showStatus(nextState)
                }
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    private fun setShowAnimationListener() {
        showAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // A button click disables the button, and it becomes clickable again only after
                // the next slide-in ends.
                enableActionButton()
                currentlyShownStatus?.let { showingStatus ->
                    if (showingStatus.shakeAndVibrateOnShow) {
                        vibratePhone()
                        statusHolder.startAnimation(
                                AnimationUtils.loadAnimation(
                                        context,
                                        R.anim.shake
                                )
                        )
                    }
                }

                // Example: with the default of 500 ms, the hide check runs 500 ms after the
                // slide-in ends.
                val delay = currentlyShownStatus?.minimumShowTimeInMillis ?: 0

                // Nothing is scheduled when the fragment has no view.
                view?.postDelayed({
                    // Example: if A is showing and B is queued, A hides after its minimum time and
                    // B then slides in. If nothing is queued and autoClose is off, the panel stays
                    // up and the queue is released.
                    if (statesQueue.size > 0 || currentlyShownStatus?.autoClose == true) {
                        hideStatus()
                    } else {
                        queueIsActive = false
                    }
                }, delay)
            }

            override fun onAnimationStart(animation: Animation?) {
                // Runs only for the first status of a sequence, because queueIsActive stays true
                // while queued statuses follow one another.
                if (!queueIsActive) {
                    showingStatusSubject.onNext(true)
                    contentHolder.visibility = View.VISIBLE
                    queueIsActive = true

                    showDimmedOverlay()
                }

                currentlyShownStatus?.let {
                    if (it.playSound) {
                        playSound()
                    }
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    private fun disableActionButton() {
        actionButton.isClickable = false
        actionButton.isFocusable = false
    }

    private fun enableActionButton() {
        actionButton.isClickable = true
        actionButton.isFocusable = true
    }

    /**
     * Ends a sequence: it reports false, releases the queue, undims the overlay and hides the
     * panel.
     */
    private fun handleLastStateHidden() {
        showingStatusSubject.onNext(false)
        queueIsActive = false
        hideDimmedOverlay()
        // INVISIBLE keeps the panel's layout space, unlike GONE.
        contentHolder.visibility = View.INVISIBLE
    }

    /**
     * The queue is emptied first so that the hide-end callback finds nothing and finishes the
     * sequence.
     */
    private fun clearQueueAndHideStatus() {
        statesQueue.clear()
        hideStatus()
    }

    private fun showDimmedOverlay() {
        if (isDimmingOverlayEnabled) {
            dimmingOverlay.showDimming(
                    DIMMED_OVERLAY_ANIM_MS,
                    DIMMED_OVERLAY_ALPHA
            )
        }
    }

    private fun hideDimmedOverlay() {
        if (isDimmingOverlayEnabled) {
            dimmingOverlay.hideDimming(
                    DIMMED_OVERLAY_ANIM_MS,
                    View.INVISIBLE
            )
        }
    }

    private fun initDimmedOverlay() {
        if (!isDimmingOverlayEnabled) {
            dimmingOverlay.visibility = View.GONE
        }

        if (isDisableOnClickEnabled) {
            dimmingOverlay.setOnClickListener { hideStatus() }
        }
    }

    private fun fillStatusView(statusModel: ProcessStatusModel) {
        setupContent(statusModel.panelData)
        setupActionButton(statusModel.buttonData)
    }

    private fun setupContent(
        panelData: StatusPanelData
    ) {
        statusTitle.setTextAndShowIfNotBlank(
                panelData.title
        )
        statusDescription.setTextAndShowIfNotBlank(
                panelData.description
        )

        // The Lottie view is reused across statuses, so a status without animation data also
        // cancels any animation left from the previous one.
        panelData.lottieAnimationData?.let {
            lottieView.show()
            playLottieAnimation(it)
        } ?: run {
            lottieView.gone()
            lottieView.cancelAnimation()
        }
    }

    private fun playLottieAnimation(lottieAnimationData: LottieAnimationData) {
        with(lottieView) {
            setAnimation(lottieAnimationData.lottieAnimRes)
            // A repeat count of 0 plays the animation once, while shouldLoop makes it repeat
            // forever.
            setRepeatCount(if (lottieAnimationData.shouldLoop) {
                LottieDrawable.INFINITE
            } else {
                0
            })

            lottieAnimationData.tintColor?.let {
                UIUtils.tintLottieAnimation(this, it)
            }

            playAnimation()
        }
    }

    private fun setupActionButton(buttonData: StatusButtonData?) {
        with(actionButton) {
            // Both branches replace the click listener, so no action from an earlier status stays
            // attached. A click blocks repeated taps, drops the queue, hides the panel and then
            // runs the optional action.
            buttonData?.let {
                visibility = View.VISIBLE
                this.text = it.text
                setOnClickListener {
                    disableActionButton()
                    clearQueueAndHideStatus()
                    buttonData.clickAction?.invoke()
                }
            } ?: run {
                visibility = View.GONE
                // The text is cleared so stale text from an earlier status does not remain.
                this.text = ""
                setOnClickListener {
                    disableActionButton()
                    clearQueueAndHideStatus()
                }
            }
        }
    }

    private fun vibratePhone() {
        (context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator?).apply {
            // API 26 and up use a one-shot VibrationEffect at the default amplitude, while older
            // versions use the plain duration overload. If there is no context or no vibrator, the
            // safe cast gives null and no call is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this?.vibrate(
                        VibrationEffect.createOneShot(
                                VIBRATION_DURATION,
                                VibrationEffect.DEFAULT_AMPLITUDE
                        )
                )
            } else {
                this?.vibrate(VIBRATION_DURATION)
            }
        }
    }

    private fun playSound() {
        // Plays the earnPoints sound from the app-wide strategies only when that sound is defined
        // and the fragment still has a context.
        AppStrategiesFactory
            .getInstance()
            .soundStrategy
            .earnPoints?.let {
                context?.let { ctx -> it.play(ctx) }
            }
    }
}
