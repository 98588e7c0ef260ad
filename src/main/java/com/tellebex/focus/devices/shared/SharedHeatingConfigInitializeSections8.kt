package com.tellebex.focus.devices.shared

import kotlin.jvm.internal.Ref

internal class SharedHeatingConfigInitializeSections8(
    private val constCoolSeqEnabled: Ref.BooleanRef,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Reads the ref at each call; SharedHeatingConfigInitializeSections39 returns the
        // opposite.
        return constCoolSeqEnabled.element
    }
}
