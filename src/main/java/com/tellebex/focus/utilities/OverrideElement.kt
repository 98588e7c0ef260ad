/*
 * Base for table elements that override a device output, supplying an enabled switch and display
 * text.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Element

abstract class OverrideElement(val device: Device, tag: String? = null) : Element(tag) {
    abstract var enabled: Boolean
    abstract val formattedStringValue: String
}
