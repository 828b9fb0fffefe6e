/*
 * Fills in the base success screen for a claimed voucher: a confetti animation tinted with the
 * mall's state colour, no upper button, a fixed title, and the voucher name from the intent as
 * description.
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

/**
 * Shown after a voucher is claimed; the description is the voucher's name.
 */
class VoucherSuccessScreenActivity : BaseSuccessScreenActivity() {

    companion object {
        private const val VOUCHER_NAME = "voucher_name"

        /**
         * The only place the name is put in; an intent without it shows an empty description.
         */
        fun newIntent(context: Context, name: String): Intent {
            return Intent(context, VoucherSuccessScreenActivity::class.java).putExtra(VOUCHER_NAME, name)
        }
    }

    @Composable
    override fun AnimatedView() {
        // Only the animation layer named "state color" is tinted; the other layers keep their own
        // colours.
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

    /**
     * Returns nothing, so no upper button is drawn.
     */
    @Composable
    override fun UpperButton() = Unit

    override fun title(): String = getString(R.string.voucher_claimed)

    override fun description(): String = intent.getStringExtra(VOUCHER_NAME) ?: ""
}
