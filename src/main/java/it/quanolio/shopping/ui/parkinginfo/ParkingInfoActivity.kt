/*
 * Shows a Compose screen with a text taken from a string resource and, optionally, a button to add
 * a license plate. The caller builds the intent with newIntent, which stores the resource id. The
 * lazily created view model receives the resolved text, and its uiState drives a stateless layout.
 * Button clicks and dialog button presses go back to the view model as events. Navigation events
 * come back from it and open the profile completion dialog. onStart and onStop open and close an
 * analytics view for the screen.
 */
package it.quanolio.shopping.ui.parkinginfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.appbar.AppBarButtonConfig
import it.quanolio.shopping.ui.composables.appbar.QuanolioTopAppBar
import it.quanolio.shopping.ui.composables.appbar.setContentWithTopAppBar
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.theme.appBarBackground
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.dialogs.observeErrorDialogEvents
import it.quanolio.shopping.ui.home.check_in.actions.completeprofile.CompleteProfileModalDialog
import it.quanolio.shopping.ui.navigation.observeNavigationEvents
import it.quanolio.shopping.util.exhaustive
import it.quanolio.shopping.util.events.AnalyticsEvent
import it.quanolio.shopping.util.events.model.Events
import it.quanolio.shopping.util.widgets.getStringSafe
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * A screen showing parking information, with an optional button to add a license plate.
 */
class ParkingInfoActivity : AppCompatActivity() {

    // The view model receives the text resolved from the resource id passed in the intent
    private val viewModel by viewModel<ParkingInfoViewModel> {
        // getIntExtra falls back to 0 when the extra is absent, and that 0 is passed on to
        // getStringSafe, so callers should build the intent with newIntent.
        parametersOf(getStringSafe(intent.getIntExtra(EMPTY_TEXT_KEY, 0)))
    }

    /**
     * Renders the stateless layout with a fixed state and the default no-op button action, so no
     * view model is needed.
     */
    @Composable
    private fun RedemptionActivityPreview() {
        ScreenContent(
            state = ParkingInfoState(true, "Button")
        )
    }

    @Composable
    private fun ScreenContent(model: ParkingInfoViewModel) {
        // Each new uiState emission triggers recomposition with the latest state.
        val state by model.uiState.collectAsState()
        // The button only reports AddLicensePlateClicked; the view model decides whether to emit a
        // navigation destination in response.
        ScreenContent(
            state = state,
            buttonAction = { model.onViewEvent(ParkingInfoUiEvent.AddLicensePlateClicked) },
        )

        // Started once per view model, not on every recomposition.
        LaunchedEffect(model) { this@ParkingInfoActivity.observeNavigationEvents(model) { screenDestination ->
            when (screenDestination) {
                is ParkingInfoDestinations.AddLicensePlate -> {
                    // The dialog is built from the destination's dynamic field and screen enum and
                    // attached to this activity's fragment manager under a fixed tag.
                    CompleteProfileModalDialog
                        .newInstance(screenDestination.dynamicField, screenDestination.screenEnum, false)
                        .show(supportFragmentManager, "CompleteProfileModalDialog")
                }
            }.exhaustive
        } }

        // Unlike the navigation observer, this call is not wrapped in an effect, so it runs on
        // every recomposition of this function.
        this.observeErrorDialogEvents(model) { dialogType, dialogButtonType ->
            model.onViewEvent(ParkingInfoUiEvent.DialogButtonClicked(dialogType, dialogButtonType))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is first accessed inside the content lambda, so it is created after
        // super.onCreate, when the intent is readable. The close icon simply finishes the
        // activity.
        setContentWithTopAppBar(
            topAppBar = {
                QuanolioTopAppBar(
                    title = stringResource(R.string.parking),
                    backgroundColor = appBarBackground,
                    onBackNavigationConfig = AppBarButtonConfig.Shown(
                        iconVector = Icons.Default.Close,
                        action = { finish() }
                    )
                )
            },
            content = { ScreenContent(model = viewModel) }
        )
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopView in onStop, so each visible period of the screen is tracked as one
        // view.
        Events.startView(screenEnum = AnalyticsEvent.ScreenEnum.PARKING_INFO)
    }

    override fun onStop() {
        super.onStop()
        Events.stopView(screenEnum = AnalyticsEvent.ScreenEnum.PARKING_INFO)
    }

    @Composable
    private fun ScreenContent(
        state: ParkingInfoState,
        buttonAction: () -> Unit = {},
    ) {
        // Lays out the optional text at the top and the optional button at the bottom of the full
        // screen.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null emptyText renders no text at all, and the spacer below still fills the space.
            state.emptyText?.let {
                Text(
                    text = it,
                    color = black,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W400,
                    modifier = Modifier.padding(horizontal = 19.dp, vertical = 24.dp)
                )
            }

            // The weight takes all remaining height, which pushes the button to the bottom edge.
            Spacer(Modifier.weight(1f))

            // The 24dp bottom gap is added only together with the button.
            if (state.showButton) {
                QuanolioButton(
                    quanolioButtonState = QuanolioButtonState.Enabled(state.buttonText, action = buttonAction)
                )
                Spacer(Modifier.height(24.dp))
            }
        }
    }

    companion object {
        private const val EMPTY_TEXT_KEY = "empty_text_key"
        /**
         * emptyText must be a string resource id; it is stored under the same key the view model
         * initializer reads.
         */
        fun newIntent(context: Context, @StringRes emptyText: Int): Intent =
            Intent(context, ParkingInfoActivity::class.java).apply {
                putExtra(EMPTY_TEXT_KEY, emptyText)
            }

    }
}
