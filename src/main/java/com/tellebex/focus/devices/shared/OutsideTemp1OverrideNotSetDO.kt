/*
 * Predicate that is true while the wrapped outside-temperature override 1 bit reads false, read
 * again on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class OutsideTemp1OverrideNotSetDO(
    private val outsideTempOverride1SetDO: BitSignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean = !outsideTempOverride1SetDO.boolValue
}
