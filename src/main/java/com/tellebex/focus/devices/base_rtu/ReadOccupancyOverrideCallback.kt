package com.tellebex.focus.devices.base_rtu

import com.tellebex.focus.devices.OccupancyOverrideState
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Parses the result of reading the ScheduleOverride holding register and returns
 * the corresponding [OccupancyOverrideState], or null on error or an unknown value.
 */
internal class ReadOccupancyOverrideCallback(
    private val completion: (OccupancyOverrideState?) -> Unit,
    private val accessor: BaseRTUDeviceAccessor,
) : (Error?) -> Unit {

    override fun invoke(result: Error?) {
        if (result != null) {
            completion(null)
            return
        }
        // This is read only after a successful read.
        val override = accessor.device.holdingRegister("ScheduleOverride", true)
        val value = (override?.value as? SignedRegisterValue) ?: run {
            completion(null)
            return
        }
        completion(
            when (value.value) {
                0 -> OccupancyOverrideState.AUTOMATIC
                1 -> OccupancyOverrideState.OFF
                2 -> OccupancyOverrideState.ON
                else -> null
            },
        )
    }
}
