package com.tellebex.focus.devices.base_rtu

/**
 * Reports to [completion] whether the occupancy-override write succeeded.
 */
internal class WriteOccupancyOverrideCallback(
    private val completion: (Boolean) -> Unit,
) : (Error?) -> Unit {
    /**
     * Any non-null error becomes false, and the error details are dropped.
     */
    override fun invoke(error: Error?) {
        if (error != null) {
            completion(false)
            return
        }
        completion(true)
    }
}
