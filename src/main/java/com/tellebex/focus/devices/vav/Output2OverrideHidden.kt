package com.tellebex.focus.devices.vav

// Hidden on hardware version 21 and on version 30 or later
class Output2OverrideHidden(private val visualiser: VAVDeviceVisualiser) : () -> Boolean {
    override fun invoke(): Boolean {
        // Example: 20 and 29 show the row; 21, 30 and 31 hide it.
        return visualiser.device.hardwareVersion == 21 || visualiser.device.hardwareVersion >= 30
    }
}
