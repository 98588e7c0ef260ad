/*
 * An override element for a schedule device register. It shows occupied or unoccupied and exposes
 * the overridden flag as enabled, building a fresh ScheduleDeviceRegisterWrapper on each access.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

@Suppress("MemberVisibilityCanBePrivate")
class ScheduleDeviceOverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: ScheduleDeviceOverrideElement.(item: ScheduleDeviceOverrideElement) -> Unit) : OverrideElement(device, tag) {
    init {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() = MainApplication.instance!!.let {
            // Requires MainApplication.instance to be set; the !! throws otherwise.
            return if (ScheduleDeviceRegisterWrapper(device, registerName).scheduleDeviceValue.occupied) (it.getString(R.string.generic_occupied)) else (it.getString(R.string.generic_unoccupied))
        }

    override var enabled: Boolean
        get() = ScheduleDeviceRegisterWrapper(device, registerName).scheduleDeviceValue.overridden
        set(value) {
            ScheduleDeviceRegisterWrapper(device, registerName).scheduleDeviceValue.overridden = value

            // After the flag changes, the register is written to the device through the default
            // connector, with an empty completion.
            device.writeHoldingRegisters(
                    ConnectorManager.defaultConnector,
                    arrayOf(registerName),
                    false) {}
        }
}
