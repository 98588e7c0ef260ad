/*
 * Builds a device's limits configuration screen. It wraps three named device registers: the
 * supply-air high limit and the outside-air high and low limits. It then appends two titled
 * sections whose signed input rows are bound to those wrappers. One row covers supply air, and two
 * rows cover outside air.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class FCULimitsConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // The base initialization runs first, so this screen's sections are appended after
        // anything the parent class sets up.
        super.initializeSections()

        // Each wrapper is created once per initialization and handed to its row by reference. Each
        // one addresses its register only by the string name given here.
        val supplyAirTemperatureStopHeating = SignedRegisterWrapper(device, "SupplyTempHiLim")
        val outsideAirTemperatureStopHeating = SignedRegisterWrapper(device, "OutsideHiLim")
        val outsideAirTemperatureStopCooling = SignedRegisterWrapper(device, "OutsideLoLim")

        sections.add(
            Section(
                getString(R.string.fcu_limits_supplyairtemperature),
                SignedInputElement {
                    it.text = getString(R.string.fcu_limits_supplyairtemperature_stopheating)
                    it.binding = supplyAirTemperatureStopHeating
                }
            )
        )

        // This single section carries both outside-air rows, the stop-heating limit and then the
        // stop-cooling limit, in the order passed to Section.
        sections.add(
            Section(
                getString(R.string.fcu_limits_outsideairtemperature),
                SignedInputElement {
                    it.text = getString(R.string.fcu_limits_outsideairtemperature_stopheating)
                    it.binding = outsideAirTemperatureStopHeating
                },
                SignedInputElement {
                    it.text = getString(R.string.fcu_limits_outsideairtemperature_stopcooling)
                    it.binding = outsideAirTemperatureStopCooling
                }
            )
        )
    }
}
