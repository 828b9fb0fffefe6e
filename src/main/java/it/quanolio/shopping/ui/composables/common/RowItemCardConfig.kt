package it.quanolio.shopping.ui.composables.common

/**
 * What an ItemCardView shows: an image of the given width/height ratio above a title and subtitle.
 */
interface RowItemCardConfig {
    val imageUrl: String
    val imageRatio: Float
    val title: String
    val subtitle: String
}
