/*
 * True when the shared constant-cooling ref is set, or when AO1's function is neither
 * PREHEAT_AND_HEATING nor HEATING_ONLY. The ref is read at each call, so a later change to it
 * takes effect without rebuilding this object.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.AnalogOutput1Function
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import kotlin.jvm.internal.Ref

internal class Ao1HeatingSectionHiddenOnConstCoolOrNoHeating(
    private val constCoolSeqEnabled: Ref.BooleanRef,
    private val analogOutput1Function: EnumSignedRegisterWrapper<AnalogOutput1Function>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return constCoolSeqEnabled.element || (!arrayOf(AnalogOutput1Function.PREHEAT_AND_HEATING, AnalogOutput1Function.HEATING_ONLY).contains(analogOutput1Function.enumValue))
    }
}
