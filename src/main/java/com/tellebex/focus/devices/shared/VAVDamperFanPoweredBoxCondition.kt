/*
 * Limits VAV devices to the DAMPER or OFF output sources unless newer firmware has a box ID of 0
 * or one matching userInfo. Non-VAV devices always get true.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class VAVDamperFanPoweredBoxCondition(
    private val config: SharedOutputConfig,
    private val fanPoweredBoxID: SignedRegisterWrapper,
    private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>
) : () -> Boolean {
    override fun invoke(): Boolean = if (config.device !is VAVDevice) true
    else {
        // For example, version 620 with box ID 0 gives true. Version 600, or ID 7 with userInfo 5,
        // gives true only when the source is DAMPER or OFF.
        if (config.device.softwareVersion < 610 || !(fanPoweredBoxID.signedValue == 0 || fanPoweredBoxID.signedValue == config.userInfo)) {
            outputSourceVAVWithDamper.enumValue in arrayOf(
                SharedOutputConfig.VAVOutputSource.DAMPER,
                SharedOutputConfig.VAVOutputSource.OFF,
            )
        } else true
    }
}
