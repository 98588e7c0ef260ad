/*
 * True whenever constant cooling is off. With constant cooling on, it is true only when morning
 * warm-up does not drive AO1 and the low supply limit does not use ANALOG_OUTPUT, so either use of
 * AO1 makes it false.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedHeatingConfig.LowSupplyLimitUse
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedWrapper
import kotlin.jvm.internal.Ref

internal class Ao1MwuLslSectionHiddenUnlessAo1Used(
    private val constCoolSeqEnabled: Ref.BooleanRef,
    private val mwuActivateAO1: BitSignedRegisterWrapper,
    private val lslUse: EnumSignedWrapper<LowSupplyLimitUse>,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !constCoolSeqEnabled.element || ((!mwuActivateAO1.boolValue) && (lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT))
    }
}
