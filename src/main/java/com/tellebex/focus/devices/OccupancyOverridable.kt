package com.tellebex.focus.devices

import com.tellebex.focus.focus.Connector

/**
 * Interface for Devices which runs on Occupancy
 */
 interface OccupancyOverridable {
    /**
     * Results arrive through the callbacks. A read may deliver null, and a write reports a
     * Boolean.
     */
    fun readOccupancyOverride(connector:Connector, completion: (OccupancyOverrideState?) -> Unit)
    fun writeOccupancyOverride(connector:Connector, state: OccupancyOverrideState, completion: ((Boolean) -> Unit))
}
