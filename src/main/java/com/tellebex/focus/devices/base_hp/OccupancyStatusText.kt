package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

/**
 * Supplies the occupancy status string.
 *
 * Reads the OccupancyStatus input register: 1 = Occupied, anything else = Unoccupied,
 * and N/A when the register or a signed value is unavailable.
 */
internal class OccupancyStatusText(
    private val context: MainApplication,
    private val visualiser: BaseHPDeviceVisualiser,
) : () -> String {
    override fun invoke(): String {
        // N/A stays if the register is missing or its value is not a SignedRegisterValue.
        var intermediate = context.getString(R.string.generic_na)
        // Even a null value passes through here, because let is called without a safe call; the
        // as? cast then yields null, so N/A is kept.
        visualiser.device.inputRegister("OccupancyStatus")?.value.let { intermediateData ->
            (intermediateData as? SignedRegisterValue)?.let { readValue ->
                intermediate = if (readValue.value == 1) {
                    context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
                } else {
                    context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied)
                }
            }
        }
        return intermediate
    }
}
