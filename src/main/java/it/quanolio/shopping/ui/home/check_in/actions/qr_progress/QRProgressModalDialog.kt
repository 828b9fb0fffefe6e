/*
 * Shows a bottom-sheet dialog with an action's title and its QR-scan progress, drawn with Compose
 * inside a ComposeView. Callers build it through newInstance, which puts the progress, title and
 * analytics screen into the fragment arguments. onCreateView reads these once into remembered
 * Compose state. The scan button starts QRActivity for a result: a result with both an updated
 * progress and an action name replaces that state and redraws the top section, and any other
 * result dismisses the dialog. The back button dismisses the dialog and opens ActionsModalDialog
 * for the same screen.
 */
package it.quanolio.shopping.ui.home.check_in.actions.qr_progress

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.common.LeftIconTextButton
import it.quanolio.shopping.ui.composables.theme.QuanolioTheme
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.home.check_in.actions.modal.ActionsModalDialog
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.HorizontalProgressIndicator
import it.quanolio.shopping.ui.home.check_in.actions.qr_progress.compose.Progress
import it.quanolio.shopping.ui.qr.scanner.viper.QRActivity
import it.quanolio.shopping.util.events.AnalyticsEvent

class QRProgressModalDialog : BottomSheetDialogFragment() {
    /**
     * The dialog window uses this style resource in place of the default bottom-sheet theme.
     */
    override fun getTheme(): Int = R.style.TransparentBottomSheetDialog

    /**
     * Back button on the left and scan button on the right, pushed apart by SpaceBetween; only the
     * bottom corners are rounded so the bar joins TopSection, which sits above it in the same
     * Column.
     */
    @Composable
    fun BottomBar(
        scanQrButtonAction: () -> Unit,
        backButtonAction: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Color.White,
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = 0.dp,
                        bottomEnd = 18.dp,
                        bottomStart = 18.dp
                    )
                )
                .padding(
                    start = 8.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LeftIconTextButton(
                onClick = { backButtonAction.invoke() },
                text = stringResource(R.string.back),
                iconRes = R.drawable.icon_arrow_left
            )
            // The scan button is always built in the Enabled state, so it can be pressed again
            // after each scan result.
            QuanolioButton(
                quanolioButtonState = QuanolioButtonState.Enabled(
                    text = stringResource(id = R.string.scan_qr_code),
                    action = scanQrButtonAction
                )
            )
        }
    }

    /**
     * Holds no state of its own; it redraws whenever onCreateView passes it a new title or
     * progress from the remembered state.
     */
    @Composable
    fun TopSection(title: String, progress: Progress) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = colorResource(id = R.color.light20),
                    shape = RoundedCornerShape(
                        topStart = 18.dp,
                        topEnd = 18.dp,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .padding(horizontal = 18.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = title,
                color = medium,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(2.dp))
            LeftIconTextButton(
                onClick = { },
                text = stringResource(R.string.information),
                iconRes = R.drawable.info,
            )
            Spacer(modifier = Modifier.height(12.dp))
            HorizontalProgressIndicator(
                progress = progress,
            )
        }
    }

    /**
     * The screen value is read back from the arguments set in newInstance, and the cast throws if
     * it is missing. The dialog is shown on the activity's supportFragmentManager, and the host
     * must be an AppCompatActivity.
     */
    fun openActionsModal() {
        val modalDialog = ActionsModalDialog.newInstance(
            requireArguments().getSerializable(SCREEN_KEY) as AnalyticsEvent.ScreenEnum
        )
        modalDialog.show((requireActivity() as AppCompatActivity).supportFragmentManager, modalDialog.tag)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The !! throws if the arguments hold no progress; newInstance always sets it.
        val progress = requireArguments().getParcelable<Progress>(PROGRESS_KEY)!!
        // Falls back to an empty title when the key is absent.
        val actionName = requireArguments().getString(ACTION_NAME_KEY, "")
        return ComposeView(requireContext()).apply {
            // The composition is released with the fragment's view lifecycle, so it is rebuilt
            // each time onCreateView creates a new view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(this@QRProgressModalDialog.viewLifecycleOwner))
            setContent {
                // remember keeps these values only for this composition; a recreated view starts
                // again from the arguments, which still hold the original progress and title.
                val progressFlow = remember { mutableStateOf(progress) }
                val actionNameFlow = remember { mutableStateOf(actionName) }

                // The callback runs when QRActivity finishes and gets whatever Intent that
                // activity set as its result.
                val startForResult = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.StartActivityForResult()
                ) { result: ActivityResult ->
                    val updatedProgress = result.data?.getParcelableExtra<Progress>(UPDATED_PROGRESS_KEY)
                    // result.data is null when the activity sets no result Intent, so both values
                    // are null and the else branch dismisses the dialog.
                    val updatedActionName = result.data?.getStringExtra(ACTION_NAME_KEY)
                    // Without an updated progress and action name from the scanner the dialog is closed
                    if (updatedProgress != null && updatedActionName != null) {
                        // Writing the state values makes the Column below recompose with the new
                        // title and progress.
                        progressFlow.value = updatedProgress
                        actionNameFlow.value = updatedActionName
                    } else {
                        this@QRProgressModalDialog.dismiss()
                    }
                }

                QuanolioTheme {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // Reading .value here ties this scope to both states, so updates from the
                        // launcher callback reach TopSection.
                        TopSection(actionNameFlow.value, progressFlow.value)
                        // Scanning reuses the single launcher above; going back dismisses first
                        // and then opens the actions modal.
                        BottomBar(
                            scanQrButtonAction = {
                                startForResult.launch(
                                    Intent(this@apply.context, QRActivity::class.java)
                                )
                            },
                            backButtonAction = {
                                this@QRProgressModalDialog.dismiss()
                                openActionsModal()
                            }
                        )
                    }
                }
            }
        }
    }

    /**
     * PROGRESS_KEY and SCREEN_KEY are used only inside this class. ACTION_NAME_KEY is both the
     * argument key for the title and the extra key read from the scan result, and
     * UPDATED_PROGRESS_KEY names the result extra for the new progress.
     */
    companion object {
        private const val PROGRESS_KEY = "progress_key"
        private const val SCREEN_KEY = "screen_key"

        const val ACTION_NAME_KEY = "action_name_key"
        const val UPDATED_PROGRESS_KEY = "updated_progress_key"

        /**
         * For example, newInstance(title, progress, screen) stores progress under PROGRESS_KEY,
         * title under ACTION_NAME_KEY and screen under SCREEN_KEY. onCreateView and
         * openActionsModal read them back under the same keys.
         */
        fun newInstance(
            title: String,
            progress: Progress,
            screen: AnalyticsEvent.ScreenEnum
        ) = QRProgressModalDialog()
            .apply {
                arguments = bundleOf(
                    PROGRESS_KEY to progress,
                    ACTION_NAME_KEY to title,
                    SCREEN_KEY to screen
                )
            }
    }
}
