/*
 * True unless DO4's function is PREHEAT_PERMISSION or HEATING_STAGE. It is therefore false in one
 * more case than Do4DifferentialHiddenUnlessHeatingStage and Do4SetpointHiddenUnlessHeatingStage.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Do4MinimumOffTimeHiddenUnlessPermissionOrStage(private val digitalOutput4Function: EnumSignedRegisterWrapper<SharedHeatingConfig.DigitalOutput4Function>) :
  Function0<Boolean> {
  override fun invoke() = digitalOutput4Function.enumValue !in arrayOf(SharedHeatingConfig.DigitalOutput4Function.PREHEAT_PERMISSION,
                                                                      SharedHeatingConfig.DigitalOutput4Function.HEATING_STAGE)
}
