/*
 * Scales an unsigned 16-bit register by an integer divider for display: reads convert the raw
 * value to Int and divide, and writes multiply and narrow back to UShort. With divider 10, a raw
 * 215 reads as 21 and writing 21 stores 210.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.UnsignedRegisterValue

class DividedUnsignedRegisterWrapper(device: Device, linkedRegisterName: String, val divider: Int, units: Register.Units): UnsignedRegisterWrapper(device, linkedRegisterName) {
    private val dividedUnits: Register.Units = units

    override var signedValue: Int
        get() = (register()?.value as? UnsignedRegisterValue)?.value?.toInt()?.div(divider) ?: 0
        set(value) { setRegisterValue(UnsignedRegisterValue((value * divider).toUShort())) }

    override val stringValue: String get() = register()?.let { getStringValue(Device.RegisterData(UnsignedRegisterValue(signedValue.toUShort()), it.info.apply { units = dividedUnits })) } ?: ""
    override val formattedStringValue: String get() = register()?.let { getFormattedStringValue(Device.RegisterData(UnsignedRegisterValue(signedValue.toUShort()), it.info.apply { units = dividedUnits })) } ?: ""

    /**
     * Limits are divided like the value; a missing register or a non-unsigned limit gives 0.
     */
    override val minValue: Int get() = (register()?.info?.min as? UnsignedRegisterValue)?.value?.toInt()?.div(divider) ?: 0
    override val maxValue: Int get() = (register()?.info?.max as? UnsignedRegisterValue)?.value?.toInt()?.div(divider) ?: 0
    override val formattedMinValue: String get() = register()?.let { getFormattedStringValue(Device.RegisterData(UnsignedRegisterValue(minValue.toUShort()), it.info.apply { units = dividedUnits })) } ?: ""
    override val formattedMaxValue: String get() = register()?.let { getFormattedStringValue(Device.RegisterData(UnsignedRegisterValue(maxValue.toUShort()), it.info.apply { units = dividedUnits })) } ?: ""
}
