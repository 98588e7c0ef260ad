/*
 * True whenever the selected boiler type is anything but MODULATING_BOILER, reading the shared
 * reference afresh on each call.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.devices.blr.BLRBoilerConfig.BoilerType
import com.tellebex.focus.devices.blr.BLRBoilerConfig.BoilerTypeOld
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import kotlin.jvm.internal.Ref

class BoilerNotModulatingCheck(
    private val boilerType: Ref.ObjectRef<SelectionBinding>,
    private val config: BLRBoilerConfig,
) : () -> Boolean {
    /**
     * Resolution order is the newer wrapper's BoilerType, else a legacy value converted through
     * its device integer, else STAGING_BOILER, which makes an empty selection return true.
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
            ) != BoilerType.MODULATING_BOILER
}
