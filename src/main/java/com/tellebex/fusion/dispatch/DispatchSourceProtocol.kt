/*
 * Contract for dispatch sources: event, registration and cancel handlers, plus activate, suspend,
 * resume, cancel and a cancelled flag.
 */
package com.tellebex.fusion.dispatch

@Suppress("EnumEntryName", "PropertyName", "VariableNaming")

interface DispatchSourceProtocol {

    fun setEventHandler(handler: () -> Unit)
    fun setRegistrationHandler(handler: () -> Unit)
    fun setCancelHandler(handler: () -> Unit)
    fun activate()
    fun suspend()
    fun resume()
    fun cancel()
    val isCancelled: Boolean
}
