package com.tellebex.focus.devices.vav

// Hidden unless the radiant floor is assigned to output 2
class RadiantFloor2OverrideHidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // Example: radiantFloorOutput 2 shows this row; 1 or 3 hide it.
        return accessor.radiantFloorOutput != 2
    }
}
