/*
 * Shows ExpandableListViewModel's cards in a lazy column of Material cards, each with a clickable
 * header (icon, headline, and the first hours for opening-hours cards). A header tap calls
 * onCardClicked with the row index. The view model then emits a new list with that card flipped,
 * and collecting it recomposes the column. An open card shows content chosen by its CardConfig
 * subtype. The map card's button goes through the view model to the navigator.
 */
package it.quanolio.shopping.ui.composables.screen.expandable_list

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.common.ItemCardView
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigMap
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigOpeningHours
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigReward
import it.quanolio.shopping.ui.composables.screen.expandable_list.card.CardConfigSimpleText

/**
 * The list of expandable cards: tapping a card's header opens or closes it.
 */
@Composable
fun ExpandableList(viewModel: ExpandableListViewModel) {
    // collectAsState subscribes to the StateFlow. Each list that onCardClicked publishes triggers
    // a recomposition that redraws the rows.
    val cards = viewModel.cards.collectAsState().value
    LazyColumn(modifier = Modifier.padding(horizontal = 16.dp)) {
        // The index here is the card's position in the view model's list, the same index
        // onCardClicked uses to find and replace the card.
        itemsIndexed(cards) { index, card ->
            Card(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                shape = RoundedCornerShape(10.dp),
                elevation = 3.dp
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // Only the header row is clickable, so taps on an open card's content, such as
                    // the map button, don't close the card.
                    Row(
                        modifier = Modifier.fillMaxWidth().clickable { viewModel.onCardClicked(index) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is a drawable resource id from the config and is purely
                        // decorative, so it has no content description.
                        Image(painterResource(card.config.icon), contentDescription = null, modifier = Modifier.size(24.dp))
                        Spacer(Modifier.width(12.dp))
                        // Weight 1 gives the texts all the row width left after the 24 dp icon and
                        // the 12 dp spacer.
                        Column(modifier = Modifier.weight(1f)) {
                            // Opening-hours cards add their first day's hours under the headline,
                            // so that line is visible even while the card is closed.
                            Text(card.config.headline, fontWeight = FontWeight.Bold)
                            (card.config as? CardConfigOpeningHours)?.let { Text(it.startOpeningHours) }
                        }
                    }
                    // The content is composed only while the card is open. A closed card is just
                    // its header.
                    if (card.expanded) {
                        Spacer(Modifier.size(8.dp))
                        // The when expression covers all four CardConfig subtypes, so each open
                        // card shows exactly one kind of content.
                        when (val config = card.config) {
                            is CardConfigOpeningHours -> {
                                config.items.forEach { Text(it) }
                                // A blank note, including one of only whitespace, adds no line.
                                if (config.note.isNotBlank()) Text(config.note)
                            }
                            is CardConfigMap -> {
                                Text(config.address)
                                // The address string goes to onMapClicked, which passes it to the
                                // navigator's openMap. The coordinates are not used here.
                                TextButton(onClick = { viewModel.onMapClicked(config.address) }) {
                                    Text(stringResource(R.string.find_your_way_to_us))
                                }
                            }
                            is CardConfigReward -> {
                                Text(config.description)
                                // The reward preview takes half of the card's width, and its title
                                // and subtitle stop at two lines each.
                                ItemCardView(modifier = Modifier.fillMaxWidth(0.5f), textsMaxLines = 2, rowItemCardConfig = config.rowRewardItem)
                            }
                            is CardConfigSimpleText -> Text(config.description)
                        }
                    }
                }
            }
        }
    }
}
