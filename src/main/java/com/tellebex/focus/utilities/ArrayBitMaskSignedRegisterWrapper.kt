/*
 * Turns a signed value stored in a bit range of a register into a selection index over a list of
 * entries. A picker shows each entry's text, while the register stores the entry's index field.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SelectionBinding
import kotlin.ranges.IntRange

class ArrayBitMaskSignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    bitRange: IntRange,
    val array: kotlin.Array<ArraySignedRegisterWrapper.ArrayEntry>
) : BitMaskSignedRegisterWrapper(device, linkedRegisterName, bitRange),
    SelectionBinding {
    fun forceValid() {
        // A stored value that matches no entry is reset to the first entry.
        if (array.indexOfFirst { it.index == signedValue } == -1) {
            value = 0
        }
    }

    override val values: Array<String>
        get() {
            return array.map { it.text }.toTypedArray()
        }

    override var value: Int
        get() {
            // With entries whose index fields are -1 and 5, a stored 5 reads as selection 1 and a
            // stored 7 reads as 0.
            val index = array.indexOfFirst { it.index == signedValue }
            return if (index != -1) index else 0
        }
        set(value) {
            // Selections outside the list are ignored and leave the register unchanged.
            if (value >= 0 && value < array.size) {
                signedValue = array[value].index
            }
        }

}
