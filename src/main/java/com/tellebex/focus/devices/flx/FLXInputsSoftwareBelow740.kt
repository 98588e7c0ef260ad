/*
 * Predicate that yields true while the device software version is below 740.
 */
package com.tellebex.focus.devices.flx

internal class FLXInputsSoftwareBelow740(
    private val config: FLXInputsConfig,
) : () -> Boolean {

    override fun invoke(): Boolean {
        return config.device.softwareVersion < 740
    }

}
