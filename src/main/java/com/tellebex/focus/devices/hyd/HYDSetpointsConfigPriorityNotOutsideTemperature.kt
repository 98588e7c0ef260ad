package com.tellebex.focus.devices.hyd

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * True when the priority mode is not based on the outside temperature.
 */
internal class HYDSetpointsConfigPriorityNotOutsideTemperature(private val priorityMode: EnumSignedRegisterWrapper<HYDSetpointsConfig.PriorityMode>) :
    () -> Boolean {
    /**
     * Evaluated on every call rather than cached, so the result follows the current priority mode.
     */
    override fun invoke(): Boolean {
        return priorityMode.enumValue != HYDSetpointsConfig.PriorityMode.BASED_ON_OUTSIDE_TEMPERATURE
    }
}
