/*
 * True unless DO5's function is HEATING_STAGE or BASEBOARD. Do5ModeHiddenUnlessStageOrBaseboard
 * and Do5SetpointHiddenUnlessStageOrBaseboard make the identical test, so editing one list alone
 * would put them out of step.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Do5BandHiddenUnlessStageOrBaseboard(private val digitalOutput5Function: EnumSignedRegisterWrapper<SharedHeatingConfig.DigitalOutput5Function>) :
  Function0<Boolean> {
  override fun invoke() = digitalOutput5Function.enumValue !in arrayOf(SharedHeatingConfig.DigitalOutput5Function.HEATING_STAGE,
                                                                      SharedHeatingConfig.DigitalOutput5Function.BASEBOARD)
}
