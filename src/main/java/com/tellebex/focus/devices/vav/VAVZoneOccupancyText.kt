/*
 * Turns the device's OccupancyStatus input register into a label: standby, occupied or unoccupied.
 * It gives not available when the register is missing or its value is not a signed value.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class VAVZoneOccupancyText(private val context: MainApplication, private val visualiser: VAVDeviceVisualiser) : () -> String {

    override fun invoke(): String {
        var value = context.getString(R.string.generic_na)
        val occRegister = visualiser.device.inputRegister("OccupancyStatus") ?: return value
        val occStatus = (occRegister.value as? SignedRegisterValue)?.value ?: return value
        // Only a status of exactly 1 counts as occupied; any other number, such as 0 or 2, reads
        // as unoccupied.
        if (occStatus == 1) {
            val standbyRegister = visualiser.device.inputRegister("StandbyModeActive")
            val standbyModeValue = (standbyRegister?.value as? SignedRegisterValue)?.value
            // A missing StandbyModeActive register or a value that is not signed leaves
            // standbyModeValue null, so the label falls back to plain occupied.
            if (standbyModeValue == 1)
                value = context.getString(R.string.vav_visualiser_zonestatus_occupancystatus_standby)
            else
                value = context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
        } else {
            value = context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied)
        }
        return value
    }

}
