/*
 * Hides the zone temperature row when its signed value falls outside -10000 to 10000 inclusive, so
 * 10001 hides it and 10000 does not.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ZoneTempHidden(private val zoneTemp: SignedRegisterWrapper) : (() -> Boolean) {
    override fun invoke(): Boolean {
        val zt = zoneTemp.signedValue
        return zt < -10000 || 10000 < zt
    }
}
