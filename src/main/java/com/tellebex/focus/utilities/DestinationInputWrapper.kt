/*
 * Holds a device address and shows it as text: 0 gives an empty string, an address matching a
 * project device gives that device's detailed name, and any other address gives a fallback such as
 * Device #5.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Wrapper

class DestinationInputWrapper(): Wrapper, DestinationInputElementBinding
{
    override var deviceAddress: Int = 0

    override val stringValue: String
        get()
        {
            if (deviceAddress == 0)
            {
                return ""
            }

            var result = "Device #${this.deviceAddress}"

            ProjectManager.deviceAtAddress(this.deviceAddress)?.let { device ->
                result = DeviceAccessor.fromDevice(device).detailedName
            }

            return result
        }
}
