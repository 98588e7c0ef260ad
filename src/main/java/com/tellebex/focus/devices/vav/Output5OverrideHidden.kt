/*
 * Returns true whenever either accessor flag, isLightVC1000 or isVC2000, is set.
 */
package com.tellebex.focus.devices.vav

class Output5OverrideHidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        return accessor.isLightVC1000 || accessor.isVC2000
    }
}
