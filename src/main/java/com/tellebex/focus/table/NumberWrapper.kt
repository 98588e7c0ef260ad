/*
 * Holds one number, fixed min and max bounds and a unit suffix, and turns them into text for
 * number elements. The init block sets up two formatters with the same digit settings, and only
 * the second gets the suffix. So stringValue is the bare number, while formattedStringValue and
 * the formatted bounds carry units. Only numberValue can change after construction.
 */
package com.tellebex.focus.table

import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

/**
 * A wrapper for table cell row bindings that display and allow selection of formatted numerical values.
 * @property stringValue The unformatted value as a `String`.
 * @property formattedStringValue The formatted value as a `String`.
 * @property numberValue The value.
 */

class NumberWrapper(minValue: NSNumber = NSNumber(Int.MIN_VALUE), maxValue: NSNumber = NSNumber(Int.MAX_VALUE), suffix: String = "", decimals: Int = 0): Wrapper, NumberBinding, NumberInputBinding {

    private val numberFormatter = NumberFormatter()
    /**
     * Has the same digit settings as numberFormatter, plus the suffix set in init.
     */
    private val numberFormatterWithUnits = NumberFormatter()

    private var innerValue: NSNumber = NSNumber()
    private var innerMinValue: NSNumber = minValue
    private var innerMaxValue: NSNumber = maxValue
    private var innerSuffix: String = suffix

    /**
     * The bounds default to the full Int range.
     */
    constructor(suffix: String = "", decimals: Int = 0) : this(NSNumber(Int.MIN_VALUE), NSNumber(Int.MAX_VALUE), suffix, decimals)

    constructor(minValue: Int = Int.MIN_VALUE, maxValue: Int = Int.MAX_VALUE, suffix: String = "", decimals: Int = 0) : this(NSNumber(minValue), NSNumber(maxValue), suffix, decimals)

    init {
        // The minimum and maximum fraction digits both equal decimals, so decimals = 2 asks for
        // exactly two digits after the point. A minimum of one integer digit keeps a 0 before the
        // point.
        numberFormatter.minimumFractionDigits = decimals
        numberFormatter.maximumFractionDigits = decimals
        numberFormatter.minimumIntegerDigits = 1

        numberFormatterWithUnits.minimumFractionDigits = decimals
        numberFormatterWithUnits.maximumFractionDigits = decimals
        numberFormatterWithUnits.minimumIntegerDigits = 1

        // Units are separated from the number by a space, when present
        var units = ""
        // An empty suffix adds nothing, so the value shows with no trailing space. A suffix of
        // "km" becomes " km".
        if (this.innerSuffix.isNotEmpty()) {
            units = " ${this.innerSuffix}"
        }

        numberFormatterWithUnits.positiveSuffix = units
        // The units are set on both signs, so negative values carry them too.
        numberFormatterWithUnits.negativeSuffix = units
    }

    override var numberValue: NSNumber
        get() = this.innerValue
        set(value) {
            this.innerValue = value
        }

    override val stringValue: String
        get() {
            // A null result from the formatter becomes an empty string rather than null.
            return numberFormatter.stringFrom(this.innerValue) ?: ""
        }

    override val formattedStringValue: String
        get() {
            return numberFormatterWithUnits.stringFrom(this.innerValue) ?: ""
        }

    override val minValue: NSNumber
        get() {
            return this.innerMinValue
        }

    override val maxValue: NSNumber
        get() {
            return this.innerMaxValue
        }

    override val formattedMinValue: String
        get() {
            return numberFormatterWithUnits.stringFrom(this.innerMinValue) ?: ""
        }

    override val formattedMaxValue: String
        get() {
            return numberFormatterWithUnits.stringFrom(this.innerMaxValue) ?: ""
        }


    override val suffix: String
        get() {
            return this.innerSuffix
        }
}
