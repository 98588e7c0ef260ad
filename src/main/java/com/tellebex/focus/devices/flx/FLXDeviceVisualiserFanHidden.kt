/*
 * Hides the fan row when the device software version is below 0x2D0.
 */
package com.tellebex.focus.devices.flx

class FLXDeviceVisualiserFanHidden(private val visualiser: FLXDeviceVisualiser) : () -> Boolean {
    override fun invoke(): Boolean {
        return visualiser.device.softwareVersion < 0x2D0
    }
}
