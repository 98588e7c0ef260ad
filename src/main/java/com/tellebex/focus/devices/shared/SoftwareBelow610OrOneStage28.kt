/*
 * Predicate with the same test as SoftwareBelow610OrOneStage27: true when the software version is
 * below 610 or the cooling mode is ONE_STAGE.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SoftwareBelow610OrOneStage28(
    private val config: SharedCoolingConfig,
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * With version 610 or higher, only ONE_STAGE gives true.
     */
    override fun invoke(): Boolean = config.device.softwareVersion < 610 || (
            coolingMode.enumValue == CoolingMode.ONE_STAGE
    )
}
