/*
 * Configures the setpoint row for output i itself, with the same label as the bulleted variant but
 * its own register and visibility rule.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

/**
 * The class used to describe a configured setpoint.
 */
class FLXDeviceVisualiserSetpoint(private val context: MainApplication, private val accessor: FLXDeviceAccessor, private val i: Int, private val visualiser: FLXDeviceVisualiser, private val backupSource: SignedRegisterWrapper) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_setpoint)
        // The row is shown only for a configured output on software 720 or newer, when output i is
        // the backup source or its source type read with false is 4.
        it.hidden = FLXDeviceVisualiserSetpointHiddenOtherSource(accessor, i, visualiser, backupSource)
        // The register is indexed by the output, so i = 0 reads OutputSetpoints1.
        it.binding = StringGenerator(FLXDeviceVisualiserSetpointText(visualiser, i))
    }
}
