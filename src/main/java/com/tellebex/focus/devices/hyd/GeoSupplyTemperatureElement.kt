/*
 * Sets up a signed-value row labelled geo supply temperature and bound to the WaterGeoSupplyTemp
 * register of the visualiser's device. Whether the row is shown is decided separately, by
 * GeoSupplyTemperatureHidden using the accessor passed in, which shows it only for heatpump
 * sequence 4.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class GeoSupplyTemperatureElement(
    private val context: MainApplication,
    private val visualiser: HYDDeviceVisualiser,
    private val accessor: HYDDeviceAccessor
) : (SignedElement) -> Unit {
    override fun invoke(table: SignedElement) {
        table.text = context.getString(R.string.hyd_visualiser_inputs_geosupplytemperature)
        table.hidden = GeoSupplyTemperatureHidden(accessor)
        table.binding = SignedRegisterWrapper(visualiser.device, "WaterGeoSupplyTemp", true)
    }
}
