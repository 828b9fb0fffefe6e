package it.quanolio.shopping.api.model.rows

import com.google.gson.annotations.SerializedName

/**
 * One row of a rows screen, as RowsParser builds it. The field names serialise to the JSON keys
 * RowsParser reads, so rows cached with the app's Gson parse back the same.
 */
sealed class Row {

    abstract val id: Int
    abstract val title: String
    abstract val rowType: RowType

    /**
     * A carousel of items.
     */
    data class List(
        override val id: Int,
        @SerializedName("row_type") val type: RowType,
        override val title: String,
        val seeAll: String,
        val ratio: Float,
        val seeAllExtra: String,
        val items: MutableList<RowItem>,
        val description: String,
        @SerializedName("show_follow_more_shops") val showFollowsMore: Boolean
    ) : Row() {

        override val rowType: RowType get() = type

        val seeAllUrl: String get() = seeAll

        /**
         * True while any item is still a loading placeholder (id -1).
         */
        val isLoadingContent: Boolean get() = items.any { it.id == -1 }

        fun showShowFollowShops(): Boolean = showFollowsMore
    }

    /**
     * A row showing one item.
     */
    data class Single(
        override val id: Int,
        @SerializedName("row_type") val type: RowType,
        override val title: String,
        val seeAll: String,
        val ratio: Float,
        val seeAllExtra: String,
        val item: RowItem
    ) : Row() {

        override val rowType: RowType get() = type
    }

    /**
     * A row that could not be parsed.
     */
    object Unknown : Row() {
        override val id: Int get() = -1
        override val title: String get() = ""
        override val rowType: RowType get() = RowType.UNKNOWN
    }
}
