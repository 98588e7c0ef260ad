/*
 * Predicate that is true while the wrapped outside-temperature override 1 bit reads false, read
 * again on each call.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.BitSignedRegisterWrapper

internal class OutsideTemp1OverrideNotSetO3(
    private val outsideTempOverride1SetO3: BitSignedRegisterWrapper
) : () -> Boolean {
    override fun invoke(): Boolean = !outsideTempOverride1SetO3.boolValue
}
