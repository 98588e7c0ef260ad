/*
 * Exposes one routine of a weekly-routines status register as an override element. The enabled
 * property reads or sets that routine's overridden flag, and the formatted value shows whether the
 * routine is occupied. Each access wraps the named device register afresh, so the register itself
 * holds the state.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class WeeklyRoutinesStatusOverrideElement(
    device: Device,
    val registerName: String,
    val routineIdentifier: Int,
    tag: String? = null,
    initializer: WeeklyRoutinesStatusOverrideElement.(item: WeeklyRoutinesStatusOverrideElement) -> Unit
) : OverrideElement(device, tag) {

    /**
     * Runs the caller's setup block with this element as both receiver and argument, after the
     * constructor properties above are assigned.
     */
    init { initializer(this, this) }

    override var enabled: Boolean
        get() {
            val wr = WeeklyRoutinesStatusRegisterWrapper(device, registerName).weeklyRoutinesStatusValue
            return wr.statuses[routineIdentifier].overridden
        }
        set(value) {
            // Updates the status object held by the register in place, then writes it out
            WeeklyRoutinesStatusRegisterWrapper(device, registerName).weeklyRoutinesStatusValue.statuses[routineIdentifier].overridden = value
            // Sends only this one register through the default connector, and the completion
            // callback does nothing.
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false) {  }
        }


    override val formattedStringValue: String
        get() {
            val context = MainApplication.instance!!
            return if (WeeklyRoutinesStatusRegisterWrapper(device, registerName).weeklyRoutinesStatusValue.statuses[routineIdentifier].occupied) {
                context.getString(R.string.generic_occupied)
            }
            else {
                context.getString(R.string.generic_unoccupied)
            }
        }
}
