/*
 * True when the shared constant-cooling ref is set, or when AO1's function is neither PREHEAT_ONLY
 * nor PREHEAT_AND_HEATING. PREHEAT_AND_HEATING is also in the heating section's list, so with that
 * function both section predicates give false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.AnalogOutput1Function
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import kotlin.jvm.internal.Ref

internal class Ao1PreheatingSectionHiddenOnConstCoolOrNoPreheat(
    private val constCoolSeqEnabled: Ref.BooleanRef,
    private val analogOutput1Function: EnumSignedRegisterWrapper<AnalogOutput1Function>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return constCoolSeqEnabled.element || (!arrayOf(AnalogOutput1Function.PREHEAT_ONLY, AnalogOutput1Function.PREHEAT_AND_HEATING).contains(analogOutput1Function.enumValue))
    }
}
