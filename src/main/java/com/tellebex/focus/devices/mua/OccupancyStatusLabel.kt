/*
 * Chooses the occupancy status row label: any nonzero digital output 1 display mode selects the
 * string named for digital output 1, and zero selects the generic occupancy label.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R

internal class OccupancyStatusLabel(private val accessor: MUADeviceAccessor, private val context: MainApplication) : () -> String {

    override fun invoke() = (
            if (accessor.digitalOutput1DisplayMode != 0)
                context.getString(R.string.mua_visualiser_zonestatus_occupancystatusdo1)
            else
                context.getString(R.string.dev_visualiser_zonestatus_occupancystatus)
    )
}
