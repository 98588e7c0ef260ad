package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import kotlin.math.abs

/**
 * Keeps the cooling setpoint negated in the register and shows callers its magnitude. Setting 5
 * writes -5, and both 5 and -5 read back as 5.
 */
class CoolingSetpointSignedRegisterWrapper(device: Device, linkedRegisterName: String): SignedRegisterWrapper(device, linkedRegisterName) {
    override var signedValue: Int
        get() {
            // Get the raw value
            val value = super.signedValue
            // Return the absolute value
            return abs(value)
        }
        set(value) {
            // Set the negative value
            super.signedValue = -value
        }

    /**
     * Formats the magnitude with the register's info. register() must be non-null here, or the !!
     * throws.
     */
    override val stringValue: String
        get() {
            // Get the absolute value
            val value = abs(this.signedValue)

            // Wrap it with the register's info
            val registerData = Device.RegisterData(
                    SignedRegisterValue(value),
                    this.register()!!.info
            )

            // Return the string
            return com.tellebex.focus.utilities.getStringValue(
                    registerData
            )
        }

    override val formattedStringValue: String
        get() {
            // Get the absolute value
            val value = abs(this.signedValue)
            // Wrap it with the register's info
            val registerData = Device.RegisterData(
                    SignedRegisterValue(value),
                    this.register()!!.info
            )

            // Return the string
            return com.tellebex.focus.utilities.getFormattedStringValue(
                    registerData
            )
        }

    /**
     * The fixed minimum is formatted with the register's info, the same as the value.
     */
    override val formattedMinValue: String
        get() {
            // Get the minimum value
            val value = this.minValue

            // Wrap it with the register's info
            val registerData = Device.RegisterData(
                    SignedRegisterValue(value),
                    this.register()!!.info
            )
            // Return the string
            return com.tellebex.focus.utilities.getFormattedStringValue(
                    registerData
            )
        }

    /**
     * A fixed floor of 1, whatever the register's own range.
     */
    override val minValue: Int
        get() {
            // Minimum value is 1
            return 1
        }
}
