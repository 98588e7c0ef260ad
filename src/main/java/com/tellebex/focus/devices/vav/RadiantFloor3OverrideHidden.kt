package com.tellebex.focus.devices.vav

// Hidden unless the radiant floor is assigned to output 3
class RadiantFloor3OverrideHidden(private val accessor: VAVDeviceAccessor) : () -> Boolean {
    override fun invoke(): Boolean {
        // A value outside 1 to 5 leaves every radiant floor row hidden.
        return accessor.radiantFloorOutput != 3
    }
}
