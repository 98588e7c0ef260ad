package com.tellebex.focus.utilities

import com.tellebex.focus.table.SelectionBinding

/**
 * Same mapping as the register variant, but without a register: positions select entry.index.
 */
class ArraySignedWrapper(val array: Array<ArrayEntry>) : SignedWrapper(), SelectionBinding {
    override fun getValues(): Array<String> {
        return array.map { it.text }.toTypedArray()
    }

    override fun getValue(): Int {
        val index = array.indexOfFirst { it.index == signedValue }
        return if (index != -1) index else 0
    }

    /**
     * Out-of-range positions leave signedValue unchanged.
     */
    override fun setValue(value: Int) {
        if (value >= 0 && value < array.size) {
            signedValue = array[value].index
        }
    }

    data class ArrayEntry(var index: Int, var text: String)
}
