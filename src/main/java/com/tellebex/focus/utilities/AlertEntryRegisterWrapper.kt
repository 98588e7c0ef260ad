/*
 * Connects a device register holding an alert entry to an alert-entry input. Edits are written
 * back as a new register value. The display label prefers a friendly name for the referenced input
 * register on the device at the entry's address. Otherwise it falls back to a generic numbered
 * format.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.AlertEntry
import com.tellebex.focus.focus.AlertEntryRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.RegisterValue
import com.tellebex.focus.singletons.ProjectManager

class AlertEntryRegisterWrapper(device: Device, linkedRegisterName: String)
    : RegisterWrapper(device, linkedRegisterName), AlertEntryInputElementBinding
{
    override val stringValue: String
        get() {
            val register = register()?.value
            // Returns an empty label when the register is missing, holds another value type, or
            // holds an invalid entry.
            if (register !is AlertEntryRegisterValue || !register.value.isValid())
            {
                return ""
            }
            val strFormat = MainApplication.instance!!.getString(R.string.generic_register_format)
            // The default label shows registerNumber as stored, while the lookup below asks for
            // registerNumber + 1.
            val defaultLabel = String.format(strFormat, register.value.registerNumber)
            // Try to lookup the register name, instead
            ProjectManager.deviceAtAddress(register.value.deviceAddress)?.let { ioModule ->
                ioModule.inputRegisterName(register.value.registerNumber + 1)?.let { regName ->
                    DeviceAccessor.fromDevice(ioModule).friendlyPollingRegister(regName)?.let {
                        // The accessor's friendly polling name wins, then the module's friendly
                        // name, then the default label.
                        return it
                    }
                    ioModule.friendlyName(regName)?.let {
                        return it
                    }
                }
            }
            return defaultLabel
        }

    // Reads return a new default AlertEntry when no entry is stored; writes wrap the value in a
    // new AlertEntryRegisterValue.
    override var alertEntryValue: AlertEntry
        get() = (register()?.value as? AlertEntryRegisterValue)?.value ?: AlertEntry()
        set(value) {
            registerValue = AlertEntryRegisterValue(value)
        }
}
