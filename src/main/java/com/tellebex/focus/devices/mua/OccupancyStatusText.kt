/*
 * Turns the device's Occupancy input register into an occupied or unoccupied label.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

internal class OccupancyStatusText(private val context: MainApplication, private val visualiser: MUADeviceVisualiser) : () -> String {

    override fun invoke(): String {
        // Stays N/A when the register is missing or its value is not a SignedRegisterValue.
        var result = context.getString(R.string.generic_na)
        visualiser.device.inputRegister("Occupancy")?.apply {
            (value as? SignedRegisterValue)?.apply {
                // Here value is the SignedRegisterValue's own field; only 1 means occupied, and
                // any other number, for example 0 or 2, means unoccupied.
                result = context.getString(
                        if (value == 1)
                            R.string.dev_visualiser_zonestatus_occupancystatus_occupied
                        else
                            R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied
                )
            }
        }
        return result
    }
}
