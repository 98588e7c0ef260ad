/*
 * Models an HP unit on top of Device, keeping the packed DisplaySetup holding register in step
 * with six per-page display registers and deriving demand and occupancy from register values.
 * didFinishLoading ORs DisplayOutTemp, DisplayRetTemp, DisplaySupTemp, DisplayFilter, DisplayPress
 * and DisplayShowAuxHeat into bits 0x01 to 0x20 of DisplaySetup. willWriteRegisters unpacks them
 * again when DisplaySetup is about to be written. The update methods write the inherited
 * demandState and occupancyState, and they return UNDEFINED and UNOCCUPIED when the connector is
 * offline.
 */
package com.tellebex.focus.focus

import kotlin.collections.contains

open class BaseHPDevice(address: Int, type: DeviceType, softwareVersion: Int, hardwareVersion: Int): Device(address, type, softwareVersion, hardwareVersion) {

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = arrayOf(20, 25, 31)
    }

    /**
     * HP is always a master device
     */
    override val isMaster: Boolean
        get () = true

    override val stringTable: String
        get() = "HP"

    /**
     * 0x1F is 31, one of the values in knownHardwareVersions.
     */
    override val defaultHardwareVersion: Int
        get() = 0x1F

    override val hasRealTimeClock: Boolean
        /**
         * Both limits must hold; software 400 with hardware 25 gives false, as does software 399
         * with hardware 31.
         */
        get () = softwareVersion >= 400 && hardwareVersion >= 30

    /**
     * Called once a HP has finished loading.
     *
     * The logic of which pages should be displayed or hidden is set up here.
     */
    override fun didFinishLoading() {
        super.didFinishLoading()
        var isHP = this is HPDevice

        // Packing only ORs bits in, so a bit already set in the loaded DisplaySetup is never
        // cleared here, and without DisplaySetup no packing happens.
        var setup = holdingRegister("DisplaySetup")?.value as? UnsignedRegisterValue;
        val showOutdoorTemp = holdingRegister("DisplayOutTemp")?.value as? SignedRegisterValue;
        if (setup != null && showOutdoorTemp != null) {
            // Any nonzero page value counts as shown; DisplayOutTemp = 3 sets bit 0x01 just as 1
            // does.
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

        val showPress = holdingRegister("DisplayPress")?.value as? SignedRegisterValue;
        if (setup != null && showPress != null) {
            setup.value = setup.value.or((if (showPress.value != 0) 0x10 else 0x00).toUShort())
        }

        val showAuxHeat = holdingRegister("DisplayShowAuxHeat")?.value as? SignedRegisterValue;
        if (setup != null && showAuxHeat != null) {
            setup.value = setup.value.or((if (showAuxHeat.value != 0) 0x20 else 0x00).toUShort())
        }

        if (setup != null) {
            // The combined value is written back only when DisplaySetup existed.
            setHoldingRegister("DisplaySetup", setup)
        }
    }

    /**
     * Called before any data is written back to the unit.
     *
     * The DisplaySetup register, which selects the pages to show/hide on the HP
     * display, is unpacked into the individual display registers here.
     */
    override fun willWriteRegisters(registers: Array<String>) {
        super.willWriteRegisters(registers)
        var isHP = this is HPDevice

        // Unpacking only happens when DisplaySetup is in the batch being written; writes of other
        // registers leave the page registers untouched.
        if (registers.contains("DisplaySetup")) {
            var setup = holdingRegister("DisplaySetup")?.value as? UnsignedRegisterValue;
            if (setup != null) {
                // Each page register becomes 1 or 0 from its bit; for setup 0x30, DisplayPress and
                // DisplayShowAuxHeat become 1 and the other four become 0.
                setHoldingRegister("DisplayOutTemp", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x01.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayRetTemp", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x02.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplaySupTemp", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x04.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayFilter", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x08.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayPress", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x10.toUShort()) != (0.toUShort())) 1 else 0)))

                setHoldingRegister("DisplayShowAuxHeat", SignedRegisterValue((if (setup.value.and(0xFFFF.toUShort()).and(0x20.toUShort()) != (0.toUShort())) 1 else 0)))
            }
        }
    }

    /**
     * Updates the demand state from the auxiliary and analog heating outputs, the
     * compressor and reversing valve state, and the economizer position.
     */
    override fun updateDemandState(connector: Connector) {
        if (!connector.isOnline) {
            demandState = (DemandState.UNDEFINED)
        } else {
            // All six registers must be present and signed; if any one is missing, demandState
            // keeps its previous value instead of being reset.
            val compressor1 = inputRegister("Compressor1")?.value as? SignedRegisterValue
            if (compressor1 != null) {
                val revValve = inputRegister("RevValve")?.value as? SignedRegisterValue
                if (revValve != null) {
                    val simulatedOat = inputRegister("AnalogHeating")?.value as? SignedRegisterValue
                    if (simulatedOat != null) {
                        val auxHeat = inputRegister("AuxiliaryHeating")?.value as? SignedRegisterValue
                        if (auxHeat != null) {
                            val econPos = inputRegister("EconoPos")?.value as? SignedRegisterValue
                            if (econPos != null) {
                                val minEcon = holdingRegister("EconoMinDampPos")?.value as? SignedRegisterValue
                                if (minEcon != null) {
                                    // Checks run in order: auxiliary heat or a positive
                                    // AnalogHeating value gives HEATING before the compressor is
                                    // looked at, so HEATING wins even while the compressor runs
                                    // with the reversing valve off.
                                    demandState = (if (auxHeat.value != 0 || simulatedOat.value > 0) {
                                        DemandState.HEATING
                                    } else if (compressor1.value != 0) {
                                        // A running compressor means HEATING when RevValve is
                                        // nonzero and COOLING otherwise; Compressor1 1 with
                                        // RevValve 0 gives COOLING.
                                        if (revValve.value != 0) {
                                            DemandState.HEATING
                                        } else {
                                            DemandState.COOLING
                                        }
                                    } else if (econPos.value > minEcon.value) {
                                        DemandState.COOLING
                                    } else {
                                        DemandState.SATISFIED
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets UNOCCUPIED when the connector is offline; when online, it maps OccupancyStatus 0 to
     * UNOCCUPIED and 1 to OCCUPIED, and it leaves occupancyState unchanged if the register is
     * missing or holds any other value.
     */
    override fun updateOccupancyState(connector: Connector) {
        if (!connector.isOnline) {
            occupancyState = (OccupancyState.UNOCCUPIED)
        } else {
            val occupancy = inputRegister("OccupancyStatus")?.value as? SignedRegisterValue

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
