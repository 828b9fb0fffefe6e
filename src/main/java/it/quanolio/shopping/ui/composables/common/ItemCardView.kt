/*
 * Draws a rounded, elevated card with a full-width image above a title and subtitle, all taken
 * from a RowItemCardConfig, plus a private preview that feeds it test data.
 */
package it.quanolio.shopping.ui.composables.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import it.quanolio.shopping.ui.composables.theme.black
import it.quanolio.shopping.ui.composables.theme.medium

/**
 * textsMaxLines caps both texts, and the default Int.MAX_VALUE means no limit; only the title
 * ellipsizes when cut, while the subtitle is simply clipped.
 */
@Composable
fun ItemCardView(modifier: Modifier = Modifier, textsMaxLines: Int = Int.MAX_VALUE, rowItemCardConfig: RowItemCardConfig) {

    Card(modifier = modifier, shape = RoundedCornerShape(10.dp), elevation = 3.dp) {
        Column(modifier = Modifier) {
            // Sizing from imageRatio is left to the hosted view's loadImage.
            ErrorHandlingImageComposable(modifier = Modifier.fillMaxWidth(), url = rowItemCardConfig.imageUrl, imageRatio = rowItemCardConfig.imageRatio)

            // SpaceEvenly only matters if this column gets more height than the texts need; with
            // wrap-content height it has no visible effect.
            Column(modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp), verticalArrangement = Arrangement.SpaceEvenly) {
                Text(text = rowItemCardConfig.title, color = black,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = textsMaxLines)
                Spacer(modifier = Modifier.height(4.dp))
                Text(text = rowItemCardConfig.subtitle, color = medium,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.W500,
                        maxLines = textsMaxLines)
            }
        }
    }
}

@Composable
private fun ItemCardPreview() {
    // A RowRewardCardConfig is passed where a RowItemCardConfig is expected, so it must be a
    // subtype or this call would not compile.
    val config = RowRewardCardConfig.getTestData()
    ItemCardView(modifier = Modifier.width(600.dp), rowItemCardConfig = config)
}
