/*
 * Describes the FLX device type on top of Device: its known hardware versions, input, output and
 * math limits, string table name, and the holding registers that carry schedule occupancy. It also
 * derives a demand state from two colour-condition icon registers. The red (heat) icon is checked
 * before the blue (cool) one, so heating wins when both conditions hold.
 */
package com.tellebex.focus.focus

class FLXDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : Device(address,
    DeviceType.FLX, softwareVersion, hardwareVersion)
{
    companion object
    {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(20, 25, 31)
    }

    val MAXIMUM_NUMBER_OF_INPUTS: Int = 9
    val MAXIMUM_NUMBER_OF_OUTPUTS: Int
        get()
        {
            // The output limit depends on firmware: software version 720 or later gives 10
            // outputs, while 719 gives 8.
            if (softwareVersion >= 720)
            {
                return 10
            }
            else
            {
                return 8
            }
        }
    val MAXIMUM_NUMBER_OF_MATH: Int = 5
    override val stringTable: String
        get() = "FLX"
    override val defaultHardwareVersion: Int
        get() = 25

    override val scheduleDistributionRegisters: Array<Int>
        get()
        {
            val registerNames: Array<String> = arrayOf("SetNetOccupancy1", "SetNetOccupancy2",
                "SetNetOccupancy3", "SetNetOccupancy4", "SetNetOccupancy5", "SetNetOccupancy6",
                "SetNetOccupancy7", "SetNetOccupancy8")
            var returnArray: Array<Int> = arrayOf()
            for (nextName: String in registerNames)
            {
                // A name whose register or info is null is skipped by continue, so the result can
                // hold fewer than eight numbers, in the order of the names that resolve.
                returnArray += holdingRegister(name = nextName)?.info?.regNumber ?: continue
            }
            return returnArray
        }

    override fun updateDemandState(connector: Connector)
    {
        if (!connector.isOnline)
        {
            demandState = DemandState.UNDEFINED
        }
        else
        {
            val heatConditionIcon: SignedRegisterValue? = holdingRegister("IconRedColorCondition")?.value as? SignedRegisterValue

            //Check heat flame icon
            if (heatConditionIcon != null)
            {
                // The icon's condition value selects an input register by name; if no name matches
                // that value, the heat check is skipped.
                val param1Name: String? = inputRegisterName(heatConditionIcon.value)

                if (param1Name != null)
                {
                    val param1Value: SignedRegisterValue? = inputRegister(param1Name)?.value as? SignedRegisterValue

                    if (param1Value != null)
                    {
                        // Both the condition and the selected input must be nonzero, so a
                        // condition of 0 never signals heating.
                        if (heatConditionIcon.value != 0 && (param1Value.value != 0))
                        {
                            demandState = DemandState.HEATING
                            return
                        }
                    }
                }
            }

            //Check cool/snowflake icon
            val coolConditionIcon: SignedRegisterValue? = holdingRegister("IconBlueColorCondition")?.value as? SignedRegisterValue
            if (coolConditionIcon != null)
            {
                val param1Name: String? = inputRegisterName(coolConditionIcon.value)

                if (param1Name != null)
                {
                    val param1Value: SignedRegisterValue? = inputRegister(param1Name)?.value as? SignedRegisterValue

                    if (param1Value != null)
                    {
                        if (coolConditionIcon.value != 0 && (param1Value.value != 0))
                        {
                            demandState = DemandState.COOLING
                            return
                        }
                    }
                }
            }

            // Reached when neither icon applies, including when a register is missing or not a
            // signed value.
            demandState = DemandState.SATISFIED
        }
    }
}
