/*
 * Builds the valve settings screen of an FCU device as a list of sections whose rows are bound to
 * named device registers. initializeSections wraps each register, picks four row labels from the
 * system type, valve mode and hardware version, and then appends five sections in a fixed order.
 * Visibility is given as lambdas. Some of them test the systemType and valveMode integers read
 * once at setup. Others read wrapper values (boolValue, enumValue) when the lambda runs, so they
 * follow the register's current state. Two nested enums translate the changeover selection
 * registers to and from localized choices through the DeviceMappedEnum interface.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Fragment whose only work is filling the inherited sections list. The nested enums are the
 * mappers handed to its enum register wrappers.
 */
class FCUValveConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // The base call runs first, so the sections below are appended after anything it has
        // already added.
        super.initializeSections()

        // Registers
        val systemType = SignedRegisterWrapper(device, "SystemType").signedValue
        val valveMode = SignedRegisterWrapper(device, "ValveMode").signedValue
        // These wrappers are kept as objects rather than read values, because each one is handed
        // to a row as its binding.
        val heatingSetpoint = SignedRegisterWrapper(device, "ValveDemHeatSP")
        val heatingBand = SignedRegisterWrapper(device, "ValveDemHeatBand")
        val coolingSetpoint = SignedRegisterWrapper(device, "ValveDemCoolSP")
        val coolingBand = SignedRegisterWrapper(device, "ValveDemCoolBand")
        val preheatingEnable = SignedRegisterWrapper(device, "PreheatEnable")
        val preheatingOutsideTemp = SignedRegisterWrapper(device, "PreheatOutTempEnable")
        val preheatingSetpoint = SignedRegisterWrapper(device, "PreheatSp")
        val preheatingBand = SignedRegisterWrapper(device, "ValveSupplyHeatBand")
        val preheatingIntegral = SignedRegisterWrapper(device, "ValveSupplyHeatInteg")
        // Passing the ChangeOverType companion lets the wrapper convert between the raw register
        // integer and an enum constant. Its enumValue drives several hidden lambdas below.
        val changeOverType =
            EnumSignedRegisterWrapper(
                device,
                "ChangeoverType",
                ChangeOverType
            )
        val changeOverHeatOffset =
            SignedRegisterWrapper(
                device,
                "ValveHeatChngOvrOffset"
            )
        val changeOverCoolOffset =
            SignedRegisterWrapper(
                device,
                "ValveCoolChngOvrOffset"
            )
        val changeOverMinPurgeDelay =
            SignedRegisterWrapper(
                device,
                "ValveMinPurgeDelay"
            )
        // Uses ClosedContactIndicates as its mapper, so the selection row offers the hot water and
        // cold water choices.
        val changeOverContactIndicates =
            EnumSignedRegisterWrapper(
                device,
                "ContactChgOvrMode",
                ClosedContactIndicates
            )
        val purgeEnable = SignedRegisterWrapper(device, "ValveEnablePurge")
        val purgeInterval = SignedRegisterWrapper(device, "ValvePurgeInterval")
        val purgeMaxDelay = SignedRegisterWrapper(device, "ValveMaxPurgeDelay")
        val movementControlActivationThreshold =
            SignedRegisterWrapper(
                device,
                "ValveThresholdSp"
            )
        val movementControlMinimumIncrement =
            SignedRegisterWrapper(
                device,
                "ValveMinIncrement"
            )

        // Dynamic values
        val heatBandLabel: String
        // The four labels are declared without initializers. Kotlin's definite-assignment check
        // forces every branch below to set all four, so any branch added later must do the same.
        val coolBandLabel: String
        val heatSetpointLabel: String
        val coolSetpointLabel: String
        // Label choice, traced: systemType 0, valveMode 1 and hardwareVersion 29 give the valveao
        // heating and cooling setpoint labels with proportional bands. The same case with
        // hardwareVersion 30 or above gives the valveao2 labels instead.
        if (systemType == 0) {
            // Only valveMode 0 takes this branch. Any other mode, for example 2, falls to the
            // proportional labels in the else branch.
            if (valveMode == 0) {
                if (device.hardwareVersion >= 30) {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valvedo4heatingsp)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valvedo4coolingsp)
                } else {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valvedo3heatingsp)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valvedo3coolingsp)
                }
                heatBandLabel =
                    getString(R.string.fcu_valve_setpoint_differential)
                coolBandLabel =
                    getString(R.string.fcu_valve_setpoint_differential)
            } else {
                if (device.hardwareVersion >= 30) {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valveao2heatingsp)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valveao2coolingsp)
                } else {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valveaoheatingsp)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_valveaocoolingsp)
                }
                heatBandLabel =
                    getString(R.string.fcu_valve_setpoint_proportional)
                coolBandLabel =
                    getString(R.string.fcu_valve_setpoint_proportional)
            }
        } else {
            // The test is reversed relative to the systemType 0 branch. Only valveMode 1 gets
            // proportional labels here, and any other mode, 0 or 2 alike, gets differential ones.
            if (valveMode == 1) {
                if (device.hardwareVersion >= 30) {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_heatingvalveao3sp)
                    heatBandLabel =
                        getString(R.string.fcu_valve_setpoint_proportional)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_coolingvalveao2sp)
                    coolBandLabel =
                        getString(R.string.fcu_valve_setpoint_proportional)
                } else {
                    // On hardware below 30 this case mixes its band labels: heating uses the
                    // proportional label and cooling uses the differential one, paired with the
                    // do3 cooling setpoint label.
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_heatingvalveaosp)
                    heatBandLabel =
                        getString(R.string.fcu_valve_setpoint_proportional)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_coolingvalvedo3sp)
                    coolBandLabel =
                        getString(R.string.fcu_valve_setpoint_differential)
                }
            } else {
                if (device.hardwareVersion >= 30) {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_heatingvalvedo5sp)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_coolingvalvedo4sp)
                } else {
                    heatSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_heatingvalvedo4sp)
                    coolSetpointLabel =
                        getString(R.string.fcu_valve_setpoint_coolingvalvedo3sp)
                }
                heatBandLabel =
                    getString(R.string.fcu_valve_setpoint_differential)
                coolBandLabel =
                    getString(R.string.fcu_valve_setpoint_differential)
            }
        }

        // Values sections
        val setpointSectionName = getString(R.string.fcu_valve_setpoint)
        // The setpoint section has no hidden lambda, so it is always shown. Its rows run heating
        // setpoint, heating band, cooling setpoint, cooling band, and each row uses the label
        // chosen above.
        sections.add(
            Section(setpointSectionName,
                arrayOf(
                    SignedInputElement {
                        text = heatSetpointLabel
                        binding = heatingSetpoint
                    },
                    SignedInputElement {
                        text = heatBandLabel
                        binding = heatingBand
                    },
                    SignedInputElement {
                        text = coolSetpointLabel
                        binding = coolingSetpoint
                    },
                    SignedInputElement {
                        text = coolBandLabel
                        binding = coolingBand
                    },
                )
            )
        )

        // Pre-Heating
        val preheatingSectionName = getString(R.string.fcu_valve_preheating)
        // The whole section appears only when valveMode was 1 at setup. Inside it, the enable
        // switch gates the four rows below it through preheatingEnable.boolValue.
        sections.add(
            Section(
                preheatingSectionName,
                hidden = {
                    valveMode != 1
                },
                arrayOf(
                    SwitchElement {
                        text = getString(R.string.fcu_valve_preheating_enable)
                        binding = preheatingEnable
                    },
                    SignedInputElement {
                        text = getString(R.string.fcu_valve_preheating_outsidetemp)
                        // Reads the switch's wrapper each time the lambda runs, so turning
                        // preheating off hides this row and the three after it.
                        hidden = {
                            !preheatingEnable.boolValue
                        }
                        binding = preheatingOutsideTemp
                    },
                    SignedInputElement {
                        text = getString(R.string.fcu_valve_preheating_setpoint)
                        hidden = {
                            !preheatingEnable.boolValue
                        }
                        binding = preheatingSetpoint
                    },
                    SignedInputElement {
                        text = getString(R.string.fcu_valve_preheating_band)
                        hidden = {
                            !preheatingEnable.boolValue
                        }
                        binding = preheatingBand
                    },
                    SignedInputElement {
                        text = getString(R.string.fcu_valve_preheating_integral)
                        hidden = {
                            !preheatingEnable.boolValue
                        }
                        binding = preheatingIntegral
                    },
                )
            )
        )

        // Change over
        val changeOverSectionName = getString(R.string.fcu_valve_changeover)
        // Shown only for systemType 0. The type selector is always visible. THERMISTOR reveals the
        // two offsets and the minimum purge delay, while CONTACT reveals only the closed-contact
        // choice. A null enumValue would equal neither constant, which would hide all four
        // dependent rows.
        sections.add(
            Section(
                changeOverSectionName,
                hidden = {
                    systemType != 0
                },
                arrayOf(
                    SelectionElement {
                        text = getString(R.string.fcu_valve_changeover_type)
                        binding = changeOverType
                    },
                    SignedInputElement {
                        text =
                            getString(R.string.fcu_valve_changeover_heatoffset)
                        hidden = {
                            changeOverType.enumValue != ChangeOverType.THERMISTOR
                        }
                        binding = changeOverHeatOffset
                    },
                    SignedInputElement {
                        text =
                            getString(R.string.fcu_valve_changeover_cooloffset)
                        hidden = {
                            changeOverType.enumValue != ChangeOverType.THERMISTOR
                        }
                        binding = changeOverCoolOffset
                    },
                    SignedInputElement {
                        text =
                            getString(R.string.fcu_valve_changeover_minpurgedelay)
                        hidden = {
                            changeOverType.enumValue != ChangeOverType.THERMISTOR
                        }
                        binding = changeOverMinPurgeDelay
                    },
                    SelectionElement {
                        text =
                            getString(R.string.fcu_valve_changeover_closedcontactindicates)
                        hidden = {
                            changeOverType.enumValue != ChangeOverType.CONTACT
                        }
                        binding = changeOverContactIndicates
                    },
                )
            )
        )

        // Purge
        val purgeSectionName = getString(R.string.fcu_valve_purge)
        // Needs both conditions: systemType 0 (fixed at setup) and a THERMISTOR changeover type
        // (read live). For example, systemType 0 with CONTACT selected hides the whole purge
        // section.
        sections.add(
            Section(purgeSectionName,
                hidden = {
                    systemType != 0 || changeOverType.enumValue != ChangeOverType.THERMISTOR
                },
                arrayOf(
                    SwitchElement {
                        text = getString(R.string.fcu_valve_purge_enable)
                        binding = purgeEnable
                    },
                    SignedInputElement {
                        text = getString(R.string.fcu_valve_purge_interval)
                        hidden = {
                            !purgeEnable.boolValue
                        }
                        binding = purgeInterval
                    },
                    SignedInputElement {
                        text = getString(R.string.fcu_valve_purge_maxdelay)
                        hidden = {
                            !purgeEnable.boolValue
                        }
                        binding = purgeMaxDelay
                    },
                )
            )
        )

        // Movement control
        val movementControlSectionName =
            getString(R.string.fcu_valve_movementcontrol)
        // Shown only when valveMode was 1 at setup. The activation threshold row also requires
        // systemType 0, while the minimum increment row shows for any system type.
        sections.add(
            Section(movementControlSectionName,
                hidden = {
                    valveMode != 1
                },
                arrayOf(
                    SignedInputElement {
                        text = getString(
                            R.string.fcu_valve_movementcontrol_activationthreshold
                        )
                        hidden = {
                            systemType != 0
                        }
                        binding = movementControlActivationThreshold
                    },
                    SignedInputElement {
                        text = getString(
                            R.string.fcu_valve_movementcontrol_minimumincrement
                        )
                        binding = movementControlMinimumIncrement
                    },
                )
            )
        )
    }

    /**
     * value is the integer stored in the ChangeoverType register and res is the string resource
     * used for the label. toString resolves res through MainApplication.resources, so it relies on
     * those resources being available when it is called.
     */
    enum class ChangeOverType(val value: Int, val res: Int) {
        THERMISTOR(0, R.string.fcu_valve_e_changeovertype_thermistor),
        CONTACT(1, R.string.fcu_valve_e_changeovertype_contact);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<ChangeOverType> {
            /**
             * Built once from all constants, keyed by register value. fromInt returns null for any
             * integer without a constant, for example 2.
             */
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored, so the mapping depends only on the raw integer. Unknown
             * values come back as null.
             */
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: MutableMap<String, out Wrapper>?,
            ): ChangeOverType? {
                return fromInt(deviceValue)
            }

            /**
             * This is the reverse of fromDeviceValue. For example, CONTACT gives 1, and fromInt(1)
             * gives CONTACT back.
             */
            override fun toDeviceValue(
                value: ChangeOverType,
                linkedWrappers: MutableMap<String, out Wrapper>?
            ): Int {
                return value.value
            }

            /**
             * Lists every constant in declaration order, THERMISTOR then CONTACT.
             */
            override fun enumValues(): Array<ChangeOverType> {
                return values()
            }
        }
    }

    /**
     * Maps the ContactChgOvrMode register: 0 is HOT_WATER and 1 is COLD_WATER. toString gives the
     * localized label from res.
     */
    enum class ClosedContactIndicates(val value: Int, val res: Int) {
        HOT_WATER(0, R.string.fcu_valve_e_closedcontactindicates_hotwater),
        COLD_WATER(1, R.string.fcu_valve_e_closedcontactindicates_coldwater);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<ClosedContactIndicates> {
            /**
             * This lookup table works the same way as the one in ChangeOverType: any register
             * value other than 0 or 1 maps to null.
             */
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]

            /**
             * As in ChangeOverType, linkedWrappers plays no part and only deviceValue decides the
             * result.
             */
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: MutableMap<String, out Wrapper>?,
            ): ClosedContactIndicates? {
                return fromInt(deviceValue)
            }

            /**
             * Writes the constant's own value field, so HOT_WATER is stored as 0 and COLD_WATER as
             * 1.
             */
            override fun toDeviceValue(
                value: ClosedContactIndicates,
                linkedWrappers: MutableMap<String, out Wrapper>?
            ): Int {
                return value.value
            }

            /**
             * Returns the constants in declaration order, HOT_WATER then COLD_WATER.
             */
            override fun enumValues(): Array<ClosedContactIndicates> {
                return values()
            }
        }
    }
}
