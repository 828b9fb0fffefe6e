/*
 * Fills the base success screen with a fixed signed-up title, a message passed in through
 * newIntent, and a confetti animation recoloured from the mall theme. It leaves the upper button
 * slot empty, so only the message extra is ever read from the intent.
 */
package it.quanolio.shopping.ui.celebration.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.celebration.BaseSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.LottieTintMode
import it.quanolio.shopping.ui.composables.common.TintedLottieAnimation
import it.quanolio.shopping.ui.composables.theme.mallColors

class QrSuccessScreenActivity : BaseSuccessScreenActivity() {

    companion object {

        private const val SUCCESS_MESSAGE_KEY = "success_message"

        fun newIntent(context: Context, successMessage: String): Intent {
            return Intent(context, QrSuccessScreenActivity::class.java).apply {
                putExtra(SUCCESS_MESSAGE_KEY, successMessage)
            }
        }
    }

    @Composable
    override fun AnimatedView() {
        // Each tint pairs a theme colour with the layer names it targets. Layers named "action
        // color" get mallColors.action, and layers named "state color" get mallColors.state.
        TintedLottieAnimation(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            rawRes = R.raw.confetti_cone,
            tintMode = LottieTintMode.Layers(
                listOf(
                    LottieTintMode.LayersColorTint(
                        mallColors.action,
                        listOf("action color")
                    ),
                    LottieTintMode.LayersColorTint(
                        mallColors.state,
                        listOf("state color")
                    )
                )
            )
        )
    }

    @Composable
    override fun UpperButton() = Unit

    override fun title(): String = getString(R.string.signed_up_title)

    /**
     * Empty when the message extra or the whole extras bundle is missing.
     */
    override fun description(): String = intent.extras?.getString(SUCCESS_MESSAGE_KEY, "") ?: ""

}
