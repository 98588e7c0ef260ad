/*
 * Hides the binding type field when binding is disabled or when the device software version is
 * below 720, so both must clear for it to show.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.BitMaskSignedRegisterWrapper

internal class OutputBindingTypeHidden(
    private val outputBindingEnabled: BitMaskSignedRegisterWrapper,
    private val config: FLXOutputConfig
) : () -> Boolean {
    override operator fun invoke(): Boolean {
        return !outputBindingEnabled.boolValue ||
            config.device.softwareVersion < 720
    }
}
