/*
 * Builds a reward celebration on the base success screen. A caller creates the launch intent with
 * newIntent, and the overrides read the same extras back for the title, description, animation and
 * button. The animation area plays confetti behind a half-width card of the reward. The button
 * opens that reward's details and then closes this screen. The card is parsed from the intent on
 * every getRewardCardConfig call, so the animation and the button action both read the same extra.
 */
package it.quanolio.shopping.ui.celebration.screen

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.res.stringResource
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.celebration.BaseSuccessScreenActivity
import it.quanolio.shopping.ui.composables.common.QuanolioButton
import it.quanolio.shopping.ui.composables.common.QuanolioButtonState
import it.quanolio.shopping.ui.composables.common.ItemCardView
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.ui.rewards.details.RewardDetailsActivity

class ActionRewardSuccessScreenActivity : BaseSuccessScreenActivity() {

    companion object {

        private const val SUCCESS_TITLE_KEY = "success_title"
        private const val SUCCESS_MESSAGE_KEY = "success_message"
        private const val ITEM_CARD_KEY = "itemCard"

        /**
         * Stores the title, message and card config under the keys above. The config is read back
         * with getParcelable, so it travels in the intent as a Parcelable.
         */
        fun newIntent(
            context: Context,
            successTitle: String,
            successMessage: String,
            rewardCardConfig: RowRewardCardConfig
        ): Intent {
            return Intent(context, ActionRewardSuccessScreenActivity::class.java).apply {
                putExtra(SUCCESS_TITLE_KEY, successTitle)
                putExtra(SUCCESS_MESSAGE_KEY, successMessage)
                putExtra(ITEM_CARD_KEY, rewardCardConfig)
            }
        }
    }

    @Composable
    private fun ActionRewardSuccessScreenPreview() {
        ScreenContent("title", "description")
    }

    @Composable
    override fun AnimatedView() {
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.confetti_reward))
        // The box fills the width with aspect ratio 1, so the confetti and the centered card share
        // one square frame.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f),
            contentAlignment = Alignment.Center
        ) {
            LottieAnimation(
                composition = composition,
                modifier = Modifier.fillMaxSize()
            )
            // Inspection mode has no intent extras, so sample data is shown instead
            val itemCardConfig = if (LocalInspectionMode.current) {
                RowRewardCardConfig.getTestData()
            } else {
                getRewardCardConfig()
            }
            // With no card extra, the confetti plays on its own.
            if (itemCardConfig != null)
                ItemCardView(
                    modifier = Modifier.fillMaxWidth(0.5f),
                    textsMaxLines = 2,
                    itemCardConfig
                )
        }
    }

    @Composable
    override fun UpperButton() {
        QuanolioButton(
            quanolioButtonState = QuanolioButtonState.Enabled(stringResource(R.string.view_prize), action = {
                getRewardCardConfig()?.apply {
                    startActivity(
                        RewardDetailsActivity.createIntent(
                            this@ActionRewardSuccessScreenActivity, id, intArrayOf(id), serializedContent
                        )
                    )
                }
                finish()
            }),
            modifier = Modifier.fillMaxWidth()
        )
    }

    /**
     * Bundle.getString with a default returns "" when extras exist but lack the key. The signed-up
     * title resource is used only when the intent has no extras at all.
     */
    override fun title(): String =
        intent.extras?.getString(SUCCESS_TITLE_KEY, "") ?: getString(R.string.signed_up_title)

    override fun description(): String =
        intent.extras?.getString(SUCCESS_MESSAGE_KEY, "") ?: ""

    /**
     * Null when the intent has no extras or nothing is stored under ITEM_CARD_KEY.
     */
    private fun getRewardCardConfig() = intent.extras?.getParcelable<RowRewardCardConfig>(ITEM_CARD_KEY)

}
