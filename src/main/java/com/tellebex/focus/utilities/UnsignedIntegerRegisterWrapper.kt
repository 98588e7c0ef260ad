/*
 * Exposes a device register holding an UnsignedIntegerRegisterValue as a UInt input binding. It
 * reads the value, limits, units and multiplier from register() on every access and writes through
 * setRegisterValue. A missing register or a value of another type falls back to a neutral default.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.UnsignedIntegerRegisterValue

class UnsignedIntegerRegisterWrapper(
        device: Device,
        linkedRegisterName: String
) : RegisterWrapper(device, linkedRegisterName), UnsignedInputElementBinding {

    override val stringValue: String
        get() = register()?.let { getStringValue(it) } ?: ""

    override val formattedStringValue: String
        get() = register()?.let { getFormattedStringValue(it) } ?: ""

    /**
     * Reads 0u when the register is missing or holds another value type; the stored Long narrows
     * with toUInt.
     */
    override var unsignedValue: UInt
        get() = register()?.value.let { it as? UnsignedIntegerRegisterValue }?.value?.toUInt()
                ?: 0u
        set(value) {
            // UInt.toLong zero-extends, so 4294967295u is stored as 4294967295, not -1.
            val registerValue = UnsignedIntegerRegisterValue(value.toLong())
            setRegisterValue(registerValue)
        }

    override val multiplier: Int
        get() = register()?.info?.multiplier ?: 1


    override val minValue: UInt
        get() = register()?.info?.min?.let { it as? UnsignedIntegerRegisterValue }?.value?.toUInt()
                ?: 0u

    override val maxValue: UInt
        get() = register()?.info?.max?.let { it as? UnsignedIntegerRegisterValue }?.value?.toUInt()
                ?: 0u

    /**
     * Pairs the limit with the register's own info so it goes through the same
     * getFormattedStringValue call as the current value.
     */
    override val formattedMinValue: String
        get() = register()?.let { Device.RegisterData(it.info.min, it.info) }?.let { getFormattedStringValue(it) }
                ?: ""

    override val formattedMaxValue: String
        get() = register()?.let { Device.RegisterData(it.info.max, it.info) }?.let { getFormattedStringValue(it) }
                ?: ""

    override val units: Register.Units
        get() = register()?.info?.units ?: Register.Units.NONE
}
