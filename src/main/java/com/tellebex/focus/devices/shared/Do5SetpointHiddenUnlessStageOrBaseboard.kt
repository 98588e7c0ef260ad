package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class Do5SetpointHiddenUnlessStageOrBaseboard(private val digitalOutput5Function: EnumSignedRegisterWrapper<SharedHeatingConfig.DigitalOutput5Function>) :
  Function0<Boolean> {
  /**
   * False only for HEATING_STAGE or BASEBOARD on digitalOutput5Function; every other value,
   * present or added, gives true.
   */
  override fun invoke() = digitalOutput5Function.enumValue !in arrayOf(SharedHeatingConfig.DigitalOutput5Function.HEATING_STAGE,
                                                                      SharedHeatingConfig.DigitalOutput5Function.BASEBOARD)
}
