/*
 * Returns true when the zone temperature reading lies outside -10000..10000 inclusive.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.utilities.SignedRegisterWrapper

class DemandHiddenCheck(private val zoneTemp: SignedRegisterWrapper): () -> Boolean {
    override fun invoke(): Boolean {
        return zoneTemp.signedValue !in -10000..10000
    }
}
