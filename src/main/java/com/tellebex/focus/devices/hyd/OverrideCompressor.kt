package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.HYDCompressorOverrideElement

/**
 * This is the newer compressor override. It uses a different element type but the same
 * "Compressor" tag and label as OverrideCompressorOld.
 */
class OverrideCompressor(private val context: MainApplication,
        private val accessor: HYDDeviceAccessor,
        private val visualiser: HYDDeviceVisualiser): Function1<HYDCompressorOverrideElement, Unit> {
    override fun invoke(it: HYDCompressorOverrideElement) {
        it.tag = "Compressor"
        it.hidden = OverrideCompressorHidden(accessor, visualiser)
        it.text = context.getString(R.string.hyd_visualiser_override_compressor)
    }
}
