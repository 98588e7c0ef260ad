package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class HardwareBelow31OrSingleBoiler(
    private val config: BLRBoilerConfig,
    private val stagesSetupNumberOfBoilersMax2: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilersMax2>
) : Function0<Boolean> {
    /**
     * Same test as BoilerSetupActivationDelayCheck without the backup flag, e.g. hardware 30 is
     * always true.
     */
    override fun invoke(): Boolean =
            config.device.hardwareVersion < 31 || stagesSetupNumberOfBoilersMax2.enumValue == BLRBoilerConfig.NumberOfBoilersMax2.ONE
}
