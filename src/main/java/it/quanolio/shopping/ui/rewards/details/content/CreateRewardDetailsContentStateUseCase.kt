/*
 * Turns one reward plus its redeemed flag into the full content state for the details page. It
 * derives the cost styling, the optional info bar, the warning text and the slider button from the
 * reward's flags and localized strings.
 */
package it.quanolio.shopping.ui.rewards.details.content

import it.quanolio.shopping.R
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.domain.common.usecase.IGetStringUseCase
import it.quanolio.shopping.util.pluralization.PluralType
import it.quanolio.shopping.util.pluralization.PluralWord

import java.util.regex.Pattern

class CreateRewardDetailsContentStateUseCase(
    private val getString: IGetStringUseCase
): ICreateRewardDetailsContentStateUseCase {

    /**
     * There is no info bar when info is empty; time-limited rewards get the time icon, and all
     * others get the amount icon.
     */
    private fun getRewardInfoConfig(reward: RowItem.Reward): InfoBarConfig? {
        return if (reward.info.isNotEmpty()) InfoBarConfig(
            iconRes = if (reward.isTimeLimited) {
                R.drawable.icon_time_large
            } else {
                R.drawable.icon_amount_large
            },
            infoText = reward.info
        ) else null
    }

    /**
     * Redeemable rewards show their own warning. Otherwise a non-empty errorMessage is shown with
     * every literal [POINTS] replaced by the pluralized points word for the cost, so a cost of 250
     * uses Counted(250). Pattern.quote keeps the brackets literal instead of letting them form a
     * character class.
     */
    private fun getRewardWarning(reward: RowItem.Reward): String? {
        return when {
            reward.userCanRedeem -> reward.warning
            reward.errorMessage.isNotEmpty() -> reward.errorMessage.replace(
                Pattern.quote("[POINTS]").toRegex(),
                getString(PluralWord.Points, PluralType.Counted(reward.cost))
            )
            else -> null
        }
    }

    /**
     * The text prefers redeemed over redeemable, while the background ignores isRedeemed. For
     * example, a redeemed exclusive reward the user can redeem gets the redeemed text and the gold
     * background, and it is disabled.
     */
    private fun prepareButtonState(reward: RowItem.Reward, isRedeemed: Boolean): RedeemSliderState {
        return RedeemSliderState(
            text = if (isRedeemed) {
                getString(R.string.prize_redeemed)
            } else if (reward.userCanRedeem) {
                getString(R.string.redeem)
            } else {
                getString(R.string.cant_redeem)
            },
            backgroundRes = when {
                !reward.userCanRedeem -> R.drawable.shape_button_disabled
                reward.isExclusive -> R.drawable.shape_button_goldish
                else -> R.drawable.shape_button_primary
            },
            isEnabled = reward.userCanRedeem && !isRedeemed
        )
    }

    private fun prepareCostState(reward: RowItem.Reward): CostState {
        return CostState(
            text = reward.cost.toString(),
            costTextColorRes = if (reward.isExclusive) {
                R.color.goldish_colour
            } else {
                R.color.black
            },
            costTextAlpha = if (reward.userCanRedeem) {
                1f
            } else {
                .3f
            }
        )
    }

    override operator fun invoke(reward: RowItem.Reward, isRedeemed: Boolean) = RewardDetailsContentState(
        image = reward.thumbnail,
        showExclusiveLabel = reward.isExclusive,
        nameText = reward.name,
        costState = prepareCostState(reward),
        infoBarConfig = getRewardInfoConfig(reward),
        descriptionText = reward.description,
        warningText = getRewardWarning(reward),
        detailText = reward.helpText,
        swipeButtonState = prepareButtonState(reward, isRedeemed)
    )
}
