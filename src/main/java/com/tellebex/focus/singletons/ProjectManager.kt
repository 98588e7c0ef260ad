/*
 * Holds the current project and its key as one process-wide object, and looks up the project's
 * devices. devices() flattens the network controller and each system's master and slaves into a
 * map keyed by address. validateDevice checks a device's type and version registers and, when a
 * version differs, builds a replacement and puts it where the original was.
 */
package com.tellebex.focus.singletons

import android.util.Log
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Project
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.focus.UnsignedRegisterValue

object ProjectManager {
    var projectKey: String? = null
    var project: Project? = null
        set(value) {
            // Assigning any project, including null, clears the bypass flag, so a bypass never
            // carries over to another project.
            field = value
            limitedAccessBypassed = false
        }
    var limitedAccessBypassed = false

    /**
     * Finds the first system whose master equals the device or whose slaves contain it; null
     * without a project or a match.
     */
    fun systemForDevice(device: Device): System? = project?.systems?.find {
        it.masterDevice == device || it.slaveDevices.contains(device)
    }

    /**
     * Built anew on each call; a later device at the same address replaces an earlier one, so
     * system devices win over the network controller.
     */
    fun devices(excludeNetworkController: Boolean = false): MutableMap<Int, Device> {
        val devices = mutableMapOf<Int, Device>()
        project?.let { project ->
            project.networkController?.let {
                if (!excludeNetworkController) {
                    devices[it.address] = it
                }
            }

            for (system in project.systems) {
                system.masterDevice?.let {
                    devices[it.address] = it
                }
                for (device in system.slaveDevices) {
                    devices[device.address] = device
                }
            }
        }
        return devices
    }

    fun deviceAtAddress(address: Int): Device? = devices()[address]

    fun validateDevice(device: Device) {
        var isNewDevice = false
        var oldVersion = 0
        var oldHardVersion = 0

        // The type is only checked when the device reports it
        (device.holdingRegister("DeviceType", true)?.value as? SignedRegisterValue)?.let {
            val type = it.value
            if (type == device.type) {
                device.isValid = true
            } else {
                Log.d("Focus", "Device #${device.address}: Wrong type (${type})!")
                // A wrong type ends validation here, so no replacement device is built.
                device.isValid = false
                return
            }
        }

        (device.holdingRegister("SoftVersion", true)?.value as? UnsignedRegisterValue)?.let {
            // Only the low 16 bits are compared; for example a raw value of 0x10003 becomes 3.
            oldVersion = it.value.toInt() and 0xFFFF
            if (oldVersion != device.softwareVersion) {
                Log.d("Focus", "Device #${device.address}: Wrong software version ($oldVersion)!")
                isNewDevice = true
            }
        }
        (device.holdingRegister("HardVersion", true)?.value as? UnsignedRegisterValue)?.let {
            oldHardVersion = it.value.toInt() and 0xFFFF
            if (oldHardVersion != device.hardwareVersion) {
                Log.d("Focus", "Device #${device.address}: Wrong hardware version ($oldHardVersion)!")
                isNewDevice = true
            }
        }

        // Either version mismatch triggers a rebuild; a version whose register was absent is
        // passed as 0.
        if (isNewDevice) {
            val newDevice = Device.createDeviceFromDevice(device, oldVersion, oldHardVersion)
            if (newDevice == null) {
                Log.d("Focus", "Failed to create new device!")
                return
            }
            if (project?.networkController == device) {
                project?.networkController = newDevice
            } else {
                systemForDevice(device)?.let { system ->
                    if (system.masterDevice == device) {
                        system.masterDevice = newDevice
                    } else {
                        // Slave replacement keeps the original's index in the list.
                        system.slaveDevices.indexOf(device).let { index ->
                            if (index != -1) {
                                system.slaveDevices[index] = newDevice
                            } else {
                                Log.d("Focus", "Failed to replace device!")
                            }
                        }
                    }
                } ?: run {
                    Log.d("Focus", "Failed to replace device!")
                }
            }
        }
    }
}
