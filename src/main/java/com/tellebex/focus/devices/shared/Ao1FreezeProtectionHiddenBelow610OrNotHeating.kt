/*
 * Hides the analog output 1 freeze protection setting on software below 610. From 610 on, it hides
 * unless analog output 1 is PREHEAT_ONLY, PREHEAT_AND_HEATING or HEATING_ONLY. For example,
 * version 600 hides it whatever the function.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Ao1FreezeProtectionHiddenBelow610OrNotHeating(private val config: SharedHeatingConfig, private val analogOutput1Function: EnumSignedRegisterWrapper<SharedHeatingConfig.AnalogOutput1Function>) :
  Function0<Boolean> {
  override fun invoke() = config.device.softwareVersion < 610 || analogOutput1Function.enumValue !in arrayOf(SharedHeatingConfig.AnalogOutput1Function.PREHEAT_ONLY,
                                                                      SharedHeatingConfig.AnalogOutput1Function.PREHEAT_AND_HEATING,
                                                                      SharedHeatingConfig.AnalogOutput1Function.HEATING_ONLY)
}
