/*
 * Returns the shared constant-cooling ref's current value at each call, so later changes to the
 * ref are seen.
 */
package com.tellebex.focus.devices.shared

import kotlin.jvm.internal.Ref

internal class Ao1SectionHiddenOnConstCool(private val constCoolSeqEnabled: Ref.BooleanRef) : Function0<Boolean> {
  override fun invoke() = constCoolSeqEnabled.element
}
