/*
 * Returns the negation of the shared constant-cooling ref, so it is true while constant cooling is
 * off.
 */
package com.tellebex.focus.devices.shared

import kotlin.jvm.internal.Ref

internal class LowSupplyLimitSectionHiddenWithoutConstCool(
    private val constCoolSeqEnabled: Ref.BooleanRef,
) : () -> Boolean {
    override fun invoke(): Boolean {
        return !constCoolSeqEnabled.element
    }
}
