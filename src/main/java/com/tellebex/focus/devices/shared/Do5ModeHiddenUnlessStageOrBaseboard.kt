/*
 * Same check as Do5BandHiddenUnlessStageOrBaseboard: true for every DO5 function other than
 * HEATING_STAGE and BASEBOARD, and both of those give false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Do5ModeHiddenUnlessStageOrBaseboard(private val digitalOutput5Function: EnumSignedRegisterWrapper<SharedHeatingConfig.DigitalOutput5Function>) :
  Function0<Boolean> {
  override fun invoke() = digitalOutput5Function.enumValue !in arrayOf(SharedHeatingConfig.DigitalOutput5Function.HEATING_STAGE,
                                                                      SharedHeatingConfig.DigitalOutput5Function.BASEBOARD)
}
