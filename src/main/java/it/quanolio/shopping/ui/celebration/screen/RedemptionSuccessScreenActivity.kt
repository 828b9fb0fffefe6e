/*
 * Fills the base success screen with a fixed "enjoy your reward" title, an empty description and a
 * confetti animation tinted with the theme's state colour. newIntent adds no extras, since nothing
 * here reads the intent.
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

class RedemptionSuccessScreenActivity : BaseSuccessScreenActivity() {

    companion object {

        fun newIntent(context: Context): Intent {
            return Intent(context, RedemptionSuccessScreenActivity::class.java)
        }
    }

    @Composable
    override fun AnimatedView() {
        // Only layers named "state color" are recoloured, using mallColors.state.
        TintedLottieAnimation(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            rawRes = R.raw.confetti_redemption,
            tintMode = LottieTintMode.Layers(
                listOf(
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

    override fun title(): String = getString(R.string.enjoy_your_reward)

    override fun description(): String = ""

}
