/*
 * Boolean function object with the same pass rules as VAV610DamperSourceCheck: a device other than
 * a VAVDevice at software 610 or later passes outright, as does a nonzero fan-powered box id other
 * than the config's userInfo.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class VAV610ParallelDamperSourceCheck (
    private val config: SharedOutputConfig,
    private val fanPoweredBoxId: SignedRegisterWrapper,
    private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>
): () -> Boolean {
    // True unless a VAV 610+ output of this box uses a source outside the list
    override fun invoke(): Boolean = with(config) {
        // Only after those checks is the source compared to this eight-entry list of DAMPER,
        // DEMAND, MATH_1 to MATH_5 and OFF; for example, OCCUPANCY fails here although the
        // six-entry check allows it.
        !(this.device is VAVDevice && device.softwareVersion >= 610) || (fanPoweredBoxId.signedValue != 0 && fanPoweredBoxId.signedValue != userInfo) || outputSourceVAVWithDamper.enumValue in arrayOf(
            SharedOutputConfig.VAVOutputSource.DAMPER,
            SharedOutputConfig.VAVOutputSource.DEMAND,
            SharedOutputConfig.VAVOutputSource.MATH_1,
            SharedOutputConfig.VAVOutputSource.MATH_2,
            SharedOutputConfig.VAVOutputSource.MATH_3,
            SharedOutputConfig.VAVOutputSource.MATH_4,
            SharedOutputConfig.VAVOutputSource.MATH_5,
            SharedOutputConfig.VAVOutputSource.OFF
        )
    }
}
