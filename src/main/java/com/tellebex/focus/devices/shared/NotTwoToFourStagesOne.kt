/*
 * Predicate on the cooling-mode register that is true unless its value is TWO_STAGES, THREE_STAGES
 * or FOUR_STAGES, read on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class NotTwoToFourStagesOne(private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>): ()->Boolean{
    override fun invoke(): Boolean {
        return coolingMode.enumValue !in arrayOf(CoolingMode.TWO_STAGES, CoolingMode.THREE_STAGES, CoolingMode.FOUR_STAGES)
    }
}
