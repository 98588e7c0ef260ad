package com.tellebex.focus.table

/**
 * A generator for values that can be easily property-wrapped to Boolean.
 *
 */
class BoolWrapper: Wrapper, SwitchBinding {
    /**
     * Reads false until a value is assigned through boolValue.
     */
    private var innerValue: Boolean = false
    override var boolValue: Boolean
        get() {
            return innerValue
        }
        set(value) {
            innerValue = value
        }
}
