/*
 * Converts units on doubles. The Quantity pair scales temperature differences without the 32
 * degree offset. The pressure pair uses a fixed 4 per 1000 factor, so 250 Pa gives 1.0.
 */
package com.tellebex.focus.utilities

object Conversion
{
    fun identity(value: Double): Double {
        return value
    }
    fun celsiusQuantityToFahrenheit(value: Double): Double {
        return value * 1.8
    }
    fun fahrenheitQuantityToCelsius(value: Double): Double {
        return value / 1.8
    }
    fun celsiusToFahrenheit(value: Double): Double {
        return value * 1.8 + 32.0
    }
    fun fahrenheitToCelsius(value: Double): Double {
        return (value - 32.0) / 1.8
    }
    fun pascalToInH2O(value: Double): Double {
        return value * 4 / 1000
    }
    fun inH2OToPascal(value: Double): Double {
        return value * 1000 / 4
    }
}
