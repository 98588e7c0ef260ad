/*
 * Adapts a device register holding a DataLogEntry for editing, and builds a readable label for the
 * register that the entry points at. The label starts as the formatted register number. When the
 * entry's address matches a project device, the label is replaced by that device's friendly name
 * for the register.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.DataLogEntry
import com.tellebex.focus.focus.DataLogEntryRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.singletons.ProjectManager

class DataLogEntryRegisterWrapper(device: Device, linkedRegisterName: String):
    RegisterWrapper(device = device, linkedRegisterName = linkedRegisterName), DataLogEntryInputElementBinding {

    override var dataLogEntryValue: DataLogEntry
        get()
        {
            val registerValue = this.register()?.value as? DataLogEntryRegisterValue
            // A missing register, or a register holding another value type, yields a default
            // entry.
            return registerValue?.value ?: DataLogEntry()
        }
        set(newValue)
        {
            this.setRegisterValue(DataLogEntryRegisterValue(newValue))
        }

    override val stringValue: String
        get()
        {
            val registerValue = this.register()?.value as? DataLogEntryRegisterValue
            // A missing or invalid entry shows nothing.
            if (registerValue == null || !registerValue.value.isValid())
            {
                return ""
            }

            var result = String.format(MainApplication.instance!!.getString(R.string.generic_register_format), registerValue.value.registerNumber)
            val otherDevice = ProjectManager.deviceAtAddress(registerValue.value.deviceAddress)

            if (otherDevice != null)
            {
                // Looks up the input register at the stored number plus one, so a stored 9 looks
                // up 10. The accessor's polling name is preferred, then the device's friendly
                // name, then the formatted number.
                otherDevice.inputRegisterName(registerValue.value.registerNumber + 1)?.let { inputRegisterName ->
                    result = DeviceAccessor.fromDevice(otherDevice).let { deviceAccessor ->
                        deviceAccessor.friendlyPollingRegister(inputRegisterName)
                    } ?: (otherDevice.friendlyName(inputRegisterName) ?: result)
                }
            }

            return result
        }
}
