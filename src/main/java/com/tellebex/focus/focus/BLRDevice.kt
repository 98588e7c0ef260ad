/*
 * Represents a BLR device that chooses display names by hardware version and derives heating
 * demand and occupancy from input registers. It reports a real-time clock only when both software
 * and hardware are new enough.
 */
package com.tellebex.focus.focus

class BLRDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : Device(address, DeviceType.BLR, softwareVersion, hardwareVersion) {

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(0x14,0x19,0x1f)
    }

    override val stringTable: String
        get() = "BLR"

    override fun friendlyName(name: String, language: Language): String? {
        var n = name
        // For hardware versions 1 to 0x1d, the name is first looked up with a "<30_" prefix and
        // falls back to the plain name if no entry exists. Version 0 skips the prefix.
        if ((hardwareVersion != 0) && (hardwareVersion < 0x1e)) {
            n = "<30_${n}"
        }

        return super.friendlyName(n, language) ?: super.friendlyName(name, language)
    }

    override fun updateDemandState(connector: Connector) {
        if (!connector.isOnline) {
            demandState = DemandState.UNDEFINED
            return
        }

        (inputRegister("BoilerCalculatedProof")?.value as? SignedRegisterValue)?.let { val proof = it
            demandState = if (proof.value > 0) DemandState.HEATING else DemandState.SATISFIED
        }
    }

    override fun updateOccupancyState(connector: Connector) {
        if (!connector.isOnline) {
            occupancyState = OccupancyState.UNOCCUPIED
            return
        }
        (inputRegister("Occupancy")?.value as? SignedRegisterValue)?.let {val occupancy = it
            // Values other than 0 and 1 leave occupancyState unchanged.
            if (occupancy.value == 0) {
                occupancyState = OccupancyState.UNOCCUPIED
            } else if (occupancy.value == 1) {
                occupancyState = OccupancyState.OCCUPIED
            }
        }
    }

    override val defaultHardwareVersion: Int
        get() = 0x1f

    override val hasRealTimeClock: Boolean
        get() = (softwareVersion >= 0x226) && (hardwareVersion >= 0x1e)
}
