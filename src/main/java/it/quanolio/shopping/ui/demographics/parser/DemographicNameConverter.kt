/*
 * Stores a first and last name as a two-item JSON string array, trimming each part, and parses
 * such an array back with Gson.
 */
package it.quanolio.shopping.ui.demographics.parser

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

fun createNameString(firstName: CharSequence, lastName: CharSequence): String {
  val listType = object : TypeToken<List<String>>() {}.type
  return Gson().toJson(listOf(firstName.toString().trim(), lastName.toString().trim()), listType)
}

fun readNameString(valuesString: String): List<String> {
  val listType = object : TypeToken<List<String>>() {}.type
  return Gson().fromJson(valuesString, listType)
}

fun readSafeNameString(valuesString: String): Pair<String, String> =
  runCatching {
    val values = readNameString(valuesString)
    // A parse error or an array with fewer than two items throws inside runCatching and yields
    // ("", ""), while extra items are ignored.
    Pair(values[0], values[1])
  }.getOrDefault(Pair("", ""))
