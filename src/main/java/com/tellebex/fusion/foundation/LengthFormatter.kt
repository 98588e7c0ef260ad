package com.tellebex.fusion.foundation

import java.util.Locale

/**
 * Writes a length with the unit the device's region uses: meters or kilometers, or in the United
 * States, Liberia and Myanmar feet or miles. The number goes through numberFormatter.
 */
class LengthFormatter : Formatter() {
    var numberFormatter: NumberFormatter? = NumberFormatter()

    fun stringFromMeters(numberInMeters: Float): String {
        val meters = numberInMeters.toDouble()
        val (value, unit) = if (Locale.getDefault().country in IMPERIAL_COUNTRIES) {
            if (Math.abs(meters) < METERS_PER_MILE) meters / METERS_PER_FOOT to "ft" else meters / METERS_PER_MILE to "mi"
        } else {
            if (Math.abs(meters) < 1000) meters to "m" else meters / 1000 to "km"
        }
        val number = (numberFormatter ?: NumberFormatter()).stringFrom(NSNumber(value)) ?: value.toString()
        return "$number $unit"
    }

    companion object {
        private val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM")
        private const val METERS_PER_FOOT = 0.3048
        private const val METERS_PER_MILE = 1609.344
    }
}
