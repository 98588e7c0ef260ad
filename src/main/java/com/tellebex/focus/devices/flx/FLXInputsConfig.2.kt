package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import java.util.UUID

class FLXInputsConfig : DeviceConfigCategoryFragment() {

    /**
     * Indexed by the channel number carried in an element's userInfo.
     */
    var contactMode = emptyArray<EnumSignedRegisterWrapper<ContactMode>>()
        private set
    private var contactDelay = emptyArray<CustomUnsignedRegisterWrapper>()

    override fun buttonElement(identifier: String) {
        when (identifier) {
            "ResetCount" -> {
            }
        }
    }

    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)
        // userInfo holds the channel index into contactMode and contactDelay, so both arrays must
        // have an entry for every index an element can carry.
        elementWithUUID(element)?.let { value ->
            value.userInfo?.toInt()?.let {
                when {
                    value?.tag == "ContactMode" -> {
                        if (it != null) {
                            // DEFAULT mode forces the delay back to 0. The elements are reloaded
                            // only when the value actually changed.
                            if (contactMode[it].enumValue == ContactMode.DEFAULT) {
                                if (contactDelay?.get(it)?.getSignedValue() != 0) {
                                    contactDelay?.get(it)!!.setSignedValue(0)
                                    reloadCurrentElements()
                                }
                            } else if (contactMode[it].enumValue == ContactMode.HOLD) {
                                // Switching to HOLD with a zero delay sets a 60 delay, so the hold
                                // starts out with a nonzero time.
                                if (contactDelay?.get(it)?.getSignedValue() == 0) {
                                    contactDelay?.get(it)!!.setSignedValue(60)
                                    reloadCurrentElements()
                                }
                            }
                        }
                    }
                    value?.tag == "ContactToggleUponClosure" -> {
                        if (it != null) {
                            // A delay of exactly 1 is raised to 60. Any other value is kept.
                            if (contactDelay?.get(it)?.getSignedValue() == 1) {
                                contactDelay?.get(it)!!.setSignedValue(60)
                                reloadCurrentElements()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *  Update all source selection elements (Occupancy, Outside Temperature, etc.) with the appropriate source
     *  list.  Keeps each element tied to their respective registers.
     */
    fun updateSources() {
        (elementWithTag("OutsideTemperatureSource") as? SelectionElement)?.let {
            var array: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))

            (DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor)?.let { it1 ->
                val inputCount = if (it1.isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
                // Runs 0..inputCount, but n = 0 is skipped, so inputs are read one-based while
                // their entries are stored zero-based (input 1 becomes entry 0).
                for (n in 0..inputCount) {
                    // Only inputs in mode 1 are listed (the device code fromDeviceValue maps to
                    // TEMPERATURE).
                    if (n > 0 && it1.inputMode(n, false) == 1) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1, it1.inputName(n, false))
                    }
                }
            }

            // The register name differs from the element tag.
            it.binding = ArraySignedRegisterWrapper(device, "OutsideTempSource", array)
            reloadCurrentElements()
        }

        (elementWithTag("OccupancySource") as? SelectionElement)?.let {
            var array: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf()

            (DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor)?.let { it1 ->
                val outputCount = if (it1.isC1000()) 5 else (device as FLXDevice).MAXIMUM_NUMBER_OF_OUTPUTS
                for (n in 0..outputCount) {
                    if (n > 0) {
                        // Network outputs are offered as source codes 10 and up: output 1 is 10,
                        // and output 5 on a C1000 is 14.
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1 + 10, String.format(getString(R.string.flx_inputs_generic_network_format), n))
                    }
                }

                // Code 9 selects the local schedule. It is left out on a C1000.
                if (!it1.isC1000()) array += ArraySignedRegisterWrapper.ArrayEntry(9, getString(R.string.flx_inputs_generic_localschedule))

                val inputCount = if (it1.isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
                for (n in 0..inputCount) {
                    // Only inputs in mode 2 are offered here (the device code fromDeviceValue maps
                    // to CONTACT). Each is stored as its zero-based index n - 1.
                    if (n > 0 && it1.inputMode(n, false) == 2) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1, it1.inputName(n, false))
                    }
                }
            }

            // The generic network entry (127) is added here only when nothing else was listed,
            // unlike the other sources, where it always comes first.
            if (array.isEmpty()) array += ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network))

            it.binding = ArraySignedRegisterWrapper(device, "OccupancySource", array)
            reloadCurrentElements()
        }

        (elementWithTag("SupplyWaterSource") as? SelectionElement)?.let {
            var array: Array<ArraySignedRegisterWrapper.ArrayEntry> = arrayOf(ArraySignedRegisterWrapper.ArrayEntry(127, getString(R.string.flx_inputs_generic_network)))

            (DeviceAccessor.fromDevice(device) as? FLXDeviceAccessor)?.let { it1 ->
                val inputCount = if (it1.isC1000()) 4 else (device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
                for (n in 0..inputCount) {
                    if (n > 0 && it1.inputMode(n, false) == 1) {
                        array += ArraySignedRegisterWrapper.ArrayEntry(n - 1, it1.inputName(n, false))
                    }
                }
            }

            it.binding = ArraySignedRegisterWrapper(device, "SupplyWaterTempSource", array)
            reloadCurrentElements()
        }
    }

    @Suppress("unused")
    private enum class InputMode private constructor(val value: Int, val res: Int) {
        NO_INPUT_MODE(0, R.string.flx_inputs_e_inputmode_noinputmode),
        TEMPERATURE(1, R.string.flx_inputs_e_inputmode_temperature),
        CONTACT(2, R.string.flx_inputs_e_inputmode_contact),
        PRESSURE_INH2O(3, R.string.flx_inputs_e_inputmode_pressureinh2o),
        PRESSURE_PSI(4, R.string.flx_inputs_e_inputmode_pressurepsi),
        GAS(5, R.string.flx_inputs_e_inputmode_gas),
        HUMIDITY(6, R.string.flx_inputs_e_inputmode_humidity),
        PRESSURE_PASCALS(7, R.string.flx_inputs_e_inputmode_pressurepascals),
        GAS_PPB(8, R.string.flx_inputs_e_inputmode_gasppb),
        PERCENTAGE(9, R.string.flx_inputs_e_inputmode_percentage),
        VOLTS(10, R.string.flx_inputs_e_inputmode_volts),
        CURRENT_MILLIAMPERES(11, R.string.flx_inputs_e_inputmode_currentmilliamperes),
        CURRENT_AMPERES(12, R.string.flx_inputs_e_inputmode_currentamperes),
        FREQUENCY(13, R.string.flx_inputs_e_inputmode_frequency),
        POWER(14, R.string.flx_inputs_e_inputmode_power),
        SPEED(15, R.string.flx_inputs_e_inputmode_speed),
        FLOW_CFM(16, R.string.flx_inputs_e_inputmode_flowcfm),
        FLOW_GPM(17, R.string.flx_inputs_e_inputmode_flowgpm),
        FLOW_LPS(18, R.string.flx_inputs_e_inputmode_flowlps),
        VELOCITY_FPM(19, R.string.flx_inputs_e_inputmode_velocityfpm),
        VELOCITY_MPS(20, R.string.flx_inputs_e_inputmode_velocitymps),
        LEVEL_INCHES(21, R.string.flx_inputs_e_inputmode_levelinches),
        LEVEL_FEET(22, R.string.flx_inputs_e_inputmode_levelfeet),
        LEVEL_MILLIMETERS(23, R.string.flx_inputs_e_inputmode_levelmillimeters),
        LEVEL_METERS(24, R.string.flx_inputs_e_inputmode_levelmeters),
        NO_UNIT(25, R.string.flx_inputs_e_inputmode_nounit);

        override fun toString(): String {
            // The label is looked up on every call, so it follows the current resources.
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<InputMode> {
            private val map: Map<Int, InputMode> = values().associateBy(InputMode::value)
            /**
             * Looks up by `value`, not by device code, so for most modes it gives a different
             * result than fromDeviceValue for the same number.
             */
            fun fromInt(type: Int): InputMode? = map[type]

            /**
             * Device codes skip 3 and 4, so from PRESSURE_INH2O on, the device code runs two above
             * `value` (device 5 is value 3). Any code not listed, including 3 and 4, reads as
             * NO_INPUT_MODE.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): InputMode = when (deviceValue) {
                0 -> NO_INPUT_MODE
                1 -> TEMPERATURE
                2 -> CONTACT
                5 -> PRESSURE_INH2O
                6 -> PRESSURE_PSI
                7 -> GAS
                8 -> HUMIDITY
                9 -> PRESSURE_PASCALS
                10 -> GAS_PPB
                11 -> PERCENTAGE
                12 -> VOLTS
                13 -> CURRENT_MILLIAMPERES
                14 -> CURRENT_AMPERES
                15 -> FREQUENCY
                16 -> POWER
                17 -> SPEED
                18 -> FLOW_CFM
                19 -> FLOW_GPM
                20 -> FLOW_LPS
                21 -> VELOCITY_FPM
                22 -> VELOCITY_MPS
                23 -> LEVEL_INCHES
                24 -> LEVEL_FEET
                25 -> LEVEL_MILLIMETERS
                26 -> LEVEL_METERS
                27 -> NO_UNIT
                else -> NO_INPUT_MODE
            }

            override fun toDeviceValue(value: InputMode, linkedWrappers: Map<String, Wrapper>?) = when (value) {
                NO_INPUT_MODE -> 0
                TEMPERATURE -> 1
                CONTACT -> 2
                PRESSURE_INH2O -> 5
                PRESSURE_PSI -> 6
                GAS -> 7
                HUMIDITY -> 8
                PRESSURE_PASCALS -> 9
                GAS_PPB -> 10
                PERCENTAGE -> 11
                VOLTS -> 12
                CURRENT_MILLIAMPERES -> 13
                CURRENT_AMPERES -> 14
                FREQUENCY -> 15
                POWER -> 16
                SPEED -> 17
                FLOW_CFM -> 18
                FLOW_GPM -> 19
                FLOW_LPS -> 20
                VELOCITY_FPM -> 21
                VELOCITY_MPS -> 22
                LEVEL_INCHES -> 23
                LEVEL_FEET -> 24
                LEVEL_MILLIMETERS -> 25
                LEVEL_METERS -> 26
                NO_UNIT -> 27
            }

            override fun enumValues(): Array<InputMode> = values()
        }
    }

}
