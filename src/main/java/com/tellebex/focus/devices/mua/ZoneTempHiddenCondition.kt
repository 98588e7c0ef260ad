/*
 * True when neither control flag is 1, so the zone temperature shows only under demand control.
 */
package com.tellebex.focus.devices.mua

internal class ZoneTempHiddenCondition(private val accessor: MUADeviceAccessor) : () -> Boolean {

    override fun invoke() = (
            (accessor.controlHeatingBasedOnDemand != 1) &&
            (accessor.controlCoolingBasedOnDemand != 1)
    )
}
