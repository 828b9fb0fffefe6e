/*
 * Deserializes JSON into a reified type through a TypeToken, so generic targets such as lists keep
 * their element type.
 */
package it.quanolio.shopping.util.cache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Serializer {

    companion object {

        inline fun <reified T> fromJson(gson: Gson, value: String): T {
            return gson.fromJson(value, object : TypeToken<T>() {}.type)
        }

        /**
         * Builds a new default Gson on each call, so custom adapters need the other overload.
         */
        inline fun <reified T> fromJson(value: String): T {
            val gson = Gson()
            return gson.fromJson(value, object : TypeToken<T>() {}.type)
        }
    }
}
