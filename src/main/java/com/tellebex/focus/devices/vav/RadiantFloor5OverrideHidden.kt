package com.tellebex.focus.devices.vav

// Hidden unless the radiant floor is assigned to output 5
class RadiantFloor5OverrideHidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // Read again on every call; 0 or 6 hides this row too.
        return accessor.radiantFloorOutput != 5
    }
}
