/*
 * Presents a register that stores a percentage as a frequency in hertz. Reading converts the
 * stored percent to an int volt value, using bypassDir and bypassRange, and then maps it to hertz
 * with the minVolts/maxVolts/minHertz/maxHertz scale. Writing runs the same steps in reverse.
 * Editable limits come from per-range voltage bounds passed through the same scale. Every string
 * getter sets multiplier and hertz units on the register's info before formatting.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.stringValue

/**
 * bypassDir is passed on as a boolean, true only when it equals 1. bypassRange picks the voltage
 * bounds used below.
 */
class Signed0100VFDHertzRegisterWrapper(device: Device, linkedRegisterName: String, override var bypassDir: Int = 0,
                                        override var bypassRange: Int = 0,
                                        var minVolts: Int = 0,
                                        var maxVolts: Int = 0,
                                        var minHertz: Int = 0,
                                        var maxHertz: Int = 0
): SignedRegisterWrapper(device, linkedRegisterName), Signed0100VFDRegisterWrapper {
    override val stringValue: String
        get() = register()?.info?.let { info ->
            info.multiplier = multiplier
            info.units = Register.Units.HERTZ
            Device.RegisterData(
                SignedRegisterValue(signedValue),
                info
            ).stringValue
        } ?: ""

    override val formattedStringValue: String
        get() = register()?.info?.let { info ->
            info.multiplier = multiplier
            info.units = Register.Units.HERTZ
            Device.RegisterData(
                SignedRegisterValue(signedValue),
                info
            ).getFormattedStringValue()
        } ?: ""

    /**
     * Voltage floor per range: 0 for range 0, 20 for range 1, 24 for range 2. Any other range
     * falls back to 0, the same as range 0.
     */
    override val minValue: Int
        get() = run {
            val rangeMinVolts = when (bypassRange){
                0 -> 0
                1 -> 20
                2 -> 24
                else -> 0
            }
            DeviceVisualiserView.convertIntVoltsToHertz(rangeMinVolts,
                minVolts = minVolts,
                maxVolts = maxVolts,
                minHertz = minHertz,
                maxHertz = maxHertz
            )
        }

    /**
     * Voltage ceiling per range: 100 for ranges 0 and 1, 75 for range 2. Unknown ranges get 100,
     * so for example range 7 yields the same limits as range 0.
     */
    override val maxValue: Int
        get() = run {
            val rangeMaxVolts = when (bypassRange){
                0 -> 100
                1 -> 100
                2 -> 75
                else -> 100
            }
            DeviceVisualiserView.convertIntVoltsToHertz(rangeMaxVolts,
                minVolts = minVolts,
                maxVolts = maxVolts,
                minHertz = minHertz,
                maxHertz = maxHertz
            )
        }

    /**
     * Built from minValue, which is already in hertz, so the formatted floor matches what
     * signedValue reports.
     */
    override val formattedMinValue: String
        get() = register()?.info?.let { info ->
            info.multiplier = multiplier
            info.units = Register.Units.HERTZ
            Device.RegisterData(
                SignedRegisterValue(minValue),
                info
            ).getFormattedStringValue()
        } ?: ""

    override val formattedMaxValue: String
        get() = register()?.info?.let { info ->
            info.multiplier = multiplier
            info.units = Register.Units.HERTZ
            Device.RegisterData(
                SignedRegisterValue(maxValue),
                info
            ).getFormattedStringValue()
        } ?: ""

    override var signedValue: Int
        get() {
            // A missing register or a non-signed value is treated as 0 percent and still passes
            // through both conversions, so the result is whatever 0 percent maps to on this scale.
            val input = (register()?.value as? SignedRegisterValue)?.value ?: 0
            val fvInt = DeviceVisualiserView.convertPercentToIntVolts(bypassDir == 1, input, bypassRange)
            return DeviceVisualiserView.convertIntVoltsToHertz(fvInt,
                minVolts = minVolts,
                maxVolts = maxVolts,
                minHertz = minHertz,
                maxHertz = maxHertz
            )
        }
        set(value) {
            // The reverse path turns hertz into int volts and then into a percent, and the
            // register stores the percent, never the hertz figure.
            val ivFV = DeviceVisualiserView.convertHertzToIntVolts(value,
                minVolts = minVolts,
                maxVolts = maxVolts,
                minHertz = minHertz,
                maxHertz = maxHertz
            )
            val percent = DeviceVisualiserView.convertVoltsToPercent(bypassDir == 1, ivFV, bypassRange)
            // The write goes through the inherited registerValue setter.
            registerValue = SignedRegisterValue(percent)
        }

    /**
     * Fixed at 10 and applied to the info in every string getter.
     */
    override val multiplier: Int
        get() = 10
}
