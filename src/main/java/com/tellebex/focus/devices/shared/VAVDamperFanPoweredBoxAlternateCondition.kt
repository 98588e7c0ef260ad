/*
 * Decides a VAV condition from the firmware version, a fan-powered box ID register,
 * config.userInfo and the VAV-with-damper output source. Non-VAV devices and firmware below 610
 * always get true. The registers are read again on every call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class VAVDamperFanPoweredBoxAlternateCondition(
    private val config: SharedOutputConfig,
    private val fanPoweredBoxID: SignedRegisterWrapper,
    private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>
) : () -> Boolean {
    /**
     * For a VAV on version 610 or later, a nonzero box ID that differs from userInfo makes the
     * first clause true. For example, ID 3 with userInfo 5 gives true. Otherwise, the grouped
     * output-source clauses, each checking membership in DAMPER and OFF, decide the result.
     */
    override fun invoke(): Boolean = if (config.device !is VAVDevice || config.device.softwareVersion < 610) true
    else (fanPoweredBoxID.signedValue != 0 && fanPoweredBoxID.signedValue != config.userInfo)
            || (((
                        config.device.softwareVersion >= 610 &&
                                outputSourceVAVWithDamper.enumValue !in arrayOf(
                            SharedOutputConfig.VAVOutputSource.DAMPER,
                            SharedOutputConfig.VAVOutputSource.OFF,
                        )
                        ) || (outputSourceVAVWithDamper.enumValue in arrayOf(
                    SharedOutputConfig.VAVOutputSource.OFF,
                    SharedOutputConfig.VAVOutputSource.DAMPER,
                )))
                )
}
