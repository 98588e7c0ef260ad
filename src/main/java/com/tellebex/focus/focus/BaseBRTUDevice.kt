/*
 * Models a BRTU unit on top of Device, keeping the packed DisplaySetup holding register in step
 * with five per-page display registers and deriving demand and occupancy from register values.
 * didFinishLoading folds DisplayOutTemp, DisplayRetTemp, DisplaySupTemp, DisplayFilter and
 * DisplayFan into bits 0x01 to 0x10 of DisplaySetup. willWriteRegisters spreads those bits back
 * out before a write. The update methods leave their results in the inherited demandState and
 * occupancyState, and an offline connector takes precedence over register data.
 */
package com.tellebex.focus.focus

import kotlin.collections.contains

open class BaseBRTUDevice(address: Int, type: DeviceType, softwareVersion: Int, hardwareVersion: Int): Device(address, type, softwareVersion, hardwareVersion) {

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(20, 25)
    }

    override val isMaster: Boolean = true

    override val stringTable: String
        get() = "BRTU"

    /**
     * 0x19 is 25, one of the values in knownHardwareVersions.
     */
    override val defaultHardwareVersion: Int
        get() = 0x19

    /**
     * Called once a BRTU has finished loading.
     *
     * The individual display registers are packed into bitflags of the
     * DisplaySetup register, which selects the pages to be displayed.
     */
    override fun didFinishLoading() {
        super.didFinishLoading()

        // Flags below can only set bits in setup and never clear them, so a bit already set in the
        // loaded DisplaySetup stays set even when its page register is 0; without DisplaySetup
        // nothing is packed.
        var setup = holdingRegister("DisplaySetup")?.value as? UnsignedRegisterValue;
        val showOutdoorTemp = holdingRegister("DisplayOutTemp")?.value as? SignedRegisterValue;
        if (setup != null && showOutdoorTemp != null) {
            setup.value = setup.value.or((if (showOutdoorTemp!!.value != 0) 0x01 else 0x00).toUShort())
        }

        val showReturnAirTemp = holdingRegister("DisplayRetTemp")?.value as? SignedRegisterValue;
        if (setup != null && showReturnAirTemp != null) {
            setup.value = setup.value.or((if (showReturnAirTemp.value != 0) 0x02 else 0x00).toUShort())
        }

        val showSupplyAirTemp = holdingRegister("DisplaySupTemp")?.value as? SignedRegisterValue;
        if (setup != null && showSupplyAirTemp != null) {
            setup.value = setup.value.or((if (showSupplyAirTemp.value != 0) 0x04 else 0x00).toUShort())
        }

        val showFilter = holdingRegister("DisplayFilter")?.value as? SignedRegisterValue;
        if (setup != null && showFilter != null) {
            setup.value = setup.value.or((if (showFilter.value != 0) 0x08 else 0x00).toUShort())
        }

        val showFan = holdingRegister("DisplayFan")?.value as? SignedRegisterValue;
        if (setup != null && showFan != null) {
            setup.value = setup.value.or((if (showFan.value != 0) 0x10 else 0x00).toUShort())
        }

        if (setup != null) {
            // The combined value is stored back only when DisplaySetup exists; page registers
            // present without it stay as they are.
            setHoldingRegister("DisplaySetup", setup)
        }
    }

    /**
     * Called by a connector before any data has actually been written to the device
     * over MODBUS.
     *
     * The DisplaySetup register is unpacked here into the 5 individual display
     * registers, so that each page can be turned on and off.
     */
    override fun willWriteRegisters(registers: Array<String>) {
        super.willWriteRegisters(registers)

        // Unpacking runs only when DisplaySetup is among the registers about to be written, so
        // writes of other registers leave the page registers alone.
        if (registers.contains("DisplaySetup")) {
            var setup = holdingRegister("DisplaySetup")?.value as? UnsignedRegisterValue;
            if (setup != null) {
                // Each page register becomes 1 if its bit is set, else 0; for setup 0x05,
                // DisplayOutTemp and DisplaySupTemp become 1 and the other three become 0,
                // reversing the packing in didFinishLoading.
                setHoldingRegister("DisplayOutTemp", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x01.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayRetTemp", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x02.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplaySupTemp", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x04.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayFilter", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x08.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayFan", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x10.toUShort()) != (0.toUShort())) 1 else 0)))
            }
        }
    }

    /**
     * Derives the demand state from the stage 1 cooling output and from the
     * heating outputs, depending on how DO4 and AO1 are configured.
     */
    override fun updateDemandState(connector: Connector) {
        // A register that is missing or not signed counts as 0, so absent data means no output and
        // no configured function.
        val stage1Cooling = (inputRegister("Stage1Cooling")?.value as? SignedRegisterValue)?.value ?: 0
        val do4Function = (holdingRegister("DO4Function")?.value as? SignedRegisterValue)?.value ?: 0
        val ao1Function = (holdingRegister("AO1Function")?.value as? SignedRegisterValue)?.value ?: 0
        val output4Heating = (inputRegister("Output4Heating")?.value as? SignedRegisterValue)?.value ?: 0
        val output5Heating = (inputRegister("Output5Heating")?.value as? SignedRegisterValue)?.value ?: 0

        val isCooling = stage1Cooling != 0;
        // Heating comes from DO4 when DO4Function is 2, from AO1 when AO1Function is 3, or from
        // AO1 when AO1Function is 2 unless DO4Function and Output4Heating are both 1; AO1Function
        // 2, Output5Heating 1, DO4Function 1, Output4Heating 1 gives no heating.
        val isHeating = ((do4Function == 2) && (output4Heating != 0)) || ((ao1Function == 3) && (output5Heating != 0)) || (ao1Function == 2 && output5Heating != 0 && (do4Function != 1 || output4Heating != 1));

        // Offline beats all register data, and cooling is checked before heating, so with both
        // active the result is COOLING.
        demandState = (
            if (!connector.isOnline) DemandState.UNDEFINED
            else if (isCooling) DemandState.COOLING
            else if (isHeating) DemandState.HEATING
            else DemandState.SATISFIED
        )
    }

    /**
     * Updates the occupied or unoccupied state of the device from the Occupancy
     * input register.
     */
    override fun updateOccupancyState(connector: Connector) {
        if (!connector.isOnline) {
            occupancyState = (OccupancyState.UNOCCUPIED)
        } else {
            // A missing register, or a value other than 0 or 1, leaves occupancyState as it was.
            val occupancy = inputRegister("Occupancy")?.value as? SignedRegisterValue
            if (occupancy != null) {
                if (occupancy.value == 0) {
                    occupancyState = (OccupancyState.UNOCCUPIED)
                } else if (occupancy.value == 1) {
                    occupancyState = (OccupancyState.OCCUPIED)
                }
            }
        }
    }
}
