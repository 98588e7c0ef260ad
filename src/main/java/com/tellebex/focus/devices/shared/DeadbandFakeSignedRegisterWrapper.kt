/*
 * Presents the gap between a heating setpoint and a cooling setpoint as one editable value. The
 * value is computed as cool minus heat from the two wrappers' registers and is not stored
 * anywhere. Reading, formatting and the maximum all use the current heat setpoint as their base,
 * and writing moves only the cool setpoint. Values are formatted with the heat register's info,
 * with its units set to relative degrees. A missing or non-signed register gives 0, an empty
 * string or a multiplier of 1 instead of failing.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.SignedInputElementBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.focus.utilities.getStringValue

class DeadbandFakeSignedRegisterWrapper(
        val heatSetpoint: SignedRegisterWrapper,
        val coolSetpoint: SignedRegisterWrapper
): Wrapper, SignedInputElementBinding {
    override val units: Register.Units
        get() = Register.Units.DEG_C_RELATIVE
    /**
     * Fixed lower bound, not taken from either register.
     */
    override val minValue: Int
        get() = 50

    /**
     * Reading gives 0 when either register is missing or not signed.
     */
    override var signedValue: Int
        get() {
            val heat: Int
            val cool: Int

            val heatReg = heatSetpoint.register()?.value
            if (heatReg is SignedRegisterValue) {
                heat = heatReg.value
            } else {
                // Invalid register
                return 0
            }

            val coolReg = coolSetpoint.register()?.value
            if (coolReg is SignedRegisterValue) {
                cool = coolReg.value
            } else {
                // Invalid register
                return 0
            }

            // Example: heat 200 and cool 230 give 30.
            return cool - heat
        }
        set(value) {
            // Heat stays where it is, and the new deadband is reached by moving cool. Example:
            // heat 200 and value 50 write 250 to the cool wrapper. The write goes through that
            // wrapper's own signedValue setter, so any override there applies.
            val heat: Int

            // Get the current heat setpoint
            val heatReg = heatSetpoint.register()?.value
            if (heatReg is SignedRegisterValue) {
                heat = heatReg.value
            } else {
                // Invalid register
                return
            }

            // Set the cool setpoint so that the deadband works out
            coolSetpoint.signedValue = heat + value
        }

    /**
     * Wraps the raw difference in the heat register's info, with its units set to this wrapper's
     * relative units, so scaling and display follow the heat setpoint.
     */
    override val stringValue: String
        get() {
            val heat: Int
            val cool: Int

            val heatReg = heatSetpoint.register()
            if (heatReg == null) {
                return ""
            }

            val heatVal = heatReg.value
            if (heatVal is SignedRegisterValue) {
                heat = heatVal.value
            } else {
                // Invalid register
                return ""
            }

            val coolReg = coolSetpoint.register()?.value
            if (coolReg is SignedRegisterValue) {
                cool = coolReg.value
            } else {
                // Invalid register
                return ""
            }

            return getStringValue(
                    Device.RegisterData(
                            SignedRegisterValue(cool - heat),
                            heatReg.info.apply {
                                this.units = this@DeadbandFakeSignedRegisterWrapper.units
                            }
                    )
            )
        }

    /**
     * Same steps as stringValue, but passed through getFormattedStringValue.
     */
    override val formattedStringValue: String
        get() {
            val heat: Int
            val cool: Int

            val heatReg = heatSetpoint.register()
            if (heatReg == null) {
                return ""
            }

            val heatVal = heatReg.value
            if (heatVal is SignedRegisterValue) {
                heat = heatVal.value
            } else {
                // Invalid register
                return ""
            }

            val coolReg = coolSetpoint.register()?.value
            if (coolReg is SignedRegisterValue) {
                cool = coolReg.value
            } else {
                // Invalid register
                return ""
            }

            return getFormattedStringValue(
                    Device.RegisterData(
                            SignedRegisterValue(cool - heat),
                            heatReg.info.apply {
                                this.units = this@DeadbandFakeSignedRegisterWrapper.units
                            }
                    )
            )
        }

    /**
     * Uses the heat setpoint's multiplier, so the deadband is scaled like the setpoints it comes
     * from.
     */
    override val multiplier: Int
        get() {
            val heatReg = heatSetpoint.register()
            if (heatReg == null) {
                return 1
            }

            // Return the same multiplier as the heat setpoint
            return heatReg.info.multiplier
        }

    /**
     * Largest deadband reachable without changing heat: the cool register's configured max minus
     * the current heat value. Example: cool max 350 and heat 200 give 150. A max that is not a
     * SignedRegisterValue gives 0.
     */
    override val maxValue: Int
        get() {
            val heat: Int
            val cool: Int

            val heatReg = heatSetpoint.register()?.value
            if (heatReg is SignedRegisterValue) {
                heat = heatReg.value
            } else {
                // Invalid register
                return 0
            }

            val coolReg = coolSetpoint.register()?.info?.max
            if (coolReg is SignedRegisterValue) {
                cool = coolReg.value
            } else {
                // Invalid register
                return 0
            }

            return cool - heat
        }

    /**
     * Formats the fixed minimum of 50 with the heat register's info, in the same way as the value
     * itself.
     */
    override val formattedMinValue: String
        get() {
            val heatReg = heatSetpoint.register()
            if (heatReg == null) {
                return ""
            }

            // Format the min with the heat setpoint's info
            return getFormattedStringValue(
                    Device.RegisterData(
                            SignedRegisterValue(minValue),
                            heatReg.info.apply {
                                this.units = this@DeadbandFakeSignedRegisterWrapper.units
                            }
                    )
            )
        }

    /**
     * This maximum depends on the current heat setpoint, so its text changes whenever heat does.
     */
    override val formattedMaxValue: String
        get() {
            val heatReg = heatSetpoint.register()
            if (heatReg == null) {
                return ""
            }

            // Format the max with the heat setpoint's info
            return getFormattedStringValue(
                    Device.RegisterData(
                            SignedRegisterValue(maxValue),
                            heatReg.info.apply {
                                this.units = this@DeadbandFakeSignedRegisterWrapper.units
                            }
                    )
            )
        }
}
