/*
 * Turns the device's Occupancy input register into a display string. It falls back to N/A when the
 * register is missing or is not a SignedRegisterValue.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class ZoneStatusOccupancyBinding(
    private val context: MainApplication,
    private val visualiser: RTUDeviceVisualiser
) : () -> String {
    override fun invoke(): String {
        // The status stays N/A unless the cast below succeeds.
        var status: String = this.context.getString(R.string.generic_na)
        (this.visualiser.device.inputRegister("Occupancy")?.value as? SignedRegisterValue)?.let {
            // Only a value of exactly 1 reads as occupied, while 0, 2 or negative values all read
            // as unoccupied.
            status = if (it.value == 1) {
                this.context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
            } else {
                this.context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied)
            }
        }
        return status
    }
}
