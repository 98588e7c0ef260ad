/*
 * Builds a VAV configuration screen with two table sections, input setup and timing, and binds
 * each row to a named device holding register through a wrapper. Five private enums translate
 * between the raw input-mode integer and a localized label. initializeSections picks one of them
 * from the hardware version, the software version and the DamperControl register. That one mode
 * binding drives two selection rows, of which exactly one is visible for a given hardware version,
 * and its current value decides whether the CO2 and damper-target inputs are hidden.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Fragment whose only override fills the table; it reads device and appends to sections, neither
 * of which is declared here.
 */
class VAVOtherConfig : DeviceConfigCategoryFragment() {
    /**
     * Input profiles used on the combined path when DamperControl reads 0, where values 3 and 4
     * pair a temperature with flow override. value is the raw register integer and res is the
     * string resource shown to the user.
     */
    private enum class FunctionC1000PI(
            val value: Int,
            val res: Int
    ) {
        SUPPLY_SLAB_TEMPERATURE_AND_OCCUPANCY(
                0,
                R.string.vav_other_e_function_supplyslabtemperatureandoccupancy
        ),
        DISCHARGE_TEMPERATURE_AND_OCCUPANCY(
                1,
                R.string.vav_other_e_function_dischargetemperatureandoccupancy
        ),
        SUPPLY_SLAB_TEMPERATURE_AND_STANDBY_MODE(
                2,
                R.string.vav_other_e_function_supplyslabtemperatureandstandbymode
        ),
        SUPPLY_SLAB_TEMPERATURE_AND_FLOW_OVERRIDE(
                3,
                R.string.vav_other_e_function_supplyslabtemperatureandflowoverride
        ),
        DISCHARGE_TEMPERATURE_AND_FLOW_OVERRIDE(
                4,
                R.string.vav_other_e_function_dischargetemperatureandflowoverride
        );

        /**
         * Returns the localized label, so any list that renders entries through toString shows
         * translated text; MainApplication.resources must be ready when this is called.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * This companion is the DeviceMappedEnum handed to EnumSignedRegisterWrapper, so every
         * conversion between register and entry goes through the overrides below.
         */
        companion object : DeviceMappedEnum<FunctionC1000PI> {
            /**
             * Built once from values(); associateBy keeps only the last entry for a repeated key,
             * so each value must be unique.
             */
            private val map =
                    values().associateBy(FunctionC1000PI::value)

            /**
             * Returns null for any integer that has no entry, such as 5 or -1 here, so callers
             * must handle an unknown register value.
             */
            fun fromInt(type: Int): FunctionC1000PI? {
                return map[type]
            }

            /**
             * linkedWrappers is ignored, so decoding depends on the raw value alone.
             */
            override fun fromDeviceValue(
                    deviceValue: Int,
                    linkedWrappers: Map<String, Wrapper>?
            ): FunctionC1000PI? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                    value: FunctionC1000PI,
                    linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            /**
             * Rejects profiles by firmware level. At softwareVersion 720, value 4 fails because it
             * needs 740, while value 3 passes because it needs 710. At 700 both fail. Values 0 to
             * 2 always pass.
             */
            override fun isValid(element: FunctionC1000PI, device: Device): Boolean {
                if (element == DISCHARGE_TEMPERATURE_AND_FLOW_OVERRIDE
                        && device.softwareVersion < 740
                ) return false
                if (element ==
                                SUPPLY_SLAB_TEMPERATURE_AND_FLOW_OVERRIDE
                        && device.softwareVersion < 710
                ) return false
                return true
            }

            override fun enumValues(): Array<FunctionC1000PI> {
                return values()
            }
        }
    }

    /**
     * Uses the same numbering as FunctionC1000PI, but values 3 and 4 are damper override instead
     * of flow override; it is chosen when DamperControl is anything other than 0.
     */
    private enum class FunctionC1000(
            val value: Int,
            val res: Int
    ) {
        SUPPLY_SLAB_TEMPERATURE_AND_OCCUPANCY(
                0,
                R.string.vav_other_e_function_supplyslabtemperatureandoccupancy
        ),
        DISCHARGE_TEMPERATURE_AND_OCCUPANCY(
                1,
                R.string.vav_other_e_function_dischargetemperatureandoccupancy
        ),
        SUPPLY_SLAB_TEMPERATURE_AND_STANDBY_MODE(
                2,
                R.string.vav_other_e_function_supplyslabtemperatureandstandbymode
        ),
        SUPPLY_SLAB_TEMPERATURE_AND_DAMPER_OVERRIDE(
                3,
                R.string.vav_other_e_function_supplyslabtemperatureanddamperoverride
        ),
        DISCHARGE_TEMPERATURE_AND_DAMPER_OVERRIDE(
                4,
                R.string.vav_other_e_function_dischargetemperatureanddamperoverride
        );

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<FunctionC1000> {
            private val map =
                    values().associateBy(FunctionC1000::value)

            fun fromInt(type: Int): FunctionC1000? {
                return map[type]
            }

            override fun fromDeviceValue(
                    deviceValue: Int,
                    linkedWrappers: Map<String, Wrapper>?
            ): FunctionC1000? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                    value: FunctionC1000,
                    linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            /**
             * Applies the same firmware gates as the PI variant: value 4 needs 740 and value 3
             * needs 710.
             */
            override fun isValid(element: FunctionC1000, device: Device): Boolean {
                if (element == DISCHARGE_TEMPERATURE_AND_DAMPER_OVERRIDE
                        && device.softwareVersion < 740
                ) return false
                if (element ==
                                SUPPLY_SLAB_TEMPERATURE_AND_DAMPER_OVERRIDE
                        && device.softwareVersion < 710
                ) return false
                return true
            }

            override fun enumValues(): Array<FunctionC1000> {
                return values()
            }
        }
    }

    /**
     * Full function list for softwareVersion 710 and up with DamperControl 0. Value 5 is CO2 and 6
     * is flow override, the two values that the CO2 and damper-target rows test for.
     */
    private enum class FunctionVC2000710PI(
            val value: Int,
            val res: Int
    ) {
        SUPPLY_SLAB_TEMPERATURE(
                0,
                R.string.vav_other_e_function_supplyslabtemperature
        ),
        ZONE_TEMPERATURE(1, R.string.vav_other_e_function_zonetemperature),
        OCCUPANCY(2, R.string.vav_other_e_function_occupancy),
        DISCHARGE_TEMP(3, R.string.vav_other_e_function_dischargetemp),
        STANDBY_MODE(4, R.string.vav_other_e_function_standbymode),
        CO2(5, R.string.vav_other_e_function_co2),
        FLOW_OVERRIDE(6, R.string.vav_other_e_function_flowoverride);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<FunctionVC2000710PI> {
            private val map =
                    values().associateBy(FunctionVC2000710PI::value)

            fun fromInt(type: Int): FunctionVC2000710PI? {
                return map[type]
            }

            override fun fromDeviceValue(
                    deviceValue: Int,
                    linkedWrappers: Map<String, Wrapper>?
            ): FunctionVC2000710PI? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                    value: FunctionVC2000710PI,
                    linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            /**
             * isValid is not overridden here, unlike in the C1000 enums, so this class gates none
             * of its seven entries on software version.
             */
            override fun enumValues(): Array<FunctionVC2000710PI> {
                return values()
            }
        }
    }

    /**
     * Same as FunctionVC2000710PI except that value 6 is damper override; used when DamperControl
     * is not 0.
     */
    private enum class FunctionVC2000710(
            val value: Int,
            val res: Int
    ) {
        SUPPLY_SLAB_TEMPERATURE(
                0,
                R.string.vav_other_e_function_supplyslabtemperature
        ),
        ZONE_TEMPERATURE(1, R.string.vav_other_e_function_zonetemperature),
        OCCUPANCY(2, R.string.vav_other_e_function_occupancy),
        DISCHARGE_TEMP(3, R.string.vav_other_e_function_dischargetemp),
        STANDBY_MODE(4, R.string.vav_other_e_function_standbymode),
        CO2(5, R.string.vav_other_e_function_co2),
        DAMPER_OVERRIDE(6, R.string.vav_other_e_function_damperoverride);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<FunctionVC2000710> {
            private val map =
                    values().associateBy(FunctionVC2000710::value)

            fun fromInt(type: Int): FunctionVC2000710? {
                return map[type]
            }

            override fun fromDeviceValue(
                    deviceValue: Int,
                    linkedWrappers: Map<String, Wrapper>?
            ): FunctionVC2000710? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                    value: FunctionVC2000710,
                    linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<FunctionVC2000710> {
                return values()
            }
        }
    }

    /**
     * For softwareVersion 620 to 709 the list stops at CO2 (5), so fromInt(6) returns null, and on
     * this hardware the damper-target row, which waits for 6, stays hidden for every mapped value.
     */
    private enum class FunctionVC2000620(
            val value: Int,
            val res: Int
    ) {
        SUPPLY_SLAB_TEMPERATURE(
                0,
                R.string.vav_other_e_function_supplyslabtemperature
        ),
        ZONE_TEMPERATURE(1, R.string.vav_other_e_function_zonetemperature),
        OCCUPANCY(2, R.string.vav_other_e_function_occupancy),
        DISCHARGE_TEMP(3, R.string.vav_other_e_function_dischargetemp),
        STANDBY_MODE(4, R.string.vav_other_e_function_standbymode),
        CO2(5, R.string.vav_other_e_function_co2);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<FunctionVC2000620> {
            private val map =
                    values().associateBy(FunctionVC2000620::value)

            fun fromInt(type: Int): FunctionVC2000620? {
                return map[type]
            }

            override fun fromDeviceValue(
                    deviceValue: Int,
                    linkedWrappers: Map<String, Wrapper>?
            ): FunctionVC2000620? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                    value: FunctionVC2000620,
                    linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<FunctionVC2000620> {
                return values()
            }
        }
    }

    /**
     * For hardwareVersion 30 or 22 below softwareVersion 620, only values 0 to 4 exist, so neither
     * CO2 (5) nor override (6) maps to an entry.
     */
    private enum class Function(
            val value: Int,
            val res: Int
    ) {
        SUPPLY_SLAB_TEMPERATURE(
                0,
                R.string.vav_other_e_function_supplyslabtemperature
        ),
        ZONE_TEMPERATURE(1, R.string.vav_other_e_function_zonetemperature),
        OCCUPANCY(2, R.string.vav_other_e_function_occupancy),
        DISCHARGE_TEMP(3, R.string.vav_other_e_function_dischargetemp),
        STANDBY_MODE(4, R.string.vav_other_e_function_standbymode);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<Function> {
            private val map =
                    values().associateBy(Function::value)

            fun fromInt(type: Int): Function? {
                return map[type]
            }

            override fun fromDeviceValue(
                    deviceValue: Int,
                    linkedWrappers: Map<String, Wrapper>?
            ): Function? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                    value: Function,
                    linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<Function> {
                return values()
            }
        }
    }

    /**
     * First chooses the mode enum, then creates one wrapper per register, then appends the
     * sections in display order. binding exists before the rows are built, so their hidden lambdas
     * can capture it.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Older hardware (below 30, except 22) uses the combined C1000 input profiles
        val binding: SelectionBinding = when {
            (
                    (device.hardwareVersion >= 30)
                            || (device.hardwareVersion == 22)
                    )
                    && (device.softwareVersion >= 620) -> {
                // Example: hardwareVersion 30 with softwareVersion 715 reaches the 710 pair below,
                // while softwareVersion 650 falls through to FunctionVC2000620.
                if (device.softwareVersion >= 710) {
                    // The safe cast makes a missing register, or a value that is not a
                    // SignedRegisterValue, compare as null, which is not 0, so those cases get the
                    // damper variant.
                    if ((device
                                            .holdingRegister("DamperControl")
                                            ?.value as? SignedRegisterValue)?.value == 0
                    ) {
                        EnumSignedRegisterWrapper(
                                device,
                                "AnalogInputMode",
                                FunctionVC2000710PI
                        )
                    } else {
                        EnumSignedRegisterWrapper(
                                device,
                                "AnalogInputMode",
                                FunctionVC2000710
                        )
                    }
                } else {
                    EnumSignedRegisterWrapper(
                            device,
                            "AnalogInputMode",
                            FunctionVC2000620
                    )
                }
            }
            (device.hardwareVersion >= 30)
                    || (device.hardwareVersion == 22) -> {
                // Reached only by hardwareVersion 30 or 22 with softwareVersion below 620.
                EnumSignedRegisterWrapper(
                        device,
                        "AnalogInputMode",
                        Function
                )
            }
            else -> {
                // Same test as above. For example, hardwareVersion 25 with DamperControl 0 gets
                // FunctionC1000PI, and any other or absent value gets FunctionC1000.
                if ((device
                                        .holdingRegister("DamperControl")
                                        ?.value as? SignedRegisterValue)?.value == 0
                ) {
                    EnumSignedRegisterWrapper(
                            device,
                            "AnalogInputMode",
                            FunctionC1000PI
                    )
                } else {
                    EnumSignedRegisterWrapper(
                            device,
                            "AnalogInputMode",
                            FunctionC1000
                    )
                }
            }
        }

        // Each plain wrapper names its register by string, so these names must match the device's
        // register map exactly; all of them are handled as signed values.
        val damperTarget = SignedRegisterWrapper(
                device,
                "AnalogInputDamperTarget"
        )

        val overrideTime = SignedRegisterWrapper(
                device,
                "OverrideTimeIO"
        )

        val morningWarmUpTime = SignedRegisterWrapper(
                device,
                "MorningWarmUpTime"
        )

        val maxReceiveTime = SignedRegisterWrapper(
                device,
                "MaxReceiveTime"
        )

        val co2HighLimit = SignedRegisterWrapper(
                device,
                "CO2HighLimit"
        )

        val co2Calibration = SignedRegisterWrapper(
                device,
                "CO2Calibration"
        )

        // Both the CO2 row and the damper-target row use the setpoint caption. On hardware 30 or
        // 22 they need modes 5 and 6 respectively, so only one of them can show at a time there.
        sections.add(
                Section(
                        getString(R.string.vav_other_inputsetup),
                        SelectionElement {
                            it.text = getString(
                                    R.string.vav_other_inputsetup_function
                            )
                            // Shown only on hardwareVersion 30 or above, or exactly 22, the same
                            // test the when above uses. Both selection rows share binding, so they
                            // edit one register under two captions.
                            it.hidden = {
                                (device.hardwareVersion < 30) &&
                                        (device.hardwareVersion != 22)
                            }
                            it.binding = binding
                        },
                        SelectionElement {
                            it.text = getString(
                                    R.string.vav_other_inputsetup_profile
                            )
                            // This test is the exact complement of the previous row's test, so for
                            // any hardware exactly one of the two selection rows is visible.
                            it.hidden = {
                                (device.hardwareVersion >= 30) ||
                                        (device.hardwareVersion == 22)
                            }
                            it.binding = binding
                        },
                        SignedInputElement {
                            it.text = getString(
                                    R.string.vav_other_inputsetup_setpoint
                            )
                            // Visible only when the mode reads 5, which is CO2 in the VC2000
                            // enums. Because this is a lambda, it reads the value each time it is
                            // invoked. If binding is not a SignedRegisterWrapper, the cast yields
                            // null, null != 5 is true, and the row hides.
                            it.hidden = {
                                ((binding as?
                                        SignedRegisterWrapper)?.signedValue != 5)
                            }
                            it.binding = co2HighLimit
                        },
                        SignedInputElement {
                            it.text = getString(
                                    R.string.vav_other_inputsetup_calibration
                            )
                            // Uses the same test as the CO2 setpoint, so the two CO2 rows appear
                            // and disappear together.
                            it.hidden = {
                                ((binding as?
                                        SignedRegisterWrapper)?.signedValue != 5)
                            }
                            it.binding = co2Calibration
                        },
                        SignedInputElement {
                            it.text = getString(
                                    R.string.vav_other_inputsetup_setpoint
                            )
                            // On hardware 30 or 22 the target shows only for mode 6, which is flow
                            // or damper override. On other hardware it shows for mode 3 or above,
                            // which covers override profiles 3 and 4, while mode 2 standby hides
                            // it. A null value becomes 0 and keeps it hidden.
                            it.hidden = {
                                if (device.hardwareVersion >= 30 ||
                                        device.hardwareVersion == 22
                                ) {
                                    ((binding as?
                                            SignedRegisterWrapper)?.signedValue != 6)
                                } else {
                                    ((binding as?
                                            SignedRegisterWrapper)?.signedValue ?: 0) <
                                            3
                                }
                            }
                            it.binding = damperTarget
                        }
                )
        )

        // The timing rows have no hidden lambda, so they show on every hardware and software
        // version, and each writes straight to its own register.
        sections.add(
                Section(
                        getString(R.string.vav_other_timing),
                        SignedInputElement {
                            it.text = getString(
                                    R.string.vav_other_timing_unoccupiedmodeoverridetime
                            )
                            it.binding = overrideTime
                        },
                        SignedInputElement {
                            it.text = getString(
                                    R.string.vav_other_timing_morningwarmupperiod
                            )
                            it.binding = morningWarmUpTime
                        },
                        SignedInputElement {
                            it.text = getString(
                                    R.string.vav_other_timing_maxreceivetime
                            )
                            it.binding = maxReceiveTime
                        }
                )
        )
    }
}
