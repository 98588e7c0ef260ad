/*
 * Predicate on the cooling-mode register that is true for every mode except THREE_STAGES and
 * FOUR_STAGES.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class NotThreeOrFourStagesCondition(private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>): ()->Boolean{
    override fun invoke(): Boolean {
        // enumValue is read on each call, not stored once.
        return coolingMode.enumValue !in arrayOf(CoolingMode.THREE_STAGES, CoolingMode.FOUR_STAGES)
    }
}
