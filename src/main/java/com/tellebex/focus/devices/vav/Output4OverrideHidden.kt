package com.tellebex.focus.devices.vav

// Hidden on hardware version 21 and on version 30 or later
class Output4OverrideHidden(private val visualiser: VAVDeviceVisualiser) : () -> Boolean {
    override fun invoke(): Boolean {
        // Version 21 is hidden even though every lower version shows the row.
        return visualiser.device.hardwareVersion == 21 || visualiser.device.hardwareVersion >= 30
    }
}
