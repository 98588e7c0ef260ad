package com.tellebex.focus.utilities

import com.tellebex.focus.table.SelectionBinding

/**
 * A binding wrapper that converts internal register values into a String the corresponds to
 * that value. The register value can range from -32768 to 32767 and this is bound by the internal
 * [SignedWrapper]. You can optionally override the array property and update its [ArrayEntry] map;
 * assigning a new array resets the register value to 0.
 */
class ArrayStringWrapper(
    array: Array<ArrayEntry>
) : SignedWrapper(), SelectionBinding {

    /**
     * All [ArrayEntry] that will be used in the wrapper.
     */
    var array: Array<ArrayEntry> = array
        set(value) {
            field = value
            // The old register value may not exist in the new array, so it is reset to 0. If no
            // entry has index 0, key then reads "" and value reads 0.
            signedValue = 0
        }

    /**
     * The entry key associated with this elements's current register value.
     */
    var key: String
        set(value) {
            // A key with no matching entry is ignored and leaves the register unchanged. With
            // duplicate keys, the first entry wins.
            val newIndex = array.firstOrNull { it.key == value }?.index ?: return
            signedValue = newIndex
        }
        get() = array.firstOrNull { it.index == signedValue }?.key ?: ""

    override var value: Int
        set(value) {
            // Here value is a position in array, not a register value. Out-of-range positions are
            // silently ignored.
            if (value < 0 || value >= array.size) { return }

            signedValue = array[value].index
        }

        get() = array.indexOfFirst { it.index == signedValue }.takeIf { it != -1 } ?: 0

    override val values: Array<String>
        get() = array.map { it.text }.toTypedArray()

    /**
     * A structure that associates a register value with a [key] and [text] description.
     *
     * @param index The register value this entry represents.
     * @param key The text key from the [ArrayEntry].
     * @param text The human readable description of the associated index.
     */
    data class ArrayEntry(var index: Int, var key: String, var text: String)

}
