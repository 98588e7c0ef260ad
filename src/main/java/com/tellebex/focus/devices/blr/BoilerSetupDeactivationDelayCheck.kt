/*
 * Uses the same predicate as BoilerSetupActivationDelayCheck in a class of its own, and reads the
 * hardware version, backup flag and max-two count afresh on each invoke.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * For example, the flag off with count ONE gives true even on hardware 31 or later, and the flag
 * on gives false for every hardware version.
 */
class BoilerSetupDeactivationDelayCheck(
    private val config: BLRBoilerConfig,
    private val modulatingBoilerUseBackupWhenNoProof: SignedRegisterWrapper,
    private val stagesSetupNumberOfBoilersMax2: EnumSignedRegisterWrapper<BLRBoilerConfig.NumberOfBoilersMax2>
) : Function0<Boolean> {
    /**
     * Equals !flag && (hardware < 31 || max2 == ONE): a set backup flag always gives false.
     */
    override fun invoke(): Boolean =
            config.device.hardwareVersion < 31 && !modulatingBoilerUseBackupWhenNoProof.boolValue || stagesSetupNumberOfBoilersMax2.enumValue == BLRBoilerConfig.NumberOfBoilersMax2.ONE && !modulatingBoilerUseBackupWhenNoProof.boolValue
}
