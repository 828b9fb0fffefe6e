/*
 * Declares typed reads and writes for a key-value store: booleans, ints, int sets, strings and
 * objects. Getters take a default or return null for objects, so callers can read keys that were
 * never saved.
 */
package it.quanolio.shopping.manager.storage

import java.lang.reflect.Type

interface IStorageManager {
    fun clearKey(key: String)

    fun contains(key: String): Boolean

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun getInt(key: String, defaultValue: Int = -1): Int

    fun getIntSet(key: String): Set<Int>

    fun <T> getObject(key: String, clazz: Class<T>): T?

    fun <T> getObject(key: String, type: Type): T?

    fun getString(key: String, defaultValue: String = ""): String

    fun saveBoolean(key: String, value: Boolean)

    fun saveInt(key: String, value: Int)

    fun saveIntSet(key: String, value: Set<Int>)

    fun <T> saveObject(key: String, value: T)

    fun saveString(key: String, value: String)
}
