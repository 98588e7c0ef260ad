/*
 * Presents one bit of an unsigned short device register as a boolean; the setter masks out that
 * bit and ORs it back in, leaving the other bits untouched.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.UnsignedRegisterValue

open class BitUnsignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val bit: Int,
) : UnsignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue
        get() = (((register()?.value as? UnsignedRegisterValue)?.value ?: 0.toUShort()) and (1 shl bit).toUShort()) != 0.toUShort()
        set(value) {
            // Clear the bit, then set it again if requested
            (register()?.value as? UnsignedRegisterValue)?.let {
                val newValue = it.value and (1 shl bit).toUShort().inv()
                setRegisterValue(UnsignedRegisterValue(newValue or (if(value) (1 shl bit).toUShort() else 0.toUShort())))
            }
        }
}
