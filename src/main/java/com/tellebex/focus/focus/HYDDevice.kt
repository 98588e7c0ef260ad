/*
 * Describes the HYD device type, a master that has a real-time clock from hardware version 30, and
 * derives its demand and occupancy states from registers. updateDemandState starts from UNDEFINED
 * and replaces it only when the connector is online and the sequence, compressor and auxiliary
 * heat registers all read as signed values; the heat pump sequence then picks which registers
 * decide. updateOccupancyState maps the Occupancy input register onto occupancyState.
 */
package com.tellebex.focus.focus

class HYDDevice(address: Int, softwareVersion: Int,
    hardwareVersion: Int) : Device(address, DeviceType.HYD, softwareVersion, hardwareVersion)
{
    companion object
    {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(31)
    }

    override val isMaster: Boolean
        get() = true
    override val stringTable: String
        get() = "HYD"
    /**
     * This is true for the known version 31; versions below 30 report no clock.
     */
    override val hasRealTimeClock: Boolean
        get() = hardwareVersion >= 30
    override val defaultHardwareVersion: Int
        get() = 31

    override fun updateDemandState(connector: Connector)
    {
        // Any missing or non-signed register leaves this as UNDEFINED, and that value is stored at
        // the end.
        var state: DemandState = DemandState.UNDEFINED
        if (connector.isOnline)
        {
            val sequence: SignedRegisterValue? = holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue
            if (sequence != null)
            {
                val compressorAction: SignedRegisterValue? = inputRegister("CompressorAction")?.value as? SignedRegisterValue
                if (compressorAction != null)
                {
                    val auxHeat: SignedRegisterValue? = inputRegister("AuxiliaryHeatValue")?.value as? SignedRegisterValue
                    if (auxHeat != null)
                    {
                        // Sequence 5 gives only heating or satisfied, and needs both values
                        // positive: compressor 1 with auxiliary heat 0 gives SATISFIED.
                        if (sequence.value == 5)
                        {
                            // Heat or Cool mode
                            state = if (compressorAction.value > 0 && auxHeat.value > 0) DemandState.HEATING
                            else DemandState.SATISFIED
                        }
                        else
                        {
                            val pump5: SignedRegisterValue? = inputRegister("Pump5State")?.value as? SignedRegisterValue
                            if (pump5 != null)
                            {
                                // When the compressor is running, the valves choose between
                                // heating and cooling; if either valve register is missing, the
                                // state stays UNDEFINED.
                                if (compressorAction.value > 0)
                                {
                                    val divertingValve: SignedRegisterValue? = inputRegister("DivertingValveState")?.value as? SignedRegisterValue
                                    if (divertingValve != null)
                                    {
                                        val reversingValve: SignedRegisterValue? = inputRegister("ReversingValveState")?.value as? SignedRegisterValue
                                        if (reversingValve != null)
                                        {
                                            // Cold weather demand follows the diverting valve, other modes the reversing valve
                                            val heating: Boolean = if (sequence.value == 4) divertingValve.value != 1
                                            else reversingValve.value == 1
                                            state = if (heating) DemandState.HEATING else DemandState.COOLING
                                        }
                                    }
                                }
                                else
                                {
                                    // When the compressor is idle, sequence 4 heats only when pump
                                    // 5 reads 1, and other sequences heat on any positive
                                    // auxiliary heat; this branch never gives COOLING.
                                    val heating: Boolean = if (sequence.value == 4) pump5.value == 1
                                    else auxHeat.value > 0
                                    state = if (heating) DemandState.HEATING else DemandState.SATISFIED
                                }
                            }
                        }
                    }
                }
            }
        }
        // Because of this single assignment, every path sets demandState, including those that
        // stop early.
        demandState = state
    }

    override fun updateOccupancyState(connector: Connector)
    {
        if (!connector.isOnline)
        {
            occupancyState = OccupancyState.UNOCCUPIED
        }
        else
        {
            // A value other than 0 or 1, or a missing register, leaves the previous occupancyState
            // unchanged.
            when ((inputRegister("Occupancy")?.value as? SignedRegisterValue)?.value)
            {
                0 -> occupancyState = OccupancyState.UNOCCUPIED   //Unoccupied
                1 -> occupancyState = OccupancyState.OCCUPIED  //Occupied
            }
        }
    }
}
