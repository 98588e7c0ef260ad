/*
 * Hides output 1 whenever the accessor's isLightVC1000 or isVC2000 flag is true.
 */
package com.tellebex.focus.devices.vav

class VAVOutput1Hidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.isLightVC1000 || accessor.isVC2000
    }
}
