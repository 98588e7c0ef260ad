/*
 * Presents one device register holding an UnsignedRegisterValue both as a switch and as an Int
 * input binding. Every getter reads register() afresh and falls back to false, 0, 1, empty text or
 * NONE when the register is missing. Both setters build a new UnsignedRegisterValue and pass it to
 * setRegisterValue.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.table.SwitchBinding

open class UnsignedRegisterWrapper(
        device: Device,
        linkedRegisterName: String
) : RegisterWrapper(device, linkedRegisterName), SwitchBinding, SignedInputElementBinding {

    /**
     * Any nonzero stored value reads as checked, so a register holding 5 shows as on; writing
     * stores exactly 1 or 0.
     */
    override var boolValue: Boolean
        get() = register()?.value.let {
            it as? UnsignedRegisterValue
        }?.let { it.value != 0.toUShort() } ?: false
        set(isChecked) {
            val registerValue = UnsignedRegisterValue(if (isChecked) 1.toUShort() else 0.toUShort())
            setRegisterValue(registerValue)
        }

    /**
     * The UShort widens to Int, so reads range from 0 to 65535.
     */
    override var signedValue: Int
        get() = register()?.value.let {
            it as? UnsignedRegisterValue
        }?.value?.toInt() ?: 0
        set(value) {
            val registerValue = UnsignedRegisterValue(value.toUShort())
            setRegisterValue(registerValue)
        }

    override val stringValue: String
        get() = register()?.let { getStringValue(it) } ?: ""

    override val formattedStringValue: String
        get() = register()?.let { getFormattedStringValue(it) } ?: ""

    override val multiplier: Int
        get() = register()?.info?.multiplier ?: 1

    override val minValue: Int
        get() = register()?.info?.min?.let {
            it as? UnsignedRegisterValue
        }?.value?.toInt() ?: 0

    override val maxValue: Int
        get() = register()?.info?.max?.let {
            it as? UnsignedRegisterValue
        }?.value?.toInt() ?: 0

    /**
     * Wraps the limit with the register's info in a RegisterData so it is formatted by the same
     * call as the current value.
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
