/*
 * Presents a signed register that holds a percentage as a voltage, with range limits chosen by
 * bypassRange. Reads pass the raw register value through
 * DeviceVisualiserView.convertPercentToIntVolts, and writes go back through convertVoltsToPercent;
 * both conversions are keyed on bypassDir == 1 and bypassRange. Each text getter sets multiplier
 * 10 and volt units on the register's info before building a RegisterData to format. Each one
 * yields an empty string when register() returns null.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.stringValue

class Signed0100VFDVoltsRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    override var bypassDir: Int = 0,
    override var bypassRange: Int = 0
) :
    SignedRegisterWrapper(device, linkedRegisterName),
    Signed0100VFDRegisterWrapper {

    override val multiplier = 10

    /**
     * Lower limit per bypassRange: 0 gives 0, 1 gives 20 and 2 gives 24. Any other range falls
     * back to 0.
     */
    override val minValue get() = when(bypassRange) {
        0 -> 0
        1 -> 20
        2 -> 24
        else -> 0
    }
    /**
     * Upper limit per bypassRange: 0 and 1 give 100, 2 gives 75 and others give 100. So range 2
     * spans 24 to 75, and range 1 spans 20 to 100.
     */
    override val maxValue get() = when(bypassRange) {
        0 -> 100
        1 -> 100
        2 -> 75
        else -> 100
    }

    /**
     * The limit itself, not the register's content, is wrapped in a SignedRegisterValue, so the
     * bound is shown with the same multiplier and units as the live value.
     */
    override val formattedMinValue get() =
        register()?.let { data ->
            data.info.multiplier = multiplier
            data.info.units = Register.Units.VOLTS
            Device.RegisterData(SignedRegisterValue(minValue), data.info).getFormattedStringValue()
        } ?: ""

    override val formattedMaxValue get() =
        register()?.let { data ->
            data.info.multiplier = multiplier
            data.info.units = Register.Units.VOLTS
            Device.RegisterData(SignedRegisterValue(maxValue), data.info).getFormattedStringValue()
        } ?: ""

    override val stringValue get() =
        register()?.let { data ->
            data.info.multiplier = multiplier
            data.info.units = Register.Units.VOLTS
            Device.RegisterData(SignedRegisterValue(signedValue), data.info).stringValue
        } ?: ""

    override val formattedStringValue get() =
        register()?.let { data ->
            data.info.multiplier = multiplier
            data.info.units = Register.Units.VOLTS
            Device.RegisterData(SignedRegisterValue(signedValue), data.info).getFormattedStringValue()
        } ?: ""

    // The register stores a percentage; this property exposes it as volts.
    override var signedValue: Int
        get() = DeviceVisualiserView.convertPercentToIntVolts(
            bypassDir == 1,
            (register()?.value as? SignedRegisterValue)?.value ?: 0,
            bypassRange
        )
        set(value) = setRegisterValue(
            SignedRegisterValue(
                DeviceVisualiserView.convertVoltsToPercent(
                    bypassDir == 1,
                    value,
                    bypassRange
                )
            )
        )
}
