/*
 * Turns a VAV device's input registers into demand and occupancy states and gives model names for
 * hardware codes. Each update method reads its register through inputRegister when the connector
 * is online, and sets a fixed state when it is offline. The demand state is also used as memory,
 * so the previous result affects the next one.
 */
package com.tellebex.focus.focus

/**
 * Device class for a VAV Damper/Actuator.
 * @param address Address of the device on the network
 * @param softwareVersion Version of the software on the device
 * @param hardwareVersion Version of the hardware in the device.
 */
internal class VAVDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : Device(address, DeviceType.VAV, softwareVersion, hardwareVersion) {
    companion object {
        /**
         * Each read of this property builds a new array.
         */
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(0x14, 0x15, 0x19, 0x1A, 0x1E, 0x1F)
    }

    override fun updateDemandState(connector: Connector) {
        if (!connector.isOnline) {
            demandState = DemandState.UNDEFINED
        } else {
            // If the register is missing or not signed, demandState keeps its previous value.
            val demandStateInput = inputRegister("Demand")?.value as? SignedRegisterValue
            demandStateInput?.let {
                // Readings beyond ±10 choose a state directly. Inside the band the previous state
                // holds while the sign agrees. For example, -5 after COOLING stays COOLING, but -5
                // after HEATING becomes SATISFIED.
                demandState = if (it.value < -10) {
                    DemandState.COOLING
                } else if (it.value > 10) {
                    DemandState.HEATING
                } else {
                    // Inside the dead band, keep the current demand while the sign still matches
                    if (demandState == DemandState.COOLING && it.value < 0) {
                        DemandState.COOLING
                    } else if (demandState == DemandState.HEATING && it.value > 0) {
                        DemandState.HEATING
                    } else {
                        DemandState.SATISFIED
                    }
                }
            }
        }
    }

    override fun updateOccupancyState(connector: Connector) {
        if (!connector.isOnline) {
            occupancyState = OccupancyState.UNOCCUPIED
        } else {
            // Occupancy changes only for a reading of 0 or 1. Any other value, or a missing
            // register, leaves the previous occupancy in place.
            val occupancyInput = inputRegister("OccupancyStatus")?.value as? SignedRegisterValue
            occupancyInput?.let {
                if (it.value == 0) {
                    occupancyState = OccupancyState.UNOCCUPIED
                } else if (it.value == 1) {
                    occupancyState = OccupancyState.OCCUPIED
                }
            }
        }
    }

    override val stringTable: String
        get() = "VAV"

    override val defaultHardwareVersion: Int
        get() = 0x1E

    override fun textForHardwareVersion(hardwareVersion: Int): String? {
        return when (hardwareVersion) {
            0x0A -> "C1000"
            0x14 -> {
                // Code 0x14 names a model only for software 600 or above, or 0. For example, 599
                // gives null.
                if (softwareVersion >= 600 || softwareVersion == 0) {
                    "C1000" // begin models at version 6.00
                } else null
            }
            0x15 -> "VC1000LT"
            0x16 -> "VC2000"
            0x19 -> "C1050"
            0x1A -> "C1050-PI"
            0x1E -> "VC2000"
            0x1F -> "VC2000-PI"
            else -> null
        }
    }
}
