package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

class DispatchGroup : DispatchObject() {
    internal val semaphore = AdjustableSemaphore(1)

    /**
     * enter lowers the permit count and leave adds one back, so keep the calls paired.
     */
    fun enter() {
        semaphore.reducePermits(1)
    }

    fun leave() {
        semaphore.release()
    }

}
