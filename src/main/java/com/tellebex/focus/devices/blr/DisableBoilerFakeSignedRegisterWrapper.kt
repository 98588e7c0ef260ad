/*
 * Exposes a derived percentage as an editable signed input with its own bounds and text: the
 * minimum valve position minus the boiler diff divided by its multiplier. Reads combine the two
 * wrapped registers on every access. Writes change only the boiler diff register, solving for the
 * diff that gives the requested threshold while the valve position stays fixed. A missing or
 * non-signed register value gives 0 or an empty string.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.SignedInputElementBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.getStringValue

/**
 * This class allows for a virtual/fake register for the blr Disable Boiler Threshold.
 * It is actually the minimum valve position - boiler diff threshold (scaled by the boiler diff multiplier).
 */
class DisableBoilerFakeSignedRegisterWrapper(private val minimumValvePosition:SignedRegisterWrapper, private val boilerDiff:SignedRegisterWrapper):
    Wrapper, SignedInputElementBinding {

    // Closing_valve_position - boiler_diff_threshold
    override var signedValue: Int
        get() {
            // Integer division truncates the diff: valve 60, raw diff 205 and multiplier 10 give
            // 60 - 20 = 40. If either register is missing or not signed, the result is 0.
            val minValvePos = (minimumValvePosition.register()?.value as? SignedRegisterValue)?.let {
                (boilerDiff.register()?.value as? SignedRegisterValue)?.value?.div(boilerDiff.multiplier)?.let { boilerDiff ->
                    it.value - boilerDiff
                }
            }
            if ( minValvePos == null) {
                return 0
            }
            return minValvePos
        }
        set(newValue) {
            val closeValvePos = (minimumValvePosition.register()?.value as? SignedRegisterValue)?.value
            // the boiler diff is the distance between the valve position and the new threshold, scaled
            if (closeValvePos != null) {
                // Inverse of the getter: a target of 40 with valve 60 and multiplier 10 writes (60
                // - 40) * 10 = 200. With no valve value the write is skipped.
                boilerDiff.signedValue = (closeValvePos - newValue) * boilerDiff.multiplier
            }
        }


    override val stringValue: String
        get() {
            return minimumValvePosition.register()?.let { data ->
                (data.value as? SignedRegisterValue)?.let { cvp ->
                    (boilerDiff.register()?.value as? SignedRegisterValue)?.value?.div(boilerDiff.multiplier)?.let { boilerDiff ->
                        val temp = SignedRegisterValue(cvp.value-boilerDiff)
                        // Formats the same difference as the getter, passing the valve register's
                        // info with its units set to PERCENT.
                        getStringValue(Device.RegisterData(temp, data.info.apply { units = Register.Units.PERCENT }))
                    }
                }
            } ?: ""
        }
    override val formattedStringValue: String
        get() {
            return minimumValvePosition.register()?.let { data ->
                (data.value as? SignedRegisterValue)?.let{ cvp->
                    (boilerDiff.register()?.value as? SignedRegisterValue)?.value?.div(boilerDiff.multiplier)?.let { boilerDiff ->
                        val temp = SignedRegisterValue(cvp.value-boilerDiff)
                        getFormattedStringValue(Device.RegisterData(temp, data.info.apply { units = Register.Units.PERCENT }))
                    }
                }
            } ?: ""
        }
    override val multiplier: Int
        get() {
            // Falls back to 1 when the valve register is missing.
            return minimumValvePosition.register()?.info?.multiplier ?: 1
        }
    override val minValue: Int
        get() {
            return (minimumValvePosition.register()?.value as? SignedRegisterValue)?.let {
                // The lowest threshold is 35 below the valve position, floored at 0: valve 60
                // gives 25 and valve 30 gives 0. No valve value gives 0.
                it.value - 35
            }?.coerceAtLeast(0) ?: 0
        }
    override val maxValue: Int
        get() {
            //          Closing_valve_position - 5
            return (minimumValvePosition.register()?.value as? SignedRegisterValue)?.let {
                // The highest threshold is 5 below the valve position, so valve 60 gives 55. No
                // valve value gives 0.
                return it.value - 5
            } ?: 0
        }
    override val formattedMinValue: String
        get() {
            return minimumValvePosition.register()?.let {
                // Formats the bound computed above using the valve register's info with units set
                // to PERCENT. The text is empty when that register is missing.
                getFormattedStringValue(Device.RegisterData(SignedRegisterValue(minValue), it.info.apply { units = Register.Units.PERCENT }))
            } ?: ""
        }
    override val formattedMaxValue: String
        get() {
            return minimumValvePosition.register()?.let {
                getFormattedStringValue(Device.RegisterData(SignedRegisterValue(maxValue), it.info.apply { units = Register.Units.PERCENT }))
            } ?: ""
        }

    override val units get()= Register.Units.PERCENT


}
