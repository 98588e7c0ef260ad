package com.tellebex.focus.focus

/**
 * Device class for a WLC Water Loop Controller
 * @param address Address of the device on the network
 * @param softwareVersion Version of the software on the device
 * @param hardwareVersion Version of the hardware in the device.
 */
internal class WLCDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : Device(address, DeviceType.WLC, softwareVersion, hardwareVersion) {
    companion object {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(0x14, 0x19)
    }

    override val stringTable: String
        get() = "WLC"

    override val defaultHardwareVersion: Int
        get() = 0x19

    override fun updateDemandState(connector: Connector) {
        if (!connector.isOnline) {
            demandState = DemandState.UNDEFINED
        } else {
            var heatDemand = false
            var coolDemand = false
            // Output 2 is only consulted when output 1 is known and not active
            (inputRegister("Output1State")?.value as? SignedRegisterValue)?.value?.let { output1 ->
                if (output1 > 0) {
                    heatDemand = true
                } else {
                    (inputRegister("Output2State")?.value as? SignedRegisterValue)?.value?.let { output2 ->
                        if (output2 > 0) {
                            coolDemand = true
                        }
                    }
                }
            }
            // Unlike the VAV, missing registers give SATISFIED here rather than keeping the
            // previous demand.
            demandState = if (heatDemand) {
                DemandState.HEATING
            } else if (coolDemand) {
                DemandState.COOLING
            } else {
                DemandState.SATISFIED
            }
        }
    }

    override fun updateOccupancyState(connector: Connector) {
        // Always unoccupied, whether or not the connector is online.
        occupancyState = OccupancyState.UNOCCUPIED
    }
}
