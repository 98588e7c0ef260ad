/*
 * Fills a table string row with a zone's backup alert status; the label is fixed while visibility
 * and text come from callables reading the visualiser's device.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator
import kotlin.jvm.internal.Ref

/**
 * Zone Status Backup Alert Status Element.
 */
internal class ZoneStatusBackupElement(private val context : MainApplication,
                                       private val visualiser: FLXDeviceVisualiser,
                                       private val showBackup : Ref.BooleanRef) : (StringElement) -> Unit {
    override fun invoke(it: StringElement) {
        it.text = context.getString(R.string.flx_visualiser_zonestatus_backupstatus)
        // showBackup is shared by reference, so later changes to it affect visibility.
        it.hidden = ZoneStatusBackupHidden(visualiser, showBackup)
        it.binding = StringGenerator(ZoneStatusBackupText(context, visualiser))
    }
}
