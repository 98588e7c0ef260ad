/*
 * Same test as NotTwoToFourStagesOne: true unless cooling mode is TWO_STAGES, THREE_STAGES or
 * FOUR_STAGES, so both classes answer alike.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class NotTwoToFourStagesTwo(private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>): ()->Boolean{
    override fun invoke(): Boolean {
        return coolingMode.enumValue !in arrayOf(CoolingMode.TWO_STAGES, CoolingMode.THREE_STAGES, CoolingMode.FOUR_STAGES)
    }
}
