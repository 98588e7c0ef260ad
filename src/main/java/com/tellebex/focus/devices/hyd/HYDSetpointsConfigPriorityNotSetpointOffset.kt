package com.tellebex.focus.devices.hyd

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * True when the priority mode is not based on the setpoint offset.
 */
internal class HYDSetpointsConfigPriorityNotSetpointOffset(private val priorityMode: EnumSignedRegisterWrapper<HYDSetpointsConfig.PriorityMode>) :
    () -> Boolean {
    /**
     * Nothing is cached here; each call reads the wrapper again and compares with the
     * setpoint-offset mode.
     */
    override fun invoke(): Boolean {
        return priorityMode.enumValue != HYDSetpointsConfig.PriorityMode.BASED_ON_SETPOINT_OFFSET
    }
}
