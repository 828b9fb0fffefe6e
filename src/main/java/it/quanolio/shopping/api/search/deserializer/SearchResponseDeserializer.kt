/*
 * A Gson adapter that turns one search group object into a SearchResult. It takes the type from
 * the "group" member and builds one SearchListItem for each entry of "items", each carrying that
 * same type.
 */
package it.quanolio.shopping.api.search.deserializer

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import it.quanolio.shopping.api.search.model.SearchListItem
import it.quanolio.shopping.api.search.model.SearchResult
import it.quanolio.shopping.api.search.model.SearchResultType
import java.lang.reflect.Type

/**
 * Reads {"group": "posts", "items": [{"id": 1, ...}, ...]}. A group name that is no
 * SearchResultType gives unknown; every item takes the group's type; missing items give an empty
 * list.
 */
class SearchResponseDeserializer : JsonDeserializer<SearchResult> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): SearchResult {
        val jo = json.asJsonObject
        // The group string must match a constant name exactly, so "Posts", a missing group or a
        // non-string group gives unknown.
        val group = SearchResultType.values()
            .firstOrNull { it.name == jo.get("group")?.takeIf { g -> g.isJsonPrimitive }?.asString }
            ?: SearchResultType.unknown
        val items = jo.get("items")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map {
                val item = it.asJsonObject
                // name is optional: it stays null when it is missing or not a primitive.
                SearchListItem(
                    id = item["id"].asInt,
                    type = group,
                    name = item["name"]?.takeIf { n -> n.isJsonPrimitive }?.asString
                )
            }
            ?: emptyList()
        return SearchResult(group, items)
    }
}
