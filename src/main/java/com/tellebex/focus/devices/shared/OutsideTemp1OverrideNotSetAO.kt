/*
 * Predicate that is true while the wrapped outside-temperature override 1 bit reads false, read
 * again on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class OutsideTemp1OverrideNotSetAO(
    private val outsideTempOverride1SetAO: BitSignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean = !outsideTempOverride1SetAO.boolValue
}
