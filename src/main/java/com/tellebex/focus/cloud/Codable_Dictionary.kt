/*
 * Converts objects to and from string-keyed maps by round-tripping through Gson JSON, with dates
 * written as epoch milliseconds by FirebaseDateSerializer.
 */
@file:JvmName("CodableKt")

package com.tellebex.focus.cloud

import com.google.gson.GsonBuilder
import com.tellebex.fusion.foundation.Date

fun Encodable.dictionaryValue(): Map<String, Any> {
    val builder = GsonBuilder()
    builder.registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
    val gson = builder.create()

    val json = gson.toJson(this)

    @Suppress("UNCHECKED_CAST")
    return gson.fromJson(json, Map::class.java) as Map<String, Any>
}

public inline fun <reified T : Any> Decodable.Companion.fromDictionary(dictionary: Map<String, Any>): T {
    val builder = GsonBuilder()
    builder.registerTypeAdapter(Date::class.java, FirebaseDateSerializer())
    val gson = builder.create()
    val json = gson.toJson(dictionary)

    // Reified T lets Gson read the target class at runtime, and Date fields go back through the
    // same serializer.
    return gson.fromJson(json, T::class.java)
}
