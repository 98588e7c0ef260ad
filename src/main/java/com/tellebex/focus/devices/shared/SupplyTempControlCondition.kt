/*
 * Predicate that is true when cooling mode is NONE or ANALOG, or when control mode is SUPPLY_TEMP;
 * either register alone can make it true.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.ControlMode
import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SupplyTempControlCondition(private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>,
                                          private val controlMode: EnumSignedRegisterWrapper<ControlMode>): () -> Boolean {
    override fun invoke(): Boolean {
        // Example: THREE_STAGES with SUPPLY_TEMP gives true, while THREE_STAGES with any other
        // control mode gives false.
        return (coolingMode.enumValue in arrayOf(CoolingMode.NONE, CoolingMode.ANALOG)
                || controlMode.enumValue == ControlMode.SUPPLY_TEMP)
    }
}
