/*
 * Applies the same entry-to-index mapping as the register wrappers, but to a plain signed value.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.SelectionBinding

class ArraySignedWrapper(val array: Array<ArrayEntry>) : SignedWrapper(), SelectionBinding {
    override val values: Array<String>
        get() {
            return array.map { it.text }.toTypedArray()
        }

    override var value: Int
        get() {
            val index = array.indexOfFirst { it.index == signedValue }
            return if (index != -1) index else 0
        }
        set(value) {
            // Out-of-range selections are ignored, and the signed value keeps its previous
            // content.
            if (value >= 0 && value < array.size) {
                signedValue = array[value].index
            }
        }


    data class ArrayEntry(var index: Int, var text: String)
}
