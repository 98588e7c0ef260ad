/*
 * True for every DO4 function except HEATING_STAGE, the same test
 * Do4DifferentialHiddenUnlessHeatingStage makes, so the two change together.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Do4SetpointHiddenUnlessHeatingStage(private val digitalOutput4Function: EnumSignedRegisterWrapper<SharedHeatingConfig.DigitalOutput4Function>) :
  Function0<Boolean> {
  override fun invoke() = digitalOutput4Function.enumValue != SharedHeatingConfig.DigitalOutput4Function.HEATING_STAGE
}
