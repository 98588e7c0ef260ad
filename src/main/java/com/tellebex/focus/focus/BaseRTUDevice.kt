/*
 * Models an RTU controller as a master Device. It derives demand and occupancy state from input
 * registers, and an offline connector forces UNDEFINED demand and UNOCCUPIED occupancy. The
 * DisplaySetup bitmask and its six Display flag registers are kept in step in both directions:
 * willWriteRegisters unpacks the mask into the flags, and didFinishLoading packs the flags back
 * into the mask.
 */
package com.tellebex.focus.focus

open class BaseRTUDevice(
    address: Int,
    type: Device.DeviceType,
    softwareVersion: Int,
    hardwareVersion: Int) : Device(address, type, softwareVersion, hardwareVersion) {

    // region Static Default Construction
    companion object {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(31)
    }
    // endregion

    // region Default Construction
    override val defaultHardwareVersion: Int
        get() = 31
    override val stringTable
        get() = "RTU"
    // endregion

    override val isMaster
        get() = true

    // region Real Time Clock
    override val hasRealTimeClock: Boolean
        get() = softwareVersion >= 500
    // endregion

    override fun updateDemandState(connector: Connector) {
        // TODO: what about dual stage cooling?
        // USE ECONO, demand cool when [n1] > [n2]
        var economizing = (this["UseEcono"] as? SignedRegisterValue)?.let {
            // Every lookup in this method falls back to the value after ?: (false here, 0 below)
            // when the register is absent or is not a SignedRegisterValue.
            it.value == 1
        } ?: false
        var economizingPos = (this["EconoMinDampPos"] as? SignedRegisterValue)?.let {
            it.value
        } ?: 0
        var stage1Cooling = (this.inputRegister("Stage1Cooling")?.value as? SignedRegisterValue)?.let {
            it.value
        } ?: 0
        var econoPos = (this.inputRegister("EconoPos")?.value as? SignedRegisterValue)?.let {
            it.value
        } ?: 0
        var do4Func = ((this["DO4Function"] as? SignedRegisterValue)?.let {
            it.value
        }) ?: 0
        var do5Func = ((this["DO5Func"] as? SignedRegisterValue)?.let {
            it.value
        }) ?: 0
        var ao1Func = ((this["AO1Function"] as? SignedRegisterValue)?.let {
            it.value
        }) ?: 0
        var do4Ouput = ((this.inputRegister("DigitalOutput4Heating")?.value as? SignedRegisterValue)?.let {
            it.value
        }) ?: 0
        var do5Ouput = ((this.inputRegister("DigitalOutput5")?.value as? SignedRegisterValue)?.let {
            it.value
        }) ?: 0
        var ao1Output = (this.inputRegister("AnalogOutput1Heating")?.value as? SignedRegisterValue)?.let {
            it.value
        } ?: 0
        // Cooling is true for any nonzero stage 1 output, or while economizing with EconoPos above
        // EconoMinDampPos: UseEcono 1, EconoPos 40 and EconoMinDampPos 20 give true.
        var demandCool = stage1Cooling != 0 || (economizing && econoPos > economizingPos)
        // Under DO4 function 0 or 1, only a nonzero AnalogOutput1Heating counts. Under function 2,
        // DigitalOutput4Heating equal to 1 also counts. DigitalOutput5 above 0 counts unless the
        // DO5 function is 2. So function 2 with DigitalOutput4Heating 1 gives true, but the same
        // output under function 0 gives false.
        var demandHeat =
            (do4Func in arrayOf(0, 1) && ao1Output != 0) ||
                (do4Func == 2 && ((do4Ouput == 1) || (ao1Output != 0))) ||
                (do5Ouput > 0 && do5Func != 2)
        // Cases are checked in order, so going offline overrides any demand, and cooling wins when
        // both are demanded.
        demandState = when {
            !connector.isOnline -> Device.DemandState.UNDEFINED
            demandCool -> Device.DemandState.COOLING
            demandHeat -> Device.DemandState.HEATING
            else -> Device.DemandState.SATISFIED
        }
    }

    /**
     * An absent Occupancy register also leaves the state unchanged.
     */
    override fun updateOccupancyState(connector: Connector) {
        if (!connector.isOnline) {
            occupancyState = OccupancyState.UNOCCUPIED
        } else {
            // Other values leave the current state unchanged
            (this.inputRegister("Occupancy")?.value as? SignedRegisterValue)?.let{
                if (it.value == 0) {
                    occupancyState = OccupancyState.UNOCCUPIED
                } else if (it.value == 1) {
                    occupancyState = OccupancyState.OCCUPIED
                }
            }
        }
    }
    /**
     * Acts only when DisplaySetup is being written and holds an UnsignedRegisterValue. Bits 0 to 5
     * go to DisplayOutTemp through DisplayFan as 1 or 0, so a mask of 0x0005 sets DisplayOutTemp
     * and DisplaySupTemp to 1 and the other four flags to 0.
     */
    override fun willWriteRegisters(registers: Array<String>) {
        super.willWriteRegisters(registers)

        if (registers.contains("DisplaySetup")) {
            (this["DisplaySetup"] as? UnsignedRegisterValue)?.let { setup ->
                this["DisplayOutTemp"] = SignedRegisterValue(if (setup.value and 0x0001u != 0.toUShort()) 1 else 0)
                this["DisplayRetTemp"] = SignedRegisterValue(if (setup.value and 0x0002u != 0.toUShort()) 1 else 0)
                this["DisplaySupTemp"] = SignedRegisterValue(if (setup.value and 0x0004u != 0.toUShort()) 1 else 0)
                this["DisplayPress"] = SignedRegisterValue(if (setup.value and 0x0008u != 0.toUShort()) 1 else 0)
                this["DisplayFilter"] = SignedRegisterValue(if (setup.value and 0x0010u != 0.toUShort()) 1 else 0)
                this["DisplayFan"] = SignedRegisterValue(if (setup.value and 0x0020u != 0.toUShort()) 1 else 0)
            }
        }
    }
    /**
     * After the base call, packs the flags using the same bit positions as willWriteRegisters; an
     * absent flag leaves its bit as loaded.
     */
    override fun didFinishLoading() {
        super.didFinishLoading()

        (this["DisplaySetup"] as? UnsignedRegisterValue)?.let{ setup ->
            // Existing bits are kept; each display flag ORs its bit in
            var utl = setup.value.toInt()
            (this["DisplayOutTemp"] as? SignedRegisterValue)?.let{
                utl = utl.or((if (it.value == 0) 0 else 1).shl(0))
            }
            (this["DisplayRetTemp"] as? SignedRegisterValue)?.let{
                utl = utl.or((if (it.value == 0) 0 else 1).shl(1))
            }
            (this["DisplaySupTemp"] as? SignedRegisterValue)?.let{
                utl = utl.or((if (it.value == 0) 0 else 1).shl(2))
            }
            (this["DisplayPress"] as? SignedRegisterValue)?.let{
                utl = utl.or((if (it.value == 0) 0 else 1).shl(3))
            }
            (this["DisplayFilter"] as? SignedRegisterValue)?.let{
                utl = utl.or((if (it.value == 0) 0 else 1).shl(4))
            }
            (this["DisplayFan"] as? SignedRegisterValue)?.let{
                utl = utl.or((if (it.value == 0) 0 else 1).shl(5))
            }
            // Example: a loaded 0x0001 with DisplayRetTemp 1 becomes 0x0003. The changed value is
            // then stored back through the index setter.
            setup.value = utl.toUShort()
            this["DisplaySetup"] = setup
        }
    }
}
