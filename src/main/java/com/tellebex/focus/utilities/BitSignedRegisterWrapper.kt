/*
 * Presents one bit of a signed device register as a boolean, reading and rewriting only that bit
 * so the register's other bits are kept.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

open class BitSignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val bit: Int,
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = ((register()?.value as? SignedRegisterValue)?.value ?: 0) and (1 shl bit) != 0
        set(value) {
            // Clear the bit, then set it again if requested
            (register()?.value as? SignedRegisterValue)?.let {
                val newValue = it.value and (1 shl bit).inv()
                // For example, with bit 2 and a stored 9, clearing leaves 9 and setting true
                // writes 13.
                setRegisterValue(SignedRegisterValue(newValue or if(value) 1 shl bit else 0))
            }
        }
}
