/*
 * Maps the device's Occupancy input register to occupied, unoccupied or n/a text each time it is
 * invoked.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class OccupancyStatusText(
        private val context: MainApplication,
        private val visualiser: FCUDeviceVisualiser
) : () -> String {

    override fun invoke(): String {

        // Returned unchanged when the register is absent or holds a value that is not a
        // SignedRegisterValue.
        var result = context.getString(R.string.generic_na)

        visualiser.device.inputRegister("Occupancy")?.let { state ->
            ((state.value as? SignedRegisterValue)?.let { stateValue ->
                result = if (stateValue.value == 1)
                    context.getString(R.string.dev_visualiser_status_occupancy_occupied)
                else
                    context.getString(R.string.dev_visualiser_status_occupancy_unoccupied)
            })
        }

        return result
    }
}
