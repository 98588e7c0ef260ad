/*
 * Completion handler for creating a device: if no error occurred, it reads the identity registers
 * from a placeholder device, builds a typed device with Device.createDevice, and passes the result
 * and the error to the caller.
 */
package com.tellebex.focus.focus

internal class CreateDeviceCallback (
    private val dummyDevice: Device,
    private val address: Int,
    private val completionBlock: (Device?, Error?) -> Unit
): (Error?) -> Unit
{
    override fun invoke(error: Error?) {
        val newDevice = if (error == null) {
            // A missing register, or one holding another value type, falls back to 0.
            val deviceType = (dummyDevice.holdingRegister("DeviceType", true)?.value as? SignedRegisterValue)?.value ?: 0
            val softwareVersion = (dummyDevice.holdingRegister("SoftVersion",true)?.value as? UnsignedRegisterValue)?.value?.toInt() ?: 0
            val hardwareVersion = (dummyDevice.holdingRegister("HardVersion",true)?.value as? UnsignedRegisterValue)?.value?.toInt() ?: 0
            Device.createDevice(address,deviceType,softwareVersion,hardwareVersion)
        } else {
            null
        }
        completionBlock(newDevice, error)
    }
}
