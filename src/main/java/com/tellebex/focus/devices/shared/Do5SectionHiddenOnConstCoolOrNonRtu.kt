/*
 * True when the shared constant-cooling ref is set, or when the device is not a BaseRTUDevice; the
 * software version plays no part.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.focus.BaseRTUDevice
import kotlin.jvm.internal.Ref

internal class Do5SectionHiddenOnConstCoolOrNonRtu(private val constCoolSeqEnabled: Ref.BooleanRef, private val config: SharedHeatingConfig) : Function0<Boolean> {
  override fun invoke() = constCoolSeqEnabled.element || config.device !is BaseRTUDevice
}
