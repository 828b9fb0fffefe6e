/*
 * Shows a redemption as a ticket-style card: a reward image, a title, an optional message, the
 * redemption code as text or as an image, an optional countdown bar with a moving highlight, an
 * action button and a close button. newIntent packs a RedemptionConfirmationConfig into the
 * intent, and Koin hands that config to the view model it builds. onCreate collects the timer and
 * roll flows and passes them down as provider lambdas, while the public ScreenContent collects
 * redemptionState and turns clicks into view-model events. Navigation events either finish the
 * activity or start the success screen, and the code-image dialog is shown or hidden through the
 * view model's showDialog and hideDialog.
 */
package it.quanolio.shopping.ui.redemption

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.guest.RedemptionActive
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.configStatusBar
import it.quanolio.shopping.factory.strategies.ui.uistrategy.topbars.drawBelowStatusBar
import it.quanolio.shopping.ui.base.topbar.StatusbarConfig
import it.quanolio.shopping.ui.celebration.screen.RedemptionSuccessScreenActivity
import it.quanolio.shopping.ui.composables.drawOverlay
import it.quanolio.shopping.ui.composables.common.CloseButton
import it.quanolio.shopping.ui.composables.common.DashedLine
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.common.ErrorHandlingImageComposable
import it.quanolio.shopping.ui.composables.shape.ConcaveCornerRectangleShape
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.light
import it.quanolio.shopping.ui.composables.theme.mallColors
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.composables.theme.white
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.exhaustive
import kotlin.math.abs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Holds no UI state of its own; everything it draws comes from the view model's flows, and the
 * composables below reach that view model directly in two places, the code-image click and the
 * dialog dismissal.
 */
internal class RedemptionConfirmationActivity : ComponentActivity() {

    /**
     * Built lazily by Koin on first access, reading the config from the launching intent; an
     * intent without the extra passes null as the parameter.
     */
    private val viewModel: RedemptionSuccessViewModel by viewModel {
        parametersOf(intent.getParcelableExtra<RedemptionConfirmationConfig>(REDEMPTION_KEY))
    }

    companion object {
        private const val REDEMPTION_KEY = "redemption"

        /**
         * Callers should start this screen through this factory, because the view model reads its
         * config only from REDEMPTION_KEY.
         */
        fun newIntent(context: Context, redemption: RedemptionActive): Intent =
            Intent(context, RedemptionConfirmationActivity::class.java).apply {
                // The config is stored as a Parcelable and read back with getParcelableExtra, so
                // the type must stay Parcelable.
                putExtra(REDEMPTION_KEY, RedemptionConfirmationConfig.fromRedemption(redemption))

            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keep the redemption code out of screenshots and recent apps
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Together with the full-screen status bar config, content is laid out under the status
        // bar, which is why the close button below gets its own padding.
        drawBelowStatusBar(window)
        configStatusBar(this, StatusbarConfig.showFullScreen)

        setContent {
            // Both flows are collected here, but only the State holders are passed on, wrapped in
            // lambdas, so their values are read only where a provider is invoked deep in the tree.
            val timerState = viewModel.timerState.collectAsState()
            val rollState = viewModel.rollState.collectAsState()
            QuanolioTheme {
                ScreenContent(
                    model = viewModel,
                    counterStateProvider = { timerState },
                    rollStateProvider = { rollState },
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopView in onStop, so a view is tracked each time the screen becomes
        // visible, not just once per creation.
        Events.startView(AnalyticsEvent.ScreenEnum.REDEMPTION_CONFIRMATION)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(AnalyticsEvent.ScreenEnum.REDEMPTION_CONFIRMATION)
    }

    @Composable
    internal fun ScreenContent(
        model: RedemptionSuccessViewModel,
        counterStateProvider: () -> State<RedemptionTimerState>,
        rollStateProvider: () -> State<Double>
    ) {
        // This overload links the view model to the stateless overload below, which previews can
        // call without a view model.
        val redemptionState by model.redemptionState.collectAsState()

        ScreenContent(
            state = redemptionState,
            onCloseClick = { model.onViewEvent(RedemptionSuccessEvent.CloseClicked) },
            onActionClick = { model.onViewEvent(RedemptionSuccessEvent.PickedUpRewardClicked) },
            timerStateProvider = counterStateProvider,
            rollStateProvider = rollStateProvider,
        )

        // Close finishes this activity; SuccessScreen opens the celebration screen on top without
        // finishing this one. Calling exhaustive makes the compiler reject any destination this
        // when does not handle.
        observeNavigationEvents(model) { destination ->
            when(destination) {
                is RedemptionSuccessDestinations.Close -> finish()
                is RedemptionSuccessDestinations.SuccessScreen -> startActivity(RedemptionSuccessScreenActivity.newIntent(this@RedemptionConfirmationActivity))
            }.exhaustive
        }
    }

    @Composable
    private fun ScreenContent(
        state: RedemptionContentState,
        onCloseClick: () -> Unit = {},
        onActionClick: () -> Unit = {},
        timerStateProvider: () -> State<RedemptionTimerState>,
        rollStateProvider: () -> State<Double>,
    ) {

        // All four conditions must hold. Once the timer reports inactive, the dialog drops out of
        // composition even if showImageCodeDialog is still true, and hideDialog is not called in
        // that case.
        if (state.showImageCodeDialog &&
            state.codeImageUrl != null &&
            state.codeImageRatio != null &&
            timerStateProvider().value.isActive
        ) {
            ImageDialog(url = state.codeImageUrl, aspectRatio = state.codeImageRatio)
        }

        // With reverseScrolling set, scroll position zero is the end of the content, so when the
        // card is taller than the screen the action button at the bottom is visible first.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = medium)
                .verticalScroll(rememberScrollState(), reverseScrolling = true),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            // With the matching weighted spacer below, this centers the card vertically in any
            // space left over.
            Spacer(Modifier.weight(1f))

            RedemptionContent(
                modifier = Modifier.padding(horizontal = 16.dp),
                state = state,
                timerStateProvider = timerStateProvider,
                rollStateProvider = rollStateProvider
            )

            Spacer(Modifier.weight(1f))

            // The button slides in and out as showActionButton changes, and a tap sends
            // PickedUpRewardClicked to the view model.
            AnimatedVisibility(state.showActionButton) {
                Column {
                    Spacer(modifier = Modifier.height(24.dp))
                    QuanolioButton(
                        QuanolioButtonState.Enabled(
                            text = stringResource(id = R.string.redemption_confirmation_button),
                            background = mallColors.action,
                            textColor = SolidColor(white),
                            action = onActionClick,
                            startIcon = null
                        )
                    )
                    Spacer(modifier = Modifier.height(24.dp))
                }
            }
        }

        // Composed after the scrolling column, so the close button draws on top of the content and
        // stays pinned to the top end while the content scrolls.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(22.dp),
            contentAlignment = Alignment.TopStart
        ) {
            CloseButton(
                modifier = Modifier.align(Alignment.TopEnd),
                action = onCloseClick,
            )
        }
    }

    @Composable
    private fun RedemptionContent(
        modifier: Modifier = Modifier,
        state: RedemptionContentState,
        timerStateProvider: () -> State<RedemptionTimerState>,
        rollStateProvider: () -> State<Double>
    ) {

        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Rounded top corners plus concave bottom corners, matched by the body's concave top
            // corners, form the ticket notch. The overlay is drawn only while the redemption is
            // not active.
            ErrorHandlingImageComposable(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp, 10.dp))
                    .clip(ConcaveCornerRectangleShape(bottomEnd = 16.dp, bottomStart = 16.dp))
                    .drawOverlay(isEnabled = !state.isActive),
                url = state.imageUrl,
                imageRatio = state.imageRatio
            )

            Column(
                modifier = Modifier
                    .clip(ConcaveCornerRectangleShape(16.dp, 16.dp))
                    .let {
                        // Without a timer the body is the last piece, so it takes the rounded
                        // bottom corners; otherwise the timer bar supplies them.
                        if (!state.showTimer) {
                            it.clip(RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp))
                        } else {
                            it
                        }
                    }
                    .background(Color.White)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .drawOverlay(isEnabled = !state.isActive),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Dashed tear line along the notch between the header and the body.
                DashedLine(
                    dashSpacingDp = 6.dp,
                    dashWidthDp = 2.dp,
                    color = light
                )

                Spacer(modifier = Modifier.height(32.dp))

                Text(
                    modifier = Modifier.padding(bottom = 32.dp),
                    text = state.title,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    color = black,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )

                // Optional line shown only when the state carries a success message.
                if (state.switchPaySuccessMessage != null) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = state.switchPaySuccessMessage,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                        color = black,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // Text takes precedence: when both code and codeImageUrl are set, as in the
                // preview, only the text is shown inline and no tap can open the image dialog.
                if (state.code != null) {
                    Spacer(modifier = Modifier.height(24.dp))
                    Text(
                        text = state.code,
                        fontSize = 36.sp,
                        fontWeight = FontWeight.Bold,
                        color = black,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                } else if (state.codeImageUrl != null) {
                    // The inline image always uses a fixed 2:1 ratio; only the full-width dialog
                    // uses the state's codeImageRatio.
                    ErrorHandlingImageComposable(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Reads the timer straight from the view model rather than from
                                // the provider, so taps are ignored once the timer is inactive.
                                if (viewModel.timerState.value.isActive) viewModel.showDialog()
                            },
                        url = state.codeImageUrl,
                        imageRatio = 2f,
                    )
                } else {
                    // With no code of either kind the body just closes with padding.
                    Spacer(modifier = Modifier.height(16.dp))
                }
            }

            if (state.showTimer) {
                // Reading the timer through its provider here means only this branch recomposes on
                // each tick.
                val timerState by timerStateProvider()
                // The roll ratio is read only inside graphicsLayer below, so a change redraws the
                // layer without recomposing this content.
                val rollRatio = remember { derivedStateOf { rollStateProvider().value } }
                // Recomposes the text only when the formatted string changes, not on every timer
                // emission.
                val counterText by remember { derivedStateOf { secondsToCounterText(timerState.timerSecondsCount) } }

                // The bar uses the action color while the timer is active and falls back to medium
                // once it stops.
                BoxWithConstraints(
                    modifier = Modifier
                        .clip(RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp))
                        .background(
                            if (timerState.isActive) mallColors.action
                            else medium
                        )
                        .fillMaxWidth()
                        .height(56.dp),
                    contentAlignment = Alignment.Center
                ) {

                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .graphicsLayer {
                                // Shifts the gradient by the roll ratio times the bar width in
                                // pixels. For example, a ratio of 0.5 on a 600 px bar moves it 300
                                // px to the right, and 0.0 leaves it in place.
                                translationX = (rollRatio.value * maxWidth.roundToPx()).toFloat()
                            }
                            .background(
                                Brush.horizontalGradient(
                                    listOf(
                                        Color.Transparent,
                                        Color.White.copy(alpha = 0.45f),
                                        Color.Transparent
                                    )
                                )
                            )
                    )

                    // Drawn after the highlight box, so the counter stays above the moving
                    // gradient.
                    Text(
                        text = counterText,
                        color = white,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }

    @Composable
    @Preview
    private fun RedemptionActivityPreview() {
        // Sample state with an inactive redemption but an active timer, so the preview shows the
        // overlays and the action-colored bar together.
        val redemptionState = RedemptionContentState(
            id = 123,
            showActionButton = true,
            isActive = false,
            showTimer = true,
            title = "Merchandise cats",
            imageUrl = "https://upload.wikimedia.org/wikipedia/commons/7/7d/150gizmocat.jpg",
            imageRatio = 1.5f,
            code = "1Q34RT",
            codeImageUrl = "https://upload.wikimedia.org/wikipedia/commons/thumb/2/26/Barcode_EAN8.svg/640px-Barcode_EAN8.svg.png",
            codeImageRatio = 1.6710182f,
            switchPaySuccessMessage = null,
        )

        // Fixed State objects stand in for the flows, so the preview has no animation. Ninety
        // seconds renders as 01:30 with the highlight at rest.
        ScreenContent(
            state = redemptionState,
            timerStateProvider = {
                object : State<RedemptionTimerState> {
                    override val value: RedemptionTimerState =
                        RedemptionTimerState(timerSecondsCount = 90, isActive = true)
                }
            },
            rollStateProvider = {
                object : State<Double> {
                    override val value: Double = 0.0
                }
            },
        )
    }

    /**
     * Formats the magnitude and prepends a minus sign for negative counts. For example, -75
     * formats 75 as "01:15" and returns "-01:15", while 90 returns "01:30".
     */
    private fun secondsToCounterText(seconds: Int) = DateUtils.formatElapsedTime(abs(seconds).toLong()).run {
        if (seconds < 0) "-$this" else this
    }

    /**
     * Only renders the dialog; whether it shows is decided by the caller's condition. A dismiss
     * request, such as a tap outside, is reported to the view model through hideDialog.
     */
    @Composable
    fun ImageDialog(
        url: String,
        aspectRatio: Float
    ) {
        // Turning off the platform default width lets the code image span the full screen width
        // instead of the standard dialog width.
        val dialogProperties = DialogProperties(usePlatformDefaultWidth = false)
        Dialog(onDismissRequest = { viewModel.hideDialog() }, properties = dialogProperties) {
            ErrorHandlingImageComposable(
                modifier = Modifier.fillMaxWidth(),
                url = url,
                imageRatio = aspectRatio
            )
        }
    }
}
