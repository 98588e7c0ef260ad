package com.tellebex.focus.devices.blr

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import kotlin.jvm.internal.Ref

/**
 * Resolves the boiler type from either the current or the old boiler type wrapper,
 * falling back to [default] when neither provides a value.
 */
internal fun SelectionBinding?.boilerTypeEnumValueOrDefault(default: BLRBoilerConfig.BoilerType): BLRBoilerConfig.BoilerType {
    ((this as? BoilerTypeEnumSignedRegisterWrapper<*>)?.enumValue as? BLRBoilerConfig.BoilerType)?.let { return it }
    // A wrapper of another type, or one with a null enumValue, yields default; a non-null
    // enumValue must be a BoilerTypeOld.
    val oldType = (this as? EnumSignedRegisterWrapper<*>)?.enumValue as BLRBoilerConfig.BoilerTypeOld? ?: return default
    // The old type is mapped through its device value; !! throws if that value has no BoilerType.
    return BLRBoilerConfig.BoilerType.fromInt(BLRBoilerConfig.BoilerTypeOld.toDeviceValue(oldType, null))!!
}

class StagingWithValveCheck(
    private val boilerType: Ref.ObjectRef<SelectionBinding>,
    private val config: BLRBoilerConfig
) : Function0<Boolean> {
    /**
     * element is read on every call, so a binding assigned after construction is seen. An
     * unresolved type counts as STAGING_BOILER, giving false.
     */
    override fun invoke(): Boolean =
            boilerType.element.boilerTypeEnumValueOrDefault(BLRBoilerConfig.BoilerType.STAGING_BOILER) == BLRBoilerConfig.BoilerType.STAGING_BOILER_WITH_VALVE
}
