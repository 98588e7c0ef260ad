/*
 * Defines a coding key with a string form and an optional integer form.
 */
package com.tellebex.fusion.swift

interface CodingKey {
    val stringValue: String
    val intValue: Long?

    companion object {
        fun fromStringValue(stringValue: String): CodingKey? = null
        fun fromIntValue(intValue: Long): CodingKey? = null
    }
}
