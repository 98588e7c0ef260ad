package com.tellebex.focus.devices.vav

// Hidden unless the radiant floor is assigned to output 4
class RadiantFloor4OverrideHidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // Example: radiantFloorOutput 4 shows this row; 3 or 5 hide it.
        return accessor.radiantFloorOutput != 4
    }
}
