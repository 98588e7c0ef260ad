package com.tellebex.focus.devices.flx

import kotlin.jvm.internal.Ref

/**
 * returns true when backup text is not displayed.
 */
internal class ZoneStatusBackupHidden(private val visualiser: FLXDeviceVisualiser,
                                      private val showBackup : Ref.BooleanRef) : () -> Boolean {
    override fun invoke(): Boolean {
        // Either a software version below 0x2D0 or a false showBackup hides the row.
        return visualiser.device.softwareVersion < 0x2D0 || !showBackup.element
    }
}
