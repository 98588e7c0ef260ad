/*
 * Hides its element when the wrapped zone temperature falls outside -10000..10000.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.SignedRegisterWrapper

class ZoneTempOutOfRangeHidden(
        private val zoneTemp: SignedRegisterWrapper
) : () -> Boolean {

    override fun invoke(): Boolean {
        // Both bounds count as in range: 10000 shows the element, 10001 hides it.
        return when (zoneTemp.signedValue) {
            in -10000..10000 -> false
            else -> true
        }
    }
}
