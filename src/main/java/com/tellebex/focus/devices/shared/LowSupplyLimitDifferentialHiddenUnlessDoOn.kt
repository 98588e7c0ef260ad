/*
 * False as soon as the low supply limit switches DO4 on. Otherwise a BaseRTUDevice gives false
 * only when DO5 is switched on.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice

internal class LowSupplyLimitDifferentialHiddenUnlessDoOn(
    private val config: SharedHeatingConfig,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return if (!config.lslActivateDO4.boolValue) {
            // DO5 is consulted only on a BaseRTUDevice; any other device with DO4 off gives true.
            if (config.device is BaseRTUDevice) {
                !config.lslActivateDO5.boolValue
            } else {
                true
            }
        } else {
            false
        }
    }
}
