/*
 * Acts as a no-argument predicate that is true only when none of the three morning warm-up disable
 * bits is set.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class MorningWarmUpNotDisabled(
    private val morningWarmUpSequenceDisableDO: BitSignedRegisterWrapper,
    private val morningWarmUpSequenceDisableAO: BitSignedRegisterWrapper,
    private val morningWarmUpSequenceDisableO3: BitSignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Reading stops at the first set flag; every flag is read on each call, not at
        // construction.
        return !morningWarmUpSequenceDisableDO.boolValue &&
               !morningWarmUpSequenceDisableAO.boolValue &&
               !morningWarmUpSequenceDisableO3.boolValue
    }
}
