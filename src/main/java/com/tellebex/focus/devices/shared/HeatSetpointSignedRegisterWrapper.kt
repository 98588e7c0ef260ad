package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * A [SignedRegisterWrapper] variant which is used to limit the value of the heating setpoint. The get value returns
 * the device value. The set value moves the cool setpoint by the same amount as the heat setpoint, so the difference
 * between the two is preserved.
 *
 * @property coolSetpoint [SignedRegisterWrapper] to watch for the maximum value.
 */
class HeatSetpointSignedRegisterWrapper(
    device: Device,
    linkedRegisterName: String,
    val coolSetpoint: SignedRegisterWrapper
) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var signedValue: Int
        get() = super.signedValue
        set(value) {
            // Read the old heat value before the write below so the shift is right. For example,
            // heat 20 -> 22 moves cool 24 -> 26, keeping the 4-degree gap.
            val difference = value - super.signedValue
            coolSetpoint.signedValue += difference
            super.signedValue = value
        }

    /**
     * Example: heat max 30, cool max 32, cool 26, heat 22 gives min(30, 32 - (26 - 22)) = 28. Any
     * missing register, info or non-signed value makes this 0.
     */
    override val maxValue: Int
        get() {
            // Ensure the heat setpoint does not go higher than the max value, or any value that would cause the cool setpoint to pass the device's max
            return minOf(
                (register()?.info?.max as? SignedRegisterValue)?.value ?: return 0,
                ((coolSetpoint.register()?.info?.max as? SignedRegisterValue)?.value ?: return 0) -
                        (((coolSetpoint.register()?.value as? SignedRegisterValue)?.value ?: return 0) - ((register()?.value as? SignedRegisterValue)?.value ?: return 0))
            )
        }

    // Calculate the formatted string using the new maximum value
    override val formattedMaxValue: String
        get() {
            // Formats the derived max with this register's own info, and is empty when the
            // register is missing.
            val data = register() ?: return ""
            return getFormattedStringValue(Device.RegisterData(SignedRegisterValue(maxValue), data.info))
        }
}
