/*
 * Sets up the HPS device as a BaseHPDevice that is not master and reuses the base class's hardware
 * versions.
 */
package com.tellebex.focus.focus

class HPSDevice(address: Int, softwareVersion: Int,
    hardwareVersion: Int) : BaseHPDevice(address, DeviceType.HPS, softwareVersion, hardwareVersion)
{
    companion object
    {
        val knownHardwareVersions: Array<Int>
            get() = BaseHPDevice.knownHardwareVersions
    }

    override val isMaster: Boolean
        get() = false
}
