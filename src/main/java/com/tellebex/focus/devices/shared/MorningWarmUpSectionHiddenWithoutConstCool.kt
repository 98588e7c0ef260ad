/*
 * Negates the shared constant-cooling ref, so it is true while constant cooling is off.
 */
package com.tellebex.focus.devices.shared

import kotlin.jvm.internal.Ref

internal class MorningWarmUpSectionHiddenWithoutConstCool(private val constCoolSeqEnabled: Ref.BooleanRef) : Function0<Boolean> {
  override fun invoke() = !constCoolSeqEnabled.element
}
