/*
 * Completes the HP occupancy override read. An error from the request reports null; otherwise the
 * accessor device's "ScheduleOverride" holding register is looked up and its signed value decoded
 * into a state.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Internal class to handle callback and complete Device Accessor Implementation on `BaseHPDeviceAccessor.readOccupancyOverride`
 */
internal class BaseHPReadOccupancyOverrideCallback(private val completion: (OccupancyOverrideState?) -> Unit,
                                                   private val accessor: BaseHPDeviceAccessor): (Error?) -> Unit {
    override fun invoke(error: Error?) {
        if (error != null) {
            completion(null)
            return
        }

        // A missing register or a non-signed value ends here with null, so completion is called
        // exactly once on every path.
        val registerValue = (accessor.device.holdingRegister("ScheduleOverride",true)?.value as? SignedRegisterValue) ?: run {
            completion(null)
            return
        }

        completion(
            when (registerValue.value) {
                0 -> OccupancyOverrideState.AUTOMATIC
                1 -> OccupancyOverrideState.OFF
                2 -> OccupancyOverrideState.ON
                else -> null
            }
        )
    }
}
