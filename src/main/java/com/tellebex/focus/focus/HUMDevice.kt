/*
 * Describes the HUM device type, with hardware versions 20 and 25 and a default of 25, and a
 * demand state that depends only on the connector being online.
 */
package com.tellebex.focus.focus

class HUMDevice(address: Int, softwareVersion: Int,
    hardwareVersion: Int) : Device(address, DeviceType.HUM, softwareVersion, hardwareVersion)
{
    companion object
    {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(20, 25)
    }

    override val stringTable: String
        get() = "HUM"
    override val defaultHardwareVersion: Int
        get() = 25

    override fun updateDemandState(connector: Connector)
    {
        if (!connector.isOnline)
        {
            demandState = DemandState.UNDEFINED
        }
        else
        {
            // No registers are read, so an online HUM is always reported as satisfied.
            demandState = DemandState.SATISFIED
        }
    }
}
