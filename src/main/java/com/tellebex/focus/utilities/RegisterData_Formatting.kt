/*
 * Turns raw device register values into display text. The suffix helper and formattedString map
 * units to labels, switching temperature and pressure between metric and imperial by
 * ConfigurationManager.useMetric. formattedString also scales by the register's multiplier, picks
 * fraction digits, applies a unit conversion and returns "N/A" for missing, unknown or flagged
 * values. The RegisterData extensions feed a register's own value, units and multiplier into
 * formattedString.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.RegisterValue
import com.tellebex.focus.focus.SignedIntegerRegisterValue
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.StringRegisterValue
import com.tellebex.focus.focus.UnsignedIntegerRegisterValue
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.focus.WideStringRegisterValue
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

// region SI Unit helpers

// Unit suffix shown for the given units, following the metric setting
fun Device.RegisterData.Companion.suffix(units: Register.Units): String = when (units) {
    // Keep this mapping in step with the one in formattedString; NONE and any unlisted unit yield
    // an empty suffix.
    Register.Units.DEG_C, Register.Units.DEG_C_RELATIVE -> if (ConfigurationManager.useMetric) "°C" else "°F"
    Register.Units.MIN -> "min"
    Register.Units.PERCENT, Register.Units.PERCENT_RH -> "%"
    Register.Units.CFM -> "cfm"
    Register.Units.SEC -> "s"
    Register.Units.INCHES -> "in"
    Register.Units.INH2O -> "inH2O"
    Register.Units.PPM -> "ppm"
    Register.Units.VOLTS -> "V"
    Register.Units.PSI -> "PSI"
    Register.Units.HOURS -> "h"
    // Non-metric pressure is labelled inH2O, matching formattedString's pascal conversion.
    Register.Units.PASCALS -> if (ConfigurationManager.useMetric) "Pa" else "inH2O"
    Register.Units.MILLISECONDS -> "ms"
    Register.Units.KILOBYTES -> "KB"
    Register.Units.MICROSECONDS -> "μs"
    Register.Units.PPB -> "PPB"
    Register.Units.MILLIAMPERES -> "mA"
    Register.Units.AMPERES -> "A"
    Register.Units.HERTZ -> "Hz"
    Register.Units.KILOWATTS -> "kW"
    Register.Units.RPM -> "RPM"
    Register.Units.GPM -> "GPM"
    Register.Units.LPS -> "L/s"
    Register.Units.FPM -> "FPM"
    Register.Units.MPS -> "m/s"
    Register.Units.FEET -> "ft"
    Register.Units.MILLIMETERS -> "mm"
    Register.Units.METERS -> "m"
    else -> ""
}

/**
 * Full text including the unit suffix, for example "23.5 °C".
 */
val Device.RegisterData.formattedStringValue: String
    get() = formattedStringValue(valueOnly = false)


/**
 * Number only, with no unit suffix.
 */
val Device.RegisterData.stringValue: String
    get() = formattedStringValue(valueOnly = true)


/**
 * Uses the register's own units and multiplier from info.
 */
fun Device.RegisterData.formattedStringValue(valueOnly: Boolean = false): String =
    Device.RegisterData.formattedString(value, info.units, info.multiplier, valueOnly)


@Suppress("unused", "BooleanMethodIsAlwaysInverted")
fun Device.RegisterData.Companion.formattedString(value: RegisterValue?,
                                                  units: Register.Units = Register.Units.NONE,
                                                  multiplier: Int = 1,
                                                  valueOnly: Boolean = false): String {
    // A missing value is shown as N/A before any formatting.
    if (value == null)
        return "N/A"

    // Determine conversion function and units
    val formatter = NumberFormatter().apply {
        minimumFractionDigits = 0
        maximumFractionDigits = 0
        minimumIntegerDigits = 1

        // Whole numbers by default; multiplier 10 gives one decimal and 100 gives two, so a raw
        // 235 with multiplier 10 shows as 23.5. Any other multiplier still divides the value but
        // rounds to whole numbers.
        when (multiplier) {
            10 ->  {
                minimumFractionDigits = 1
                maximumFractionDigits = 1
            }
            100 -> {
                minimumFractionDigits = 2
                maximumFractionDigits = 2
            }
        }
    }
    // Stays identity unless a non-metric temperature or pressure case below swaps in a conversion.
    var conversion: (Double) -> Double = Conversion::identity
    var unitSuffix: String = when (units) {
        Register.Units.NONE -> ""
        Register.Units.MIN -> "min"
        Register.Units.PERCENT, Register.Units.PERCENT_RH -> "%"
        Register.Units.CFM -> "cfm"
        Register.Units.SEC -> "s"
        Register.Units.INCHES -> "in"
        Register.Units.INH2O -> "inH2O"
        Register.Units.PPM -> "ppm"
        Register.Units.VOLTS -> "V"
        Register.Units.PSI -> "PSI"
        Register.Units.HOURS -> "h"
        Register.Units.MILLISECONDS -> "ms"
        Register.Units.MICROSECONDS -> "μs"
        Register.Units.MILLIAMPERES -> "mA"
        Register.Units.AMPERES -> "A"
        Register.Units.HERTZ -> "Hz"
        Register.Units.KILOWATTS -> "kW"
        Register.Units.PPB -> "PPB"
        Register.Units.RPM -> "RPM"
        Register.Units.GPM -> "GPM"
        Register.Units.LPS -> "L/s"
        Register.Units.FPM -> "FPM"
        Register.Units.MPS -> "m/s"
        Register.Units.FEET -> "ft"
        Register.Units.MILLIMETERS -> "mm"
        Register.Units.METERS -> "m"
        Register.Units.KILOBYTES -> "KB"
        // Temperatures always get one decimal, overriding the multiplier's setting; in non-metric
        // mode DEG_C uses celsiusToFahrenheit while DEG_C_RELATIVE uses
        // celsiusQuantityToFahrenheit.
        Register.Units.DEG_C, Register.Units.DEG_C_RELATIVE -> {
            formatter.minimumFractionDigits = 1
            formatter.maximumFractionDigits = 1

            if (ConfigurationManager.useMetric) {
                "°C"
            } else {
                if (units == Register.Units.DEG_C) conversion = Conversion::celsiusToFahrenheit
                else conversion = Conversion::celsiusQuantityToFahrenheit
                "°F"
            }
        }
        // Metric pressure keeps the multiplier's digits; non-metric converts to inH2O with two
        // decimals.
        Register.Units.PASCALS -> {
            if (ConfigurationManager.useMetric) {
                "Pa"
            } else {
                formatter.minimumFractionDigits = 2
                formatter.maximumFractionDigits = 2
                conversion = Conversion::pascalToInH2O
                "inH2O"
            }
        }
        else -> ""
    }
    // The separating space is added only when there is a suffix, so NONE leaves no trailing space.
    if (unitSuffix.isNotEmpty())
        unitSuffix = " $unitSuffix"

    // valueOnly blanks the suffix after the space logic, so stringValue returns just the number.
    unitSuffix = if (valueOnly) "" else unitSuffix
    // The suffix is attached through the formatter for both signs, so negative readings get it
    // too.
    formatter.apply {
        @Suppress("UNUSED_EXPRESSION")
        negativeSuffix = unitSuffix
        positiveSuffix = unitSuffix
    }

    // Only 16-bit register values are scaled and converted; 32-bit integer values are formatted
    // as-is with the suffix, strings are returned raw without a suffix, and any other value type
    // returns N/A.
    val string: String? = when (value) {
        is SignedRegisterValue -> {
            // For temperature and pressure, a signed raw value of 32767 yields null and so N/A;
            // otherwise the value is divided by the multiplier, converted and formatted.
            if ((units == Register.Units.DEG_C || units == Register.Units.DEG_C_RELATIVE || units == Register.Units.PASCALS) && value.value == Short.MAX_VALUE.toInt())
                null
            else
                formatter.stringFrom(NSNumber(conversion(value.value.toDouble() / multiplier)))
        }

        is UnsignedRegisterValue -> {
            // Same check for unsigned values at 65535; otherwise the raw value is masked to 16
            // bits before scaling and conversion.
            if ((units == Register.Units.DEG_C || units == Register.Units.DEG_C_RELATIVE || units == Register.Units.PASCALS) && value.value == UShort.MAX_VALUE)
                null
            else
                formatter.stringFrom(NSNumber(conversion((value.value.toInt() and 65535).toDouble() / multiplier)))
        }

        is SignedIntegerRegisterValue -> formatter.stringFrom(NSNumber(value.value))
        is UnsignedIntegerRegisterValue -> formatter.stringFrom(NSNumber(value.value))

        is StringRegisterValue -> value.value
        is WideStringRegisterValue -> value.value

        else -> return "N/A"
    }

    // Null from a flagged 16-bit value becomes N/A here.
    return string ?: "N/A"
}

// endregion
