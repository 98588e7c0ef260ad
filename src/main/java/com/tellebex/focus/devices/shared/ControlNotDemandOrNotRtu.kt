/*
 * Predicate that is true when the control mode is not DEMAND, or when the configured device is
 * neither a BRTUDevice nor an RTUDevice.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class ControlNotDemandOrNotRtu(
    private val controlMode: EnumSignedRegisterWrapper<ControlMode>,
    private val config: SharedCoolingConfig
):() -> Boolean {

    /**
     * It gives false only for DEMAND on a BRTUDevice or RTUDevice.
     */
    override fun invoke(): Boolean = controlMode.enumValue != ControlMode.DEMAND || (
            config.device !is BRTUDevice && config.device !is RTUDevice
    )
}
