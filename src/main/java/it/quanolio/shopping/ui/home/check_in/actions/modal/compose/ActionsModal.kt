/*
 * Draws the actions sheet from HorizontalActionsViewModel's state: a header row, a subtitle, then
 * a spinner, a retry button or one card per loaded item. Card and info taps call back into the
 * view model with the card's index and the screen passed as eventNamespace; info taps also pass
 * the sheet title. The points icon calls onPointsIconTap. Each new state from the view model
 * recomposes the sheet.
 */
package it.quanolio.shopping.ui.home.check_in.actions.modal.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.R
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.medium
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.ActionTriggerItemState
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel
import it.quanolio.shopping.ui.home.check_in.actions.horizontal.HorizontalActionsViewModel.ActionsState
import it.quanolio.shopping.util.events.AnalyticsEvent

/**
 * The "get points" sheet: a title with a points-info icon, a subtitle and one card per action
 * trigger. Tapping a card runs its action; a card with information has an info button.
 */
@Composable
fun ActionsModal(
    actionsRowViewModel: HorizontalActionsViewModel,
    eventNamespace: AnalyticsEvent.ScreenEnum,
    title: String,
    subtitle: String,
    onPointsIconTap: () -> Unit
) {
    // collectAsState recomposes this function on each emission, starting from the current value,
    // which is Loading during the first load.
    val state by actionsRowViewModel.state.collectAsState()
    // The whole sheet scrolls, so a long trigger list stays reachable inside the bottom sheet.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // weight(1f) takes the row's spare width, so the info icon sits at the right end.
            Text(title, color = black, fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            Image(
                painterResource(R.drawable.info),
                contentDescription = stringResource(R.string.points_and_prizes),
                modifier = Modifier.size(24.dp).clickable { onPointsIconTap() }
            )
        }
        Text(subtitle, color = medium)
        // current copies the delegated state so the smart cast to Loaded holds inside its branch.
        when (val current = state) {
            // align is the ColumnScope modifier, so it centers only the spinner.
            ActionsState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            // Retry calls loadActions, which sets Loading first, so the spinner replaces the
            // button while reloading.
            ActionsState.Error -> TextButton(onClick = { actionsRowViewModel.loadActions() }) {
                Text(stringResource(R.string.try_again))
            }
            is ActionsState.Loaded -> current.items.forEachIndexed { index, item ->
                ActionCard(
                    item = item,
                    onClick = { actionsRowViewModel.onActionClicked(index, eventNamespace) },
                    onInfoClick = { actionsRowViewModel.onActionInfoClicked(index, title, eventNamespace) }
                )
            }
        }
    }
}

@Composable
private fun ActionCard(item: ActionTriggerItemState, onClick: () -> Unit, onInfoClick: () -> Unit) {
    // The whole card is clickable. The info icon has its own clickable, which takes taps on the
    // icon instead of the card.
    Card(modifier = Modifier.fillMaxWidth().clickable { onClick() }, elevation = 2.dp) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(item.title, color = black, fontWeight = FontWeight.Bold)
                // A null subtitle draws nothing, while an empty one still adds an empty Text.
                item.subtitle?.let { Text(it, color = MaterialTheme.colors.primary) }
                // Progress is drawn only when it has text; null and "" both skip it.
                if (!item.progress.isNullOrEmpty()) {
                    Text(item.progress, color = medium)
                }
            }
            // The checkmark and the info icon are independent, so a completed card with a
            // description shows both.
            if (item.completed) {
                // A null contentDescription marks the checkmark as decorative for accessibility.
                Image(painterResource(R.drawable.checkmark), contentDescription = null, modifier = Modifier.size(24.dp))
            }
            if (item.description) {
                // The spacer comes only with the info icon, so without one the checkmark stays at
                // the edge.
                Spacer(modifier = Modifier.width(8.dp))
                Image(
                    painterResource(R.drawable.info),
                    contentDescription = stringResource(R.string.information),
                    modifier = Modifier.size(24.dp).clickable { onInfoClick() }
                )
            }
        }
    }
}
