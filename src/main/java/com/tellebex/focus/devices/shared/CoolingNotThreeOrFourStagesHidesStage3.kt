/*
 * Predicate that is true unless the cooling mode is THREE_STAGES or FOUR_STAGES.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNotThreeOrFourStagesHidesStage3(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * NONE, ANALOG and ONE_STAGE give true. Unlike the Stage4 checks, THREE_STAGES gives false.
     */
    override fun invoke(): Boolean = coolingMode.enumValue !in arrayOf(
        CoolingMode.THREE_STAGES, CoolingMode.FOUR_STAGES
    )
}
