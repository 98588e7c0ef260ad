/*
 * True while the warm weather shutdown register's boolValue reads false.
 */
package com.tellebex.focus.devices.blr

class WarmWeatherShutdownOffCheck(
    private val boilerWarmWeatherShutdown: SignedRegisterWrapper99
) : Function0<Boolean> {
    override fun invoke(): Boolean =
            !boilerWarmWeatherShutdown.boolValue
}
