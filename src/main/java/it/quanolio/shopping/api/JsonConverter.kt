/*
 * Builds a Gson that maps Kotlin property names to snake_case JSON keys. Dynamic demographic
 * fields, search results, rows, each kind of row item and error responses go through dedicated
 * adapters instead of reflection.
 */
package it.quanolio.shopping.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import it.quanolio.shopping.api.model.demographics.DynamicField
import it.quanolio.shopping.api.model.demographics.DynamicFieldSerializer
import it.quanolio.shopping.api.model.rows.Row
import it.quanolio.shopping.api.model.rows.RowItem
import it.quanolio.shopping.api.parser.rows.RowsItemSerializer
import it.quanolio.shopping.api.parser.rows.items.activity.ActivityRowItemDeserializer
import it.quanolio.shopping.api.parser.rows.items.competition.CompetitionRowItemDeserializer
import it.quanolio.shopping.api.parser.rows.items.post.PostRowItemDeserializer
import it.quanolio.shopping.api.parser.rows.items.reward.RewardRowItemDeserializer
import it.quanolio.shopping.api.search.deserializer.SearchResponseDeserializer
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.model.ErrorResponse
import it.quanolio.shopping.model.ErrorResponseDeserializer

internal fun createGson() : Gson {
    return GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(DynamicField::class.java, DynamicFieldSerializer())
        .registerTypeAdapter(SearchResult::class.java, SearchResponseDeserializer())
        .registerTypeAdapter(Row::class.java, RowsItemSerializer())
        .registerTypeAdapter(RowItem.Post::class.java, PostRowItemDeserializer())
        .registerTypeAdapter(RowItem.Reward::class.java, RewardRowItemDeserializer())
        .registerTypeAdapter(RowItem.Activity::class.java, ActivityRowItemDeserializer())
        .registerTypeAdapter(RowItem.Competition::class.java, CompetitionRowItemDeserializer())
        .registerTypeAdapter(ErrorResponse::class.java, ErrorResponseDeserializer())
        .create()
}
