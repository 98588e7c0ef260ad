/*
 * Presents a device's signed register with caller-chosen units, multiplier and optional bounds in
 * place of the register's own. Each text getter looks up the register and returns an empty string
 * when none is found. Otherwise it writes the custom multiplier and units into the register's info
 * and formats a signed value through that info.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.getStringValue
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * customMultiplier defaults to 1 and both bounds default to null, and a null bound falls back to
 * the inherited one.
 */
class CustomSignedRegisterWrapper(device: Device, linkedRegisterName: String, private val customUnits: Register.Units,
                                  private val customMultiplier: Int = 1,
                                  private val customMinValue: Int? = null, private val customMaxValue: Int? = null) :
        SignedRegisterWrapper(device, linkedRegisterName) {

    override val multiplier: Int get(){
        return customMultiplier
    }

    override val minValue: Int get(){
        return customMinValue ?: super.minValue
    }

    override val maxValue: Int get(){
        return customMaxValue ?: super.maxValue
    }

    override val stringValue: String get(){
        val data = register() ?: return ""
        // These are set before formatting so that getStringValue scales and labels the value with
        // the custom settings instead of the stored ones.
        data.info.multiplier = multiplier
        data.info.units = units
        return Device.RegisterData(SignedRegisterValue(signedValue), data.info).getStringValue()
    }

    override val formattedStringValue: String get(){
        val data = register() ?: return ""
        data.info.multiplier = multiplier
        data.info.units = units
        return Device.RegisterData(SignedRegisterValue(signedValue), data.info).getFormattedStringValue()
    }

    override val formattedMinValue: String get(){
        val data = register() ?: return ""
        data.info.multiplier = multiplier
        data.info.units = units
        // Uses the overridden minValue, so a supplied customMinValue is what gets formatted.
        return Device.RegisterData(SignedRegisterValue(minValue), data.info).getFormattedStringValue()
    }

    override val formattedMaxValue: String get(){
        val data = register() ?: return ""
        data.info.multiplier = multiplier
        data.info.units = units
        return Device.RegisterData(SignedRegisterValue(maxValue), data.info).getFormattedStringValue()
    }

    override val units: Register.Units get(){
        return customUnits
    }
}
