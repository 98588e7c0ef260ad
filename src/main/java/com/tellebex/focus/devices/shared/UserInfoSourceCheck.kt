/*
 * Predicate that is true whenever userInfo is null or any value other than 5. When userInfo is 5,
 * it is true only for a VAVDevice whose damper output source is not DEMAND or MATH_1 to MATH_5, or
 * for a TSTDevice whose source is OCCUPANCY, OCC_NIGHT_SP or OFF. For example, userInfo 5 on a VAV
 * with DEMAND gives false, and on any other device type it is always false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class UserInfoSourceCheck(private val config: SharedOutputConfig, private val outputSourceVAVWithDamper: EnumSignedRegisterWrapper<SharedOutputConfig.VAVOutputSource>, private val outputSourceThermostatCurrent: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatOutputSource>): () -> Boolean {
    override fun invoke(): Boolean =
        config.userInfo == null || config.userInfo != 5 || (config.device is VAVDevice && !arrayOf(SharedOutputConfig.VAVOutputSource.DEMAND,
            SharedOutputConfig.VAVOutputSource.MATH_1,
            SharedOutputConfig.VAVOutputSource.MATH_2,
            SharedOutputConfig.VAVOutputSource.MATH_3,
            SharedOutputConfig.VAVOutputSource.MATH_4,
            SharedOutputConfig.VAVOutputSource.MATH_5).contains(outputSourceVAVWithDamper.enumValue)) || (config.device is TSTDevice && arrayOf(SharedOutputConfig.ThermostatOutputSource.OCCUPANCY,
            SharedOutputConfig.ThermostatOutputSource.OCC_NIGHT_SP,
            SharedOutputConfig.ThermostatOutputSource.OFF).contains(outputSourceThermostatCurrent.enumValue))
}
