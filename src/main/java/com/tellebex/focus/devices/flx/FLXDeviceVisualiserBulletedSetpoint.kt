/*
 * Configures a bulleted setpoint row under output i that shows the backup source's setpoint
 * instead of output i's own setpoint.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

/**
 * The class used to describe a configured setpoint that belongs in a bulleted list.
 */
class FLXDeviceVisualiserBulletedSetpoint(private val context: MainApplication, private val accessor: FLXDeviceAccessor, private val i: Int, private val visualiser: FLXDeviceVisualiser, private val backupSource: SignedRegisterWrapper, private val sourceIsLead: SignedRegisterWrapper) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_setpoint)
        // The row is visible only for a configured output on software 720 or newer, when another
        // output is the backup source, the source type read with false is 4 and sourceIsLead reads
        // 0.
        it.hidden = FLXDeviceVisualiserBulletedSetpointHidden(accessor, i, visualiser, backupSource, sourceIsLead)
        // A backup source of 2 reads OutputSetpoints3, formatted for output i; a missing register
        // gives an empty string.
        it.binding = StringGenerator(FLXDeviceVisualiserBulletedSetpointText(visualiser, backupSource, i))
    }
}
