/*
 * Fan coil unit device model that derives its demand state and occupancy state from register
 * values it already holds. The connector is used only for its online flag; both update methods
 * then read cached registers by name. The hardware version decides whether a real-time clock is
 * reported.
 */
package com.tellebex.focus.focus

class FCUDevice(
    address: Int,
    softwareVersion: Int,
    hardwareVersion: Int): Device(address,DeviceType.FCU,softwareVersion,hardwareVersion)  {

    companion object {
        val knownHardwareVersions : Array<Int>  get() {
            return arrayOf(20, 25, 31)
        }
    }

    override val defaultHardwareVersion: Int
        get() = 31

    /**
     * Among the known versions, only 31 reports a clock; 20 and 25 do not.
     */
    override val hasRealTimeClock get() = hardwareVersion >= 30

    override val stringTable: String
        get() = "FCU"

    override fun updateDemandState(connector: Connector)
    {
        if (!connector.isOnline) {
            // An offline device reports UNDEFINED, whatever its cached registers hold.
            demandState = DemandState.UNDEFINED
        } else {
            val heatingMode: Boolean
            val coolingMode: Boolean

            val systemType = holdingRegister("SystemType")?.value as? SignedRegisterValue
            val reheatType = holdingRegister("ReheatOutputSelect")?.value as? SignedRegisterValue

            // Without both configuration registers, nothing can be inferred, so the unit falls
            // through to SATISFIED.
            if (systemType != null && reheatType != null) {
                // SystemType 0 selects the two-pipe logic; any other value uses the four-pipe
                // valve registers.
                if (systemType.value == 0) {
                    val valvePosition = (inputRegister("TwoPipeValvePos")?.value as? SignedRegisterValue)?.value
                    // An open two-pipe valve takes its direction from TwoPipeTempMode: 2 means
                    // heating, 3 means cooling, and any other value or a missing register means
                    // neither.
                    if (valvePosition != null && valvePosition > 0) {
                        val tempMode = inputRegister("TwoPipeTempMode")?.value as? SignedRegisterValue
                        heatingMode = tempMode?.value == 2
                        coolingMode = tempMode?.value == 3
                    } else if (reheatType.value != 0) {
                        val reheatValue = inputRegister("ReheatValue")?.value as? SignedRegisterValue
                        heatingMode = reheatValue?.value?.let { it > 0 } ?: false
                        coolingMode = false
                    } else {
                        heatingMode = false
                        coolingMode = false
                    }
                } else {
                    val hotValue = inputRegister("FourPipeHotValvePos")?.value as? SignedRegisterValue
                    val coldValue = inputRegister("FourPipeColdValvePos")?.value as? SignedRegisterValue
                    if (hotValue != null && coldValue != null) {
                        // The hot valve takes precedence: if both valves read above 0, the state
                        // is HEATING.
                        if (hotValue.value > 0) {
                            heatingMode = true
                            coolingMode = false
                        } else if (coldValue.value > 0) {
                            heatingMode = false
                            coolingMode = true
                        } else if (reheatType.value != 0) {
                            val reheatValue = inputRegister("ReheatValue")?.value as? SignedRegisterValue
                            heatingMode = reheatValue?.value?.let { it > 0 } ?: false
                            coolingMode = false
                        } else {
                            heatingMode = false
                            coolingMode = false
                        }
                    } else {
                        heatingMode = false
                        coolingMode = false
                    }
                }
            } else {
                heatingMode = false
                coolingMode = false
            }
            // Heating is checked first, so hot 40 with cold 0 gives HEATING, and both flags false
            // gives SATISFIED.
            demandState = if (heatingMode) {
                DemandState.HEATING
            } else if (coolingMode) {
                DemandState.COOLING
            } else {
                DemandState.SATISFIED
            }
        }
    }

    override fun updateOccupancyState(connector: Connector) {
        if (!connector.isOnline) {
            // An offline device is always reported unoccupied.
            occupancyState = OccupancyState.UNOCCUPIED
        } else {
            val occupancy = inputRegister("Occupancy")?.value as? SignedRegisterValue
            if (occupancy != null) {
                // Only 0 and 1 change the state; any other value or a missing register keeps the
                // previous occupancy.
                if (occupancy.value == 0) {
                    occupancyState = OccupancyState.UNOCCUPIED
                } else if (occupancy.value == 1) {
                    occupancyState = OccupancyState.OCCUPIED
                }
            }
        }
    }


}
