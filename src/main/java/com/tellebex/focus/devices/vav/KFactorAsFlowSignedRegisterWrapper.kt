/*
 * Presents a register that stores an amplification (K factor) as an airflow value, using the duct
 * diameter read from a second wrapper. Reads divide the raw register by the base multiplier to get
 * the amplification, convert it with flowFrom, and truncate to Int; writes run the inverse,
 * amplificationFrom, and scale back by the base multiplier. The multiplier is overridden to 1, so
 * an unqualified multiplier means 1, while super.multiplier still scales the stored register. Flow
 * falls as amplification rises, so the reported minimum and maximum are computed from the base
 * maximum and minimum.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.getStringValue

class KFactorAsFlowSignedRegisterWrapper(device: Device, linkedRegisterName: String, val ductDiameterWrapper: SignedRegisterWrapper) : SignedRegisterWrapper(device, linkedRegisterName) {
    override var signedValue: Int
        get() {
            // Example: with base multiplier 10, raw 40, and diameter 24, the amplification is 4,
            // the flow is about 6291.04, and the getter returns 6291. A raw value of 0 gives an
            // infinite flow, which toInt turns into Int.MAX_VALUE.
            return ((flowFrom(super.signedValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue))*multiplier).toInt()
        }
        set(value) {
            // The input is a flow in whole units. Writing 6291 with diameter 24 gives an
            // amplification of about 4.00001, which becomes 40 when the base multiplier is 10. A
            // flow of 0 makes the ratio infinite, and the written value becomes Int.MAX_VALUE.
            val calc = amplificationFrom((value.toDouble()/multiplier.toDouble()), ductDiameterWrapper.signedValue)
            this.setRegisterValue(SignedRegisterValue((calc * super.multiplier).toInt()))
        }

    override val stringValue: String
        get() {
            // When register() is null, the result is an empty string. Otherwise the register's
            // info multiplier is set before formatting, and the flow is wrapped in a new
            // RegisterData for getStringValue.
            return register()?.run {
                info.multiplier = multiplier
                getStringValue(Device.RegisterData(
                    SignedRegisterValue((flowFrom(super.signedValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue) * multiplier).toInt()), info
                ))
            }.orEmpty()
        }

    override val formattedStringValue: String
        get() {
            return register()?.run {
                info.multiplier = multiplier
                getFormattedStringValue(Device.RegisterData(
                    SignedRegisterValue((flowFrom(super.signedValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue) * multiplier).toInt()), info
                ))
            }.orEmpty()
        }

    override val minValue: Int
        get() {
            // The base maximum is used here because a larger amplification gives a smaller flow.
            return (flowFrom(super.maxValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue)*this.multiplier).toInt()
        }

    override val maxValue: Int
        get() {
            return (flowFrom(super.minValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue)*this.multiplier).toInt()
        }

    override val formattedMinValue: String
        get() {
            return register()?.run {
                info.multiplier = multiplier
                getFormattedStringValue(Device.RegisterData(
                    SignedRegisterValue((flowFrom(super.maxValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue) * multiplier).toInt()), info
                ))
            }.orEmpty()
        }

    override val formattedMaxValue: String
        get() {
            return register()?.run {
                info.multiplier = multiplier
                getFormattedStringValue(Device.RegisterData(
                    SignedRegisterValue((flowFrom(super.minValue.toDouble()/super.multiplier, ductDiameterWrapper.signedValue) * multiplier).toInt()), info
                ))
            }.orEmpty()
        }

    companion object {
        // flow = 4005 / sqrt(amplification) x duct area, with the duct diameter divided by 24
        private fun flowFrom(amplification: Double, ductDiameter: Int): Double {
            // With diameter 24, the area term is π, so amplification 1 gives about 12582.08 and
            // amplification 4 gives half that. A diameter of 0 always gives a flow of 0.
            return (1/Math.sqrt(amplification))*4005*((ductDiameter.toDouble()/24)*(ductDiameter.toDouble()/24)*Math.PI);
        }

        private fun amplificationFrom(flow: Double, ductDiameter: Int): Double {
            // This inverts flowFrom: squaring the ratio undoes the 1/sqrt. With diameter 24 and
            // flow 6291.04, the ratio is 2 and the amplification is 4.
            val ratio = (ductDiameter.toDouble()/24)*(ductDiameter.toDouble()/24)*Math.PI*4005/flow
            return ratio*ratio
        }
    }

    /**
     * Because this is 1, the flow values shown, bounded, and entered are whole numbers.
     */
    override val multiplier: Int
        get() = 1; // we don't want any multiplier here
}
