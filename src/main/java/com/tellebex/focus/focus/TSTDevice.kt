/*
 * A TST device type whose default hardware version is 101. It derives demand and occupancy states
 * from its "Demand" and "Occupancy" input registers and names hardware variants by the last digit
 * of the version. While the connector is offline, demand becomes UNDEFINED and occupancy becomes
 * UNOCCUPIED.
 */
package com.tellebex.focus.focus

class TSTDevice: Device
{
    companion object {}

    constructor(address: Int, softwareVersion: Int, hardwareVersion: Int): super(address, DeviceType.TST, softwareVersion, hardwareVersion)
    {
    }

    override val defaultHardwareVersion: Int
        get() = 101

    override val stringTable: String
        get() = "TST"

    override fun updateDemandState(connector: Connector)
    {
        if (!connector.isOnline)
        {
            demandState = DemandState.UNDEFINED
        }
        else
        {
            // If the register is missing or not a SignedRegisterValue, demand stays null and
            // demandState keeps its previous value.
            var demand: Int? = null
            val d = inputRegister("Demand")?.value
            if (d is SignedRegisterValue)
            {
                demand = d.value
            }
            demand?.let{
                // Uses hysteresis. Values below -10 give COOLING and values above 10 give HEATING.
                // Within -10..10, COOLING holds until demand reaches 0 or more, HEATING holds
                // until it reaches 0 or less, and any other state becomes SATISFIED. Example:
                // COOLING at -5 stays COOLING, and at 3 it becomes SATISFIED.
                demandState = when (it)
                {
                    in -10..10 ->
                    {
                        when(demandState)
                        {
                            DemandState.COOLING ->
                            {
                                if (it >= 0) DemandState.SATISFIED else demandState
                            }
                            DemandState.HEATING ->
                            {
                                if (it <= 0) DemandState.SATISFIED else demandState
                            }
                            else -> DemandState.SATISFIED
                        }
                    }
                    in Int.MIN_VALUE..-11 -> DemandState.COOLING
                    in 11..Int.MAX_VALUE -> DemandState.HEATING
                    else -> DemandState.UNDEFINED
                }
            }
        }
    }

    override fun updateOccupancyState(connector: Connector)
    {
        fun stateFromRawValue(rawValue: Int?):OccupancyState?
        {
            return when(rawValue)
            {
                0 -> OccupancyState.UNOCCUPIED
                1 -> OccupancyState.OCCUPIED
                else -> null
            }
        }

        if (!connector.isOnline)
        {
            occupancyState = OccupancyState.UNOCCUPIED
        }
        else
        {
            var occupancy: Int? = null
            val o = inputRegister("Occupancy")?.value
            if (o is SignedRegisterValue)
            {
                occupancy = o.value
            }
            // Raw values other than 0 or 1, or a missing register, leave occupancyState unchanged.
            stateFromRawValue(occupancy)?.let { occupancyState = it }
        }
    }


    override fun textForHardwareVersion(hardwareVersion: Int) : String
    {
        // Example: the default 101 gives a last digit of 1, so "T1100 FULL". A negative version
        // gives a negative remainder and falls to "T1100".
        return when (hardwareVersion%10)
        {
            0 -> "T1100 LIGHT"
            1 -> "T1100 FULL"
            2 -> "T1100 LUXURY"
            else -> "T1100"
        }

    }
}
