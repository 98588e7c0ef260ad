package com.tellebex.fusion.foundation

import java.math.BigDecimal
import java.math.MathContext
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParsePosition

/**
 * Formats numbers without grouping in the device's locale, rounding half to even. Values are
 * multiplied by the multiplier before formatting and divided by it after parsing, in decimal
 * arithmetic, so with multiplier 0.1 the value 215 shows as "21.5" and "21.5" parses to 215.
 */
class NumberFormatter : Formatter() {
    var minimumIntegerDigits: Int = 1
    var minimumFractionDigits: Int = 0
    var maximumFractionDigits: Int = 0
    var positiveSuffix: String = ""
    var negativeSuffix: String = ""
    var multiplier: NSNumber? = null

    /**
     * The setter in its Java form, for callers that use it.
     */
    @JvmName("setMaximumFractionDigitsValue")
    fun setMaximumFractionDigits(value: Int) {
        maximumFractionDigits = value
    }

    private fun decimalFormat(): DecimalFormat {
        val format = DecimalFormat("0", DecimalFormatSymbols.getInstance())
        format.isGroupingUsed = false
        format.minimumIntegerDigits = minimumIntegerDigits
        format.maximumFractionDigits = maximumFractionDigits
        format.minimumFractionDigits = minimumFractionDigits
        format.positiveSuffix = positiveSuffix
        format.negativeSuffix = negativeSuffix
        format.isParseBigDecimal = true
        return format
    }

    /**
     * Null for a number that is not finite.
     */
    fun stringFrom(number: NSNumber): String? {
        val value = number.doubleValue
        if (value.isNaN() || value.isInfinite()) return null
        var decimal = BigDecimal.valueOf(value)
        multiplier?.let { decimal = decimal.multiply(BigDecimal.valueOf(it.doubleValue)) }
        return decimalFormat().format(decimal)
    }

    /**
     * Null unless the whole string (spaces around it aside) is a number in this format.
     */
    fun numberFrom(string: String): NSNumber? {
        val text = string.trim()
        val position = ParsePosition(0)
        var decimal = decimalFormat().parse(text, position) as? BigDecimal ?: return null
        if (position.index != text.length) return null
        multiplier?.let {
            val factor = BigDecimal.valueOf(it.doubleValue)
            if (factor.signum() == 0) return null
            decimal = decimal.divide(factor, MathContext.DECIMAL64)
        }
        return NSNumber(decimal.toDouble())
    }
}
