/*
 * True when AO1's function is none of PREHEAT_ONLY, PREHEAT_AND_HEATING and HEATING_ONLY. Unlike
 * Ao1HeatingSectionHiddenOnConstCoolOrNoHeating, it never reads the constant-cooling ref.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Ao1ReverseActingHiddenWhenNotHeating(private val analogOutput1Function: EnumSignedRegisterWrapper<SharedHeatingConfig.AnalogOutput1Function>) :
  Function0<Boolean> {
  override fun invoke() = analogOutput1Function.enumValue !in arrayOf(SharedHeatingConfig.AnalogOutput1Function.PREHEAT_ONLY,
                                                                      SharedHeatingConfig.AnalogOutput1Function.PREHEAT_AND_HEATING,
                                                                      SharedHeatingConfig.AnalogOutput1Function.HEATING_ONLY)
}
