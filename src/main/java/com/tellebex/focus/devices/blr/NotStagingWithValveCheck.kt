package com.tellebex.focus.devices.blr

import com.tellebex.focus.table.SelectionBinding
import kotlin.jvm.internal.Ref

class NotStagingWithValveCheck(
    private val boilerType: Ref.ObjectRef<SelectionBinding>,
    private val config: BLRBoilerConfig
) : Function0<Boolean> {
    /**
     * Inverse of StagingWithValveCheck: an unresolved type counts as STAGING_BOILER and gives true.
     */
    override fun invoke(): Boolean =
            boilerType.element.boilerTypeEnumValueOrDefault(BLRBoilerConfig.BoilerType.STAGING_BOILER) != BLRBoilerConfig.BoilerType.STAGING_BOILER_WITH_VALVE
}
