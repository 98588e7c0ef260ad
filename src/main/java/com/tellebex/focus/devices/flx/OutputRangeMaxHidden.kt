/*
 * Recomputes on each invoke from the output source, range selection and software version; userInfo
 * and analogOffset stay fixed from construction.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputRangeMaxHidden(
    private val config: FLXOutputConfig,
    private val setupRange: SelectionBinding,
    private val userInfo: Int,
    private val analogOffset: Int,
    private val deviceAccessor: FLXDeviceAccessor
) : () -> Boolean {
    /**
     * Example: a non-OFF source, userInfo 5 with analogOffset 3, non-virtual, range 3 and version
     * 720 give false; version 719 or range 2 gives true.
     */
    override fun invoke() =
        config.outputSource.let { osb ->
            if (osb is SignedRegisterWrapper && setupRange is SignedRegisterWrapper) {
                // False only for range selection 3 on software 720 or later, with a non-OFF
                // source and a non-virtual userInfo strictly above analogOffset.
                !(osb.signedValue != FLXOutputConfig.OutputSource.OFF.value &&
                    userInfo > analogOffset &&
                    !deviceAccessor.isVirtual(userInfo) &&
                    setupRange.signedValue == 3 &&
                    config.device.softwareVersion >= 720
                    )
            } else {
                // A source or range that isn't a SignedRegisterWrapper gives true.
                true
            }
        }
}
