/*
 * True when the selected boiler type is neither STAGING_BOILER nor STAGING_BOILER_WITH_VALVE,
 * reading the shared reference afresh on each call.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.devices.blr.BLRBoilerConfig.BoilerType
import com.tellebex.focus.devices.blr.BLRBoilerConfig.BoilerTypeOld
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import kotlin.jvm.internal.Ref

class BoilerNotStagingCheck(
    private val boilerType: Ref.ObjectRef<SelectionBinding>,
    private val config: BLRBoilerConfig,
) : () -> Boolean {
    /**
     * The type comes from the newer wrapper, else from a legacy value converted through its device
     * integer; if neither applies, the STAGING_BOILER default makes the check return false.
     */
    override fun invoke(): Boolean =
        (
            ((boilerType.element as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue as? BoilerType)
                // Legacy boiler type values are converted to the current enum
                ?: (
                    (boilerType.element as? EnumSignedRegisterWrapper<*>)?.enumValue as BLRBoilerConfig.BoilerTypeOld?
                    )
                    ?.let { BoilerType.fromInt(BoilerTypeOld.toDeviceValue(it, null))!! }
                ?: BoilerType.STAGING_BOILER
            ) !in arrayOf(BoilerType.STAGING_BOILER, BoilerType.STAGING_BOILER_WITH_VALVE)
}
