package com.tellebex.focus.devices.shared

import kotlin.jvm.internal.Ref

internal class Do4SectionHiddenOnConstCool(
    private val constCoolSeqEnabled: Ref.BooleanRef,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Reads the ref at each call; LowSupplyLimitSectionHiddenWithoutConstCool returns the
        // opposite.
        return constCoolSeqEnabled.element
    }
}
