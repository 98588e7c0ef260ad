/*
 * Sets an MUA device's demand and occupancy states from its input registers while its connector is
 * online. It also reports a fixed master role, default hardware version and string table, and
 * gates the real-time clock on software version.
 */
package com.tellebex.focus.focus

class MUADevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : Device(address, DeviceType.MUA, softwareVersion, hardwareVersion) {
    override fun updateDemandState(connector: Connector) {
        // Offline gives UNDEFINED. Online reads Math1 as signed: 5 gives HEATING, while 0 or -3
        // gives SATISFIED.
        demandState = if (!connector.isOnline) {
            DemandState.UNDEFINED
        } else {
            val mathValue = (inputRegister("Math1")?.value as? SignedRegisterValue)

            if (mathValue != null) {
                if (mathValue.value > 0) {
                    DemandState.HEATING
                } else {
                    DemandState.SATISFIED
                }
            } else {
                // This return leaves the whole method, so a missing or non-signed Math1 keeps the
                // previous demandState.
                return
            }
        }
    }

    override fun updateOccupancyState(connector: Connector) {
        occupancyState = if (!connector.isOnline) {
            OccupancyState.UNOCCUPIED
        } else {
            val devValue = (inputRegister("Occupancy")?.value as? SignedRegisterValue)

            if (devValue != null) {
                if (devValue.value == 0) {
                    OccupancyState.UNOCCUPIED
                } else if (devValue.value == 1) {
                    OccupancyState.OCCUPIED
                } else {
                    // Values other than 0 or 1, such as 2, return without assigning, so
                    // occupancyState stays unchanged.
                    return
                }
            } else {
                return
            }
        }
    }

    /**
     * 0x226 gives true and 0x225 gives false.
     */
    override val hasRealTimeClock: Boolean
        get() = (softwareVersion >= 0x226)

    override val isMaster: Boolean
        get() = true

    override val defaultHardwareVersion: Int
        get() = 0x1f

    override val stringTable: String
        get() = "MUA"

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(0x1f)
    }
}
