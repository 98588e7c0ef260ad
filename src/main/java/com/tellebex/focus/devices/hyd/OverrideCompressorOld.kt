package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.HYDCompressorOldOverrideElement

/**
 * Shares the "Compressor" tag with Section4. Their version checks are complementary, so at most
 * one of the two is visible.
 */
class HYDDeviceVisualiserSections1OverridesSection3(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor,
        private val visualiser: HYDDeviceVisualiser): Function1<HYDCompressorOldOverrideElement, Unit> {
    override fun invoke(it: HYDCompressorOldOverrideElement) {
        it.tag = "Compressor"
        it.hidden = HYDDeviceVisualiserSections1OverridesSection3Hidden(accessor, visualiser)
        it.text = context.getString(R.string.hyd_visualiser_override_compressor)
    }
}
