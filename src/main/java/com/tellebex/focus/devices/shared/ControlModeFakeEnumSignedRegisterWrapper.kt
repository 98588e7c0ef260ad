/*
 * Presents a two-way choice derived from two band registers instead of a register of its own. The
 * choice is 0 while the proportional band is positive and 1 otherwise.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.MappedEnum
import com.tellebex.focus.utilities.SignedRegisterWrapper

class ControlModeFakeEnumSignedRegisterWrapper<T: Enum<T>>(
    val mapper: MappedEnum<T>,
    private val proportionalBand: SignedRegisterWrapper,
    private val differentialBand: SignedRegisterWrapper
): Wrapper, SelectionBinding {

    /**
     * Indexes the mapper's enum values with value, so the mapper needs at least two entries.
     */
    val enumValue: T
        get() = mapper.enumValues()[value]

    override var value: Int
        get() = if (proportionalBand.signedValue > 0) {0} else {1}
        set(active) {
            // Choosing 1 saves the proportional band into the differential band and zeroes it, and
            // choosing 0 copies it back. Example: proportional 20 gives differential 20 and
            // proportional 0, then 20 again. Other values are ignored.
            when (active) {
                0 -> {
                    if (proportionalBand.signedValue == 0) {
                        proportionalBand.signedValue = differentialBand.signedValue
                    }
                }
                1 -> {
                    if (proportionalBand.signedValue != 0) {
                        differentialBand.signedValue = proportionalBand.signedValue
                        proportionalBand.signedValue = 0
                    }
                }
            }
        }

    override val values: Array<String>
        get() = mapper.enumValues().map { it.toString() }.toTypedArray()
}
