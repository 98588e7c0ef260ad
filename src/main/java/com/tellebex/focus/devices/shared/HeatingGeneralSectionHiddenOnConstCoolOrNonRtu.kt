/*
 * True when the constant-cooling ref is set, or when the device is neither a BRTUDevice nor an
 * RTUDevice. It tests RTUDevice, not BaseRTUDevice as the DO5 predicates do.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.RTUDevice
import kotlin.jvm.internal.Ref

internal class HeatingGeneralSectionHiddenOnConstCoolOrNonRtu(
    private val constCoolSeqEnabled: Ref.BooleanRef,
    private val config: SharedHeatingConfig,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return constCoolSeqEnabled.element || ((config.device !is BRTUDevice) && (config.device !is RTUDevice))
    }
}
