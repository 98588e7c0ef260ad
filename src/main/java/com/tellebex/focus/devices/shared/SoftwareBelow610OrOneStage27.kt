/*
 * Predicate that is true when the device's software version is below 610, or else when the cooling
 * mode is ONE_STAGE.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SoftwareBelow610OrOneStage27(
    private val config: SharedCoolingConfig,
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Version 609 gives true in any mode, and 610 gives true only with ONE_STAGE.
     */
    override fun invoke(): Boolean = config.device.softwareVersion < 610 || (
            coolingMode.enumValue == CoolingMode.ONE_STAGE
            )
}
