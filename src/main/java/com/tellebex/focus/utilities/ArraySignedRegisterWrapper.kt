/*
 * Turns a whole signed register value into a selection index over a list of entries, showing their
 * text.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SelectionBinding

class ArraySignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val array: Array<ArrayEntry>
) : SignedRegisterWrapper(device, linkedRegisterName), SelectionBinding {

    fun forceValid() {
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
            val index = array.indexOfFirst { it.index == signedValue }
            // A value that matches no entry reads the same as the first entry until forceValid
            // rewrites it.
            return if (index != -1) index else 0
        }
        set(value) {
            if (value >= 0 && value < array.size) {
                signedValue = array[value].index
            }
        }


    /**
     * index is the raw signed value stored; text is the label shown.
     */
    data class ArrayEntry(var index: Int, var text: String)
}
