/*
 * Implements the storage contract on SharedPreferences. Int sets are stored as string sets, and
 * objects as Gson JSON text. Every write opens an editor, stages one change and commits it
 * asynchronously with apply(). Object reads return null when the key is absent or parsing fails.
 */
package it.quanolio.shopping.manager.storage

import android.content.SharedPreferences
import com.google.gson.Gson
import io.sentry.Sentry
import java.lang.reflect.Type

class StorageManager constructor(
    private val sharedPreferences: SharedPreferences,
    private val gson: Gson
) : IStorageManager {

    override fun clearKey(key: String) {
        with(sharedPreferences.edit()) {
            remove(key)
            apply()
        }
    }

    override fun getIntSet(key: String): Set<Int> {
        // With a null default, a missing key and an empty stored set both give the empty result;
        // otherwise each string is parsed back, so {"3","7"} becomes {3, 7}.
        val set = sharedPreferences.getStringSet(key, null)
        return if (set.isNullOrEmpty()) {
            setOf()
        } else {
            set.map { s -> s.toInt() }.toSet()
        }
    }

    override fun <T> getObject(key: String, clazz: Class<T>): T? {
        val objString = sharedPreferences.getString(key, null)
        var ret: T? = null

        if (objString != null) {
            // A parse exception is caught and reported to Sentry with the target class, so the
            // caller gets null instead of a crash.
            try {
                ret = gson.fromJson(objString, clazz)
            } catch (e: Exception) {
                Sentry.captureMessage("FAILED TO PARSE CACHE OF A TYPE: $clazz")
            }
        }

        return ret
    }

    override fun saveBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().apply {
            putBoolean(key, value)

            apply()
        }
    }

    override fun saveInt(key: String, value: Int) {
        sharedPreferences.edit().apply {
            putInt(key, value)

            apply()
        }
    }

    override fun saveIntSet(key: String, value: Set<Int>) {
        sharedPreferences.edit().apply {
            // An empty set removes the key rather than storing one, which getIntSet reads back as
            // an empty set anyway.
            if (value.isNotEmpty()) {
                putStringSet(key, value.map { s -> s.toString() }.toMutableSet())
            } else {
                remove(key)
            }

            apply()
        }
    }

    override fun <T> saveObject(key: String, value: T) {
        sharedPreferences.edit().apply {
            // The JSON is kept as a plain string, so it must be read back through a getObject
            // overload with a compatible class or Type.
            putString(key, gson.toJson(value))

            apply()
        }
    }

    override fun saveString(key: String, value: String) {
        sharedPreferences.edit().apply() {
            putString(key, value)

            apply()
        }
    }

    /**
     * The Type overload serves generic targets such as lists, whose element type a Class cannot
     * carry.
     */
    override fun <T> getObject(key: String, type: Type): T? {
        val objString = sharedPreferences.getString(key, null)
        var ret: T? = null

        if (objString != null) {
            try {
                ret = gson.fromJson(objString, type)
            } catch (e: Exception) {
                Sentry.captureMessage("FAILED TO PARSE CACHE OF A TYPE: $type")
            }
        }

        return ret
    }

    override fun contains(key: String) = sharedPreferences.contains(key)

    override fun getBoolean(key: String, defaultValue: Boolean) =
        sharedPreferences.getBoolean(key, defaultValue)

    override fun getInt(key: String, defaultValue: Int) =
        sharedPreferences.getInt(key, defaultValue)

    /**
     * The elvis operator turns the nullable platform return into a non-null String.
     */
    override fun getString(key: String, defaultValue: String): String =
        sharedPreferences.getString(key, defaultValue) ?: defaultValue
}
