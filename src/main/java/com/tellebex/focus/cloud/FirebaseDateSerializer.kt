/*
 * Lets Gson map Date to and from a JSON number of milliseconds, while the Date type itself counts
 * seconds since 1970.
 */
package com.tellebex.focus.cloud

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.tellebex.fusion.foundation.Date
import java.lang.reflect.Type

// Dates are stored as milliseconds since 1970
class FirebaseDateSerializer : JsonDeserializer<Date>, JsonSerializer<Date> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): Date? {
        // A null element reads as 0, giving the 1970 epoch; 1500 ms becomes 1.5 seconds.
        val milliseconds = json?.asLong ?: 0L
        val seconds = milliseconds.toDouble() / 1000

        return Date(Date.TimeIntervalType.SINCE_1970, seconds)
    }

    override fun serialize(
        src: Date?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?,
    ): JsonElement {
        val seconds = src?.timeIntervalSince1970 ?: 0.0
        // The conversion truncates toward zero, so 1.2345 seconds is written as 1234; a null Date
        // is written as 0.
        val milliseconds = (seconds * 1000).toLong()

        return JsonPrimitive(milliseconds)
    }
}
