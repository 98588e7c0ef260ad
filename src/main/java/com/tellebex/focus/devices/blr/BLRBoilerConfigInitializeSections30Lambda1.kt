package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

class BLRBoilerConfigInitializeSections30Lambda1(
    private val config: BLRBoilerConfig,
    private val stagesSetupNumberOfBoilersMax2: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilersMax2>
) : Function0<Boolean> {
    /**
     * Same test as sections 28 and 29 without the backup flag, e.g. hardware 30 is always true.
     */
    override fun invoke(): Boolean =
            config.device.hardwareVersion < 31 || stagesSetupNumberOfBoilersMax2.enumValue == BLRBoilerConfig.NumberOfBoilersMax2.ONE
}
