/*
 * Configures the row showing the total backup runtime, bound to a single device-wide register and
 * hidden unless output i meets the backup conditions.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The class used to describe the total backup runtime.
 */
class FLXDeviceVisualiserTotalRuntime(private val context: MainApplication, private val visualiser: FLXDeviceVisualiser, private val accessor: FLXDeviceAccessor, private val i: Int, private val backupSource: SignedRegisterWrapper) : (SignedElement) -> Unit {
    override fun invoke(it: SignedElement) {
        it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_totalruntime)
        // The row is hidden when output i+1 is unconfigured, when the software is below 720, or
        // when another output is the backup source while the source type read with false is 4.
        it.hidden = FLXDeviceVisualiserTotalRuntimeHidden(accessor, i, visualiser, backupSource)
        // The register name carries no output index, so the row shows the same value for every
        // output.
        it.binding = SignedRegisterWrapper(visualiser.device, "BackupTotalMinutes", true)
    }
}
