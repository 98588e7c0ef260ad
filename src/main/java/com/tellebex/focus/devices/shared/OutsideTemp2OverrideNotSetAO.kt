/*
 * Predicate that is true while the wrapped outside-temperature override 2 bit reads false, read
 * again on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class OutsideTemp2OverrideNotSetAO(
    private val outsideTempOverride2SetAO: BitSignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean = !outsideTempOverride2SetAO.boolValue
}
