/*
 * Predicate that is true when the supply setpoint source is not DEMAND, or when the configured
 * device is neither a BRTUDevice nor an RTUDevice.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CalculateSupplySPUsing
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CalculateNotDemandOrNotRtu(
    private val calculateSPUsing: EnumSignedRegisterWrapper<CalculateSupplySPUsing>,
    private val config: SharedCoolingConfig
):() -> Boolean {

    /**
     * It gives false only for DEMAND on a BRTUDevice or RTUDevice.
     */
    override fun invoke(): Boolean = calculateSPUsing.enumValue != CalculateSupplySPUsing.DEMAND || (
            config.device !is BRTUDevice && config.device !is RTUDevice
    )
}
