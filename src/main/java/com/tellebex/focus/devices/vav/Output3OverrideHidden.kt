package com.tellebex.focus.devices.vav

// Hidden on hardware version 21 and on version 30 or later
class Output3OverrideHidden(private val visualiser: VAVDeviceVisualiser) : () -> Boolean {
    override fun invoke(): Boolean {
        // Versions 22 to 29 show the row; below 30 only 21 is hidden.
        return visualiser.device.hardwareVersion == 21 || visualiser.device.hardwareVersion >= 30
    }
}
