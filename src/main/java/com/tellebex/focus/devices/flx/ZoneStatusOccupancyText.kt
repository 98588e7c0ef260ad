package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Returns text to visualise zone status occupancy status.
 */
internal class ZoneStatusOccupancyText(private val context : MainApplication, private val visualiser: FLXDeviceVisualiser) : () -> String {
    override fun invoke(): String {
        // Stays generic_na when the register is missing or its value is not a SignedRegisterValue.
        var text = context.getString(R.string.generic_na)
        //Get value of the input register.
        val input = (visualiser.device.inputRegister("ActiveOccupancy")?.value as? SignedRegisterValue)?.value
        //If it's valid, show text accordingly.
        if(input != null) {
            // Only 1 means occupied; 0 and any other value show unoccupied.
            text = if(input == 1) {
                context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
            }
            else {
                context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied)
            }
        }
        return text
    }
}
