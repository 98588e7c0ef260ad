package com.tellebex.focus.devices.vav

// Hidden unless the radiant floor is assigned to output 1
class RadiantFloor1OverrideHidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // Read on every call, so reassigning the output updates visibility.
        return accessor.radiantFloorOutput != 1
    }
}
