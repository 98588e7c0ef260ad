/*
 * Hides the freeze value unless two things hold: analog output 1 runs one of the three preheat or
 * heating functions, and the ao1Freeze flag is set. A clear flag hides it even when the function
 * matches.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Ao1FreezeValueHiddenWhenNotHeatingOrFreezeOff(private val analogOutput1Function: EnumSignedRegisterWrapper<SharedHeatingConfig.AnalogOutput1Function>, private val ao1Freeze: SignedRegisterWrapper100) :
  Function0<Boolean> {
  override fun invoke() = analogOutput1Function.enumValue !in arrayOf(SharedHeatingConfig.AnalogOutput1Function.PREHEAT_ONLY,
                                                                      SharedHeatingConfig.AnalogOutput1Function.PREHEAT_AND_HEATING,
                                                                      SharedHeatingConfig.AnalogOutput1Function.HEATING_ONLY) || !ao1Freeze.boolValue
}
