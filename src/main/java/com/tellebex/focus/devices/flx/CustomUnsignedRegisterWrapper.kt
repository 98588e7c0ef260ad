package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.getStringValue
import com.tellebex.focus.utilities.UnsignedRegisterWrapper

/**
 * Type of unsigned register wrapper
 *
 * This register wrapper shows the register value as a UShort
 *
 * @param device Device attached to the register
 * @param linkedRegisterName The name of the linked register
 * @param customUnits Custom units for the value
 * @param customMultiplier Custom multiplier for the value
 * @param customMinValue Custom minimum value
 * @param customMaxValue Custom maximum value
 */
class CustomUnsignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    private val customUnits: Register.Units,
    private val customMultiplier: Int,
    private val customMinValue: Int?,
    private val customMaxValue: Int?
) :
    UnsignedRegisterWrapper(device, linkedRegisterName) {
    /** Constructor with a default multiplier value of 1*/
    constructor(device: Device, linkedRegisterName: String, customUnits: Register.Units, customMinValue: Int?, customMaxValue: Int?):
            this(device, linkedRegisterName, customUnits, 1, customMinValue, customMaxValue)

    override val multiplier: Int get(){
        return customMultiplier
    }

    override val minValue: Int get(){
        // A null custom bound falls back to the register's own limit.
        return customMinValue ?: super.minValue
    }

    override val maxValue: Int get(){
        return customMaxValue ?: super.maxValue
    }
    override val stringValue: String get(){
        // Returns empty text when the linked register can't be resolved.
        val data = register() ?: return ""
        // The custom multiplier and units replace the register's own in its info so the formatted
        // text uses them.
        data.info.multiplier = multiplier
        data.info.units = units
        // toUShort keeps the low 16 bits, so a signed reading of -1 shows as 65535 and -32768 as
        // 32768.
        return Device.RegisterData(UnsignedRegisterValue(signedValue.toUShort()), data.info).getStringValue()
    }
    override val formattedStringValue: String get(){
        val data = register() ?: return ""
        data.info.multiplier = multiplier
        data.info.units = units
        return Device.RegisterData(UnsignedRegisterValue(signedValue.toUShort()), data.info).getFormattedStringValue()
    }
    override val formattedMinValue: String get(){
        val data = register() ?: return ""
        data.info.multiplier = multiplier
        data.info.units = units
        // Bounds are cut to 16 bits the same way, so a custom max of 70000 would display as 4464.
        return Device.RegisterData(UnsignedRegisterValue(minValue.toUShort()), data.info).getFormattedStringValue()
    }
    override val formattedMaxValue: String get(){
        val data = register() ?: return ""
        data.info.multiplier = multiplier
        data.info.units = units
        return Device.RegisterData(UnsignedRegisterValue(maxValue.toUShort()), data.info).getFormattedStringValue()
    }
    override val units: Register.Units get(){
        return customUnits
    }
}
