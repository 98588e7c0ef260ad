package com.tellebex.focus.table

/**
 * A simple wrapper for table cell row bindings that display and allow selection of string values.
 * @property stringValue The `String`.
 */

class StringWrapper(): Wrapper, StringBinding, StringInputBinding {

    private var innerStringValue: String = ""

    override var stringValue: String
        get() = this.innerStringValue
        set(value) {
            this.innerStringValue = value
        }

    /**
     * Assigns through stringValue after the primary constructor has set the empty default.
     */
    constructor(value: String) : this() {
        this.stringValue = value
    }

}
