/*
 * True for every DO4 function other than HEATING_STAGE. This is the same test
 * Do4SetpointHiddenUnlessHeatingStage makes, so the two always agree.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Do4DifferentialHiddenUnlessHeatingStage(private val digitalOutput4Function: EnumSignedRegisterWrapper<SharedHeatingConfig.DigitalOutput4Function>) :
  Function0<Boolean> {
  override fun invoke() = digitalOutput4Function.enumValue != SharedHeatingConfig.DigitalOutput4Function.HEATING_STAGE
}
