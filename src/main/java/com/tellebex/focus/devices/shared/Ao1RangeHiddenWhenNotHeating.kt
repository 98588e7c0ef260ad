/*
 * Computes a hidden flag from the analogOutput1Function wrapper alone, reading it again on each
 * call so that visibility follows register changes.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

/**
 * Gives the same result as Ao1PulsingHiddenWhenNotHeating for every value. For example,
 * HEATING_ONLY gives false, and any value outside the three gives true.
 */
internal class Ao1RangeHiddenWhenNotHeating(private val analogOutput1Function: EnumSignedRegisterWrapper<SharedHeatingConfig.AnalogOutput1Function>) :
  Function0<Boolean> {
  /**
   * Returns true unless analogOutput1Function is one of PREHEAT_ONLY, PREHEAT_AND_HEATING or
   * HEATING_ONLY.
   */
  override fun invoke() = analogOutput1Function.enumValue !in arrayOf(SharedHeatingConfig.AnalogOutput1Function.PREHEAT_ONLY,
                                                                      SharedHeatingConfig.AnalogOutput1Function.PREHEAT_AND_HEATING,
                                                                      SharedHeatingConfig.AnalogOutput1Function.HEATING_ONLY)
}
