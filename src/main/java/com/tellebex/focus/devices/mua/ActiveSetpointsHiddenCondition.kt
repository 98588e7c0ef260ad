/*
 * Hides the active setpoints row unless heating or cooling is controlled by demand, meaning either
 * flag equals 1.
 */
package com.tellebex.focus.devices.mua

internal class ActiveSetpointsHiddenCondition(private val accessor: MUADeviceAccessor) : () -> Boolean {

    override fun invoke() = (
            (accessor.controlHeatingBasedOnDemand != 1) &&
            (accessor.controlCoolingBasedOnDemand != 1)
    )
}
