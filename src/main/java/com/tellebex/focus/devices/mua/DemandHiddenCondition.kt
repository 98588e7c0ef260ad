/*
 * True, so the demand row is hidden, when neither the heating nor the cooling demand control flag
 * equals 1.
 */
package com.tellebex.focus.devices.mua

internal class DemandHiddenCondition(private val accessor: MUADeviceAccessor) : () -> Boolean {

    override fun invoke() = (
            (accessor.controlHeatingBasedOnDemand != 1) &&
            (accessor.controlCoolingBasedOnDemand != 1)
    )
}
