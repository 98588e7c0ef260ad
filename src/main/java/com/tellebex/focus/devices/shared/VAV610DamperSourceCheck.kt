/*
 * Acts as a Boolean function that accepts or rejects the output source register for the config's
 * device. A device other than a VAVDevice at software 610 or later always passes. So does a
 * nonzero fan-powered box id that differs from the config's userInfo.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class VAV610DamperSourceCheck (
    private val config: SharedOutputConfig,
    private val fanPoweredBoxId: SignedRegisterWrapper,
    private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>
): () -> Boolean {
    // True unless a VAV 610+ output of this box uses a source outside the list
    override fun invoke(): Boolean = with(config) {
        // Checks short-circuit left to right, so version 609 returns true at once, and a box id of
        // 0 always falls through to the list.
        !(this.device is VAVDevice && device.softwareVersion >= 610) || (fanPoweredBoxId.signedValue != 0 && fanPoweredBoxId.signedValue != userInfo) || outputSourceVAVWithDamper.enumValue in arrayOf(
            SharedOutputConfig.VAVOutputSource.DAMPER,
            SharedOutputConfig.VAVOutputSource.OCCUPANCY,
            SharedOutputConfig.VAVOutputSource.OCC_NIGHT_SP,
            SharedOutputConfig.VAVOutputSource.OCC_NIGHT_HEAT_COOL,
            SharedOutputConfig.VAVOutputSource.FAN_STATUS,
            SharedOutputConfig.VAVOutputSource.OFF
        )
    }
}
