/*
 * Brings the three low-supply-limit activation bits in line with the selected use each time it
 * runs. NONE clears AO1, DO4 and DO5. ANALOG_OUTPUT sets AO1 and clears DO4 and DO5.
 * DIGITAL_OUTPUT clears AO1 and leaves DO4 and DO5 as the user set them.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.EnumSignedWrapper

internal class LowSupplyLimitUseUpdate(
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
    private val config: SharedHeatingConfig,
) : () -> Unit {
    override fun invoke() {
        // When the use is null, nothing is written and all three bits keep their values.
        lslUse.enumValue?.let {
            var activateAO1 = false
            var clearAO1 = false
            var clearDO = false

            when (it) {
                LowSupplyLimitUse.NONE -> {
                    clearAO1 = true
                    clearDO = true
                }
                LowSupplyLimitUse.ANALOG_OUTPUT -> {
                    activateAO1 = true
                    clearDO = true
                }
                LowSupplyLimitUse.DIGITAL_OUTPUT -> {
                    clearAO1 = true
                }
            }

            if (activateAO1) {
                config.lslActivateAO1.boolValue = true
            }

            if (clearAO1) {
                config.lslActivateAO1.boolValue = false
            }

            // DO5 is cleared on every device type, including those that do not show DO5.
            if (clearDO) {
                config.lslActivateDO4.boolValue = false
                config.lslActivateDO5.boolValue = false
            }
        }
    }
}
