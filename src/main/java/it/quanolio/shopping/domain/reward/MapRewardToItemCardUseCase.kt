/*
 * Turns a nullable reward into the card configuration used for a row; a null reward gives a null
 * card.
 */
package it.quanolio.shopping.domain.reward

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.ui.composables.common.RowRewardCardConfig
import it.quanolio.shopping.util.pluralization.Plural
import it.quanolio.shopping.util.pluralization.PluralType

class MapRewardToItemCardUseCase(
    private val gson: Gson
) : IMapRewardToItemCardUseCase {

    override operator fun invoke(reward: RowItem.Reward?): RowRewardCardConfig? {
        reward ?: return null

        return RowRewardCardConfig(
            id = reward.id,
            title = reward.name,
            subtitle = "${reward.cost} ${Plural.points(PluralType.Counted(reward.cost))}",
            backgroundUrl = reward.thumbnail.urls?.mobile ?: "",
            cardDetailsJson = gson.toJson(listOf(reward), object : TypeToken<List<RowItem.Reward>>() {}.type)
        )
    }
}
