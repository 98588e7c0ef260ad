/*
 * Presents whether one output is the radiant floor output as a two-way enum selection, backed by a
 * shared register that holds the chosen output ID.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.MappedEnum
import com.tellebex.focus.utilities.SignedRegisterWrapper

class ThermostatSpecialFunctionFakeEnumSignedRegisterWrapper<T : Enum<T>>(val mapper: MappedEnum<T>, private val outputID: Int, private val radiantFloorID: SignedRegisterWrapper) : Wrapper, SelectionBinding {

    val enumValue: T
        get() = mapper.enumValues()[value]

    /**
     * Reads 1 only when the register holds this outputID. enumValue indexes the enum values with
     * this result, so the enum needs at least two entries.
     */
    override var value: Int
        get() = if (radiantFloorID.signedValue == outputID) { 1 } else { 0 }
        set(v) { when (v) {
            // Clearing writes 0 only if this output is the selected one, so with outputID 3 and a
            // register value of 5 it leaves 5. Values of v other than 0 and 1 are ignored.
            0 -> if (radiantFloorID.signedValue == outputID) { radiantFloorID.signedValue = 0 }
            1 -> radiantFloorID.signedValue = outputID
        } }

    override val values: Array<String>
        get() = mapper.enumValues().map { it.toString() }.toTypedArray()


}
