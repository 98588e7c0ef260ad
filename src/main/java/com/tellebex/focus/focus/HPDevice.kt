/*
 * Sets up the HP device as a BaseHPDevice that reports itself as master and reuses the base
 * hardware versions.
 */
package com.tellebex.focus.focus

class HPDevice(address: Int, softwareVersion: Int,
    hardwareVersion: Int) : BaseHPDevice(address, DeviceType.HP, softwareVersion, hardwareVersion)
{
    companion object
    {
        val knownHardwareVersions: Array<Int>
            get() = BaseHPDevice.knownHardwareVersions
    }

    override val isMaster: Boolean
        get() = true
}
