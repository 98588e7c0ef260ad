package com.tellebex.fusion.foundation

import com.google.gson.Gson
import com.tellebex.fusion.swift.Encodable

/**
 * Encodes a value to UTF-8 JSON, one member per property under its Kotlin name.
 */
class JSONEncoder : NSObject() {
    fun encode(value: Encodable): Data =
        Data(Gson().toJson(value).toByteArray(Charsets.UTF_8).asUByteArray())
}
