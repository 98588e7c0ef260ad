package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.getStringValue
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Shows the linked register with fixed units and multiplier. A null min or max falls back to the
 * register's own bound.
 */
class CustomSignedRegisterWrapper(device: Device, linkedRegisterName: String, private val customUnits: Register.Units,
                                  private val customMultiplier: Int = 1,
                                  private val customMinValue: Int? = null, private val customMaxValue: Int? = null) :
        SignedRegisterWrapper(device, linkedRegisterName) {

    override fun getMultiplier(): Int {
        return customMultiplier
    }

    override fun getMinValue(): Int {
        return customMinValue ?: super.getMinValue()
    }

    override fun getMaxValue(): Int {
        return customMaxValue ?: super.getMaxValue()
    }

    override fun getStringValue(): String {
        // Returns empty text when the linked register can't be resolved.
        val data = register() ?: return ""
        // The custom multiplier and units are written into the register's info so the text uses
        // them instead of the register's own.
        data.info.multiplier = getMultiplier()
        data.info.units = getUnits()
        return Device.RegisterData(SignedRegisterValue(getSignedValue()), data.info).getStringValue()
    }

    override fun getFormattedStringValue(): String {
        val data = register() ?: return ""
        data.info.multiplier = getMultiplier()
        data.info.units = getUnits()
        return Device.RegisterData(SignedRegisterValue(getSignedValue()), data.info).getFormattedStringValue()
    }

    override fun getFormattedMinValue(): String {
        val data = register() ?: return ""
        data.info.multiplier = getMultiplier()
        data.info.units = getUnits()
        // Bounds go through the same formatting as the value, so they show with the same scaling
        // and units.
        return Device.RegisterData(SignedRegisterValue(getMinValue()), data.info).getFormattedStringValue()
    }

    override fun getFormattedMaxValue(): String {
        val data = register() ?: return ""
        data.info.multiplier = getMultiplier()
        data.info.units = getUnits()
        return Device.RegisterData(SignedRegisterValue(getMaxValue()), data.info).getFormattedStringValue()
    }

    override fun getUnits(): Register.Units {
        return customUnits
    }
}
