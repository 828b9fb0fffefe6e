/*
 * Flattens an AnalyticsEvent into string pairs: Gson serializes it to a JSON tree, and each
 * top-level field is read as a string into a Bundle or a map.
 */
package it.quanolio.shopping.util.events

import android.os.Bundle
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.HashMap
import java.util.Locale

fun AnalyticsEvent.toBundle(gson: Gson = Gson()): Bundle {
    val jsonObject: JsonObject = gson.toJsonTree(this).asJsonObject
    return Bundle().apply {
        jsonObject.keySet().forEach { key ->
            putString(key, jsonObject.getAsJsonPrimitive(key).asString)
        }
    }
}

fun AnalyticsEvent.toMap(gson: Gson = Gson()): java.util.HashMap<String, String> {
    val map = HashMap<String, String>()
    val jsonObject: JsonObject = gson.toJsonTree(this).asJsonObject
    jsonObject.keySet().forEach { key ->
        map[key.lowercase(Locale.US)] = jsonObject.getAsJsonPrimitive(key).asString
    }
    return map
}
