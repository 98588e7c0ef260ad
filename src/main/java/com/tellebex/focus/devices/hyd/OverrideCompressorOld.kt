package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.HYDCompressorOldOverrideElement

/**
 * Shares the "Compressor" tag with OverrideCompressor. Their version checks are complementary, so
 * at most one of the two is visible.
 */
class OverrideCompressorOld(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor,
        private val visualiser: HYDDeviceVisualiser): Function1<HYDCompressorOldOverrideElement, Unit> {
    override fun invoke(it: HYDCompressorOldOverrideElement) {
        it.tag = "Compressor"
        it.hidden = OverrideCompressorOldHidden(accessor, visualiser)
        it.text = context.getString(R.string.hyd_visualiser_override_compressor)
    }
}
