/*
 * Converts one JSON row object into a Row model. invoke reads "row_type", matches it to a RowType
 * and passes it to parseRow, which builds a Row.List or a Row.Single depending on that type. List
 * rows run each element through a reified generic that picks the item parser from the element
 * class. When "items" is absent, loading placeholders take the place of the elements. The item
 * parsers and Gson are fetched lazily from Koin on first use, and any exception raised during the
 * parse becomes Row.Unknown.
 */
package it.quanolio.shopping.api.parser.rows

import com.google.gson.Gson
import com.google.gson.JsonObject

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.model.rows.RowType
import it.quanolio.shopping.api.parser.rows.items.activity.ActivityItemParser
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionItemParser
import it.quanolio.shopping.api.parser.rows.items.post.PostItemParser
import it.quanolio.shopping.api.parser.rows.items.reward.RewardItemParser
import it.quanolio.shopping.sdk.models.Media
import it.quanolio.shopping.sdk.models.Urls

class RowsParser : KoinComponent {
    // Dependencies are resolved lazily from the container's root scope
    private val parsePost: PostItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<PostItemParser>()
    }
    private val parseReward: RewardItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<RewardItemParser>()
    }
    private val parseCompetition: CompetitionItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<CompetitionItemParser>()
    }
    private val parseActivity: ActivityItemParser by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<ActivityItemParser>()
    }
    private val gson: Gson by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<Gson>()
    }

    /**
     * The reified T decides which parser handles every element, so all items in one row share a
     * single class. A missing "items" key yields four placeholders instead. An "items" value that
     * is not an array of objects throws, and invoke turns that into Row.Unknown.
     */
    private inline fun <reified T : RowItem> getListRowItems(json: JsonObject): List<RowItem> {
        return if (!json.has("items")) {
            getLoadingItems<T>(4)
        } else {
            val jsonList = json["items"].asJsonArray.map { it.asJsonObject }
            jsonList.map { listItemJson ->
                parseRowItemSafe(listItemJson) {
                    when (T::class) {
                        RowItem.Activity::class -> parseActivity(it)
                        RowItem.Film::class -> parseFilmItem(it)
                        RowItem.Reward::class -> parseReward(it)
                        RowItem.Post::class -> parsePost(it)
                        RowItem.Competition::class -> parseCompetition(it)
                        else -> throw Exception("T must be an instance of RowItem")
                    }
                }
            }.toMutableList()
        }
    }

    /**
     * Each slot is the same shared loadingObject, so size 4 with Post gives four references to
     * RowItem.Post.loadingObject rather than four distinct objects.
     */
    private inline fun <reified T : RowItem> getLoadingItems(size: Int): List<RowItem> = mutableListOf<RowItem>().apply {
        repeat(size) {
            when (T::class) {
                RowItem.Activity::class -> add(RowItem.Activity.loadingObject as T)
                RowItem.Film::class -> add(RowItem.Film.loadingObject as T)
                RowItem.Post::class -> add(RowItem.Post.loadingObject as T)
                RowItem.Reward::class -> add(RowItem.Reward.loadingObject as T)
                RowItem.Competition::class -> add(RowItem.Competition.loadingObject as T)
                else -> throw Exception("T must be an instance of RowItem")
            }
        }
    }

    /**
     * REWARD_CATEGORY reuses the Reward element parser. The else branch is reached only if this is
     * called with a non-list type, because parseRow calls it just for the six list types.
     */
    private fun getListRowItems(json: JsonObject, rowType: RowType): List<RowItem> = when (rowType) {
        RowType.ACTIVITIES -> getListRowItems<RowItem.Activity>(json)
        RowType.FILMS -> getListRowItems<RowItem.Film>(json)
        RowType.POSTS -> getListRowItems<RowItem.Post>(json)
        RowType.REWARDS -> getListRowItems<RowItem.Reward>(json)
        RowType.REWARD_CATEGORY -> getListRowItems<RowItem.Reward>(json)
        RowType.COMPETITIONS -> getListRowItems<RowItem.Competition>(json)
        else -> mutableListOf()
    }

    private fun getSingleRowItem(json: JsonObject, rowType: RowType): RowItem {
        // A missing or non-object "item" throws here, before the safe wrapper is entered, so the
        // whole row becomes Row.Unknown rather than a single unknown item.
        val jsonItem = json["item"].asJsonObject
        return parseRowItemSafe(jsonItem) {
            when (rowType) {
                RowType.ACTIVITY -> parseActivity(jsonItem)
                RowType.FILM -> parseFilmItem(jsonItem)
                RowType.REWARD -> parseReward(jsonItem)
                RowType.POST -> parsePost(jsonItem)
                RowType.COMPETITION -> parseCompetition(jsonItem)
                else -> RowItem.Unknown
            }
        }
    }

    private fun getRowType(json: JsonObject): RowType {
        // Either spelling is accepted, so a value equal to an enum constant's name matches even
        // when it differs from serializedName. A missing "row_type" throws and ends up as
        // Row.Unknown.
        return RowType.values().firstOrNull {
            it.serializedName == json["row_type"].asString || it.name == json["row_type"].asString
        } ?: RowType.UNKNOWN
    }

    fun invoke(jsonObject: JsonObject): Row {
        // runCatching catches every Throwable from getRowType and parseRow, so callers never see a
        // parse exception, only Row.Unknown.
        return runCatching {
            val rowType = getRowType(jsonObject)
            when (rowType) {
                RowType.UNKNOWN -> Row.Unknown
                else -> parseRow(jsonObject, rowType)
            }
        }.getOrElse { Row.Unknown }
    }

    private fun parseRow(json: JsonObject, rowType: RowType): Row {
        // "id" and "ratio" are read without fallbacks, so a row missing either one throws and is
        // reported as Row.Unknown. The other fields go through the safe getters, and
        // showFollowsMore defaults to false.
        val id = json["id"].asInt
        val title = json.getSafeString("title")
        val seeAll = json.getSafeString("see_all")
        val ratio = json["ratio"].asFloat
        val seeAllExtra = json.getSafeString("see_all_extra")
        val description = json.getSafeString("description")
        val showFollowsMore = json.getSafeBoolean("show_follow_more_shops", false)

        return when (rowType) {
            RowType.ACTIVITIES, RowType.POSTS, RowType.FILMS, RowType.REWARDS, RowType.REWARD_CATEGORY, RowType.COMPETITIONS -> {
                val listRowItems = getListRowItems(json, rowType)
                return Row.List(
                    id = id,
                    type = rowType,
                    title = title,
                    seeAll = seeAll,
                    ratio = ratio,
                    seeAllExtra = seeAllExtra,
                    items = listRowItems.toMutableList(),
                    description = description,
                    showFollowsMore = showFollowsMore
                )
            }

            RowType.ACTIVITY, RowType.POST, RowType.FILM, RowType.REWARD, RowType.COMPETITION -> {
                val singleItem = getSingleRowItem(json, rowType)
                // Single rows carry neither description nor showFollowsMore, even though both were
                // read above.
                return Row.Single(
                    id = id,
                    type = rowType,
                    title = title,
                    seeAll = seeAll,
                    ratio = ratio,
                    seeAllExtra = seeAllExtra,
                    item = singleItem
                )
            }

            else -> return Row.Unknown
        }
    }

    private fun parseFilmItem(itemJson: JsonObject): RowItem {
        return RowItem.Film(
            id = itemJson["id"].asInt,
            title = itemJson.getSafeString("title"),
            url = itemJson.getSafeString("url"),
            thumbnail = gson.fromJson(itemJson["thumbnail"], Media::class.java)
                ?: Media(urls = Urls()),
            poster = itemJson.getSafeString("poster")
        )
    }
}
