/*
 * Builds the fan settings screen for heat pump and rooftop unit device families. It ties three fan
 * mode registers to two on-screen intermittent heat and cool switches that have no register of
 * their own. initializeSections creates the register wrappers, seeds the switches from the raw
 * mode values, and lays out three sections whose hidden lambdas reread wrapper state on every
 * reload. elementUpdated keeps modes and switches in step: changing a mode resets both switches,
 * and flipping a switch rewrites every AUTOMATIC mode through updateFanModes. FanMode folds device
 * codes 1 to 3 into one AUTOMATIC choice and rebuilds the code on write from the switches passed
 * in as linked wrappers.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.HPSDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.RTUSDevice
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import java.util.UUID

class SharedFanConfig : DeviceConfigCategoryFragment() {

    // Wrappers for configurable registers
    private var occupiedMode: EnumSignedRegisterWrapper<FanMode>? = null
    /**
     * These stay null unless the device belongs to one of the three families checked in
     * initializeSections. updateFanModes returns early in that case, while elementUpdated
     * dereferences them with !!.
     */
    private var unoccupiedMode: EnumSignedRegisterWrapper<FanMode>? = null
    private var overrideMode: EnumSignedRegisterWrapper<FanMode>? = null

    // User interaction only
    internal var intermittentHeat: BoolWrapper = BoolWrapper()
    /**
     * Neither switch maps to a register. Their state is derived from the mode registers when
     * sections are built, and it reaches the device only through the linkedWrappers map handed to
     * the mode wrappers.
     */
    internal var intermittentCool: BoolWrapper = BoolWrapper()

    override fun initializeSections() {
        super.initializeSections()

        // Wrappers
        val device = device

        // Other device types get no sections from this fragment beyond whatever the superclass
        // adds.
        if (device is BaseHPDevice || device is BaseBRTUDevice || device is BaseRTUDevice) {
            // User interaction only
            intermittentHeat = BoolWrapper()
            intermittentCool = BoolWrapper()
            // The keys must match the strings FanMode.toDeviceValue looks up. A missing or
            // non-BoolWrapper entry makes an AUTOMATIC write fall back to code 1.
            val linkedWrappers = mapOf("intermittentHeat" to intermittentHeat, "intermittentCool" to intermittentCool)

            // Configurable
            occupiedMode = EnumSignedRegisterWrapper(device, "FanOccupiedMode", FanMode, linkedWrappers)
            unoccupiedMode = EnumSignedRegisterWrapper(device, "FanUnoccupiedSequence", FanMode, linkedWrappers)
            overrideMode = EnumSignedRegisterWrapper(device, "FanOverrideSequence", FanMode, linkedWrappers)
            val fanHeatSetpoint = SignedRegisterWrapper(device, "FanHeatSP")
            // The source selections use IntermittentSource, whose device values 0 to 4 map
            // directly to MATH_1 to MATH_5. Any other stored value yields null.
            val intermittentHeatSource = EnumSignedRegisterWrapper(device, "FanIntermHeatSource", IntermittentSource)
            val fanCoolSetpoint = SignedRegisterWrapper(device, "FanCoolSP")
            val intermittentCoolSource = EnumSignedRegisterWrapper(device, "FanIntermCoolSource", IntermittentSource)
            val minimumFanCycleTime = SignedRegisterWrapper(device, "FanMinCycleTime")

            // DO5Func gets its own wrapper type, whose boolValue drives the visibility of every
            // other exhaust fan element below.
            val useDO5ForExhaustFan = DO5SignedRegisterWrapper(device, "DO5Func")
            val controlMode = EnumSignedRegisterWrapper(device, "ExhaustFanMode", FanControlMode)
            val morningDelay = SignedRegisterWrapper(device, "ExhaustFanMorningDelay")
            val powerExhaustSetpoint = SignedRegisterWrapper(device, "ExhaustFanSP")
            val powerExhaustDifferential = SignedRegisterWrapper(device, "ExhaustFanDiff")

            // Heat is on when a mode holds 1 or 3 (AUTOMATIC with intermittent heat), cool when
            // one holds 2 or 3 (AUTOMATIC with intermittent cool).
            val modeValues = listOf("FanOccupiedMode", "FanUnoccupiedSequence", "FanOverrideSequence").map { SignedRegisterWrapper(device, it).signedValue }
            // Worked example: raw values 0, 1 and 4 give heat on and cool off, while a 3 in any
            // register turns both on. Values outside 1 to 3 count for neither switch.
            intermittentHeat.boolValue = modeValues.any { it == 1 || it == 3 }
            intermittentCool.boolValue = modeValues.any { it == 2 || it == 3 }
            // Only elements that need a reaction in elementUpdated carry a tag; untagged elements
            // simply bind to their wrapper.
            sections.add(Section(getString(R.string.shared_fan_general),
                    SelectionElement {
                        tag = "OccupiedMode"
                        text = getString(R.string.shared_fan_general_occupiedmode)
                        binding = occupiedMode
                    },
                    SelectionElement {
                        tag = "UnoccupiedMode"
                        text = getString(R.string.shared_fan_general_unoccupiedmode)
                        binding = unoccupiedMode
                    },
                    SelectionElement {
                        tag = "OverrideMode"
                        text = getString(R.string.shared_fan_general_overridemode)
                        binding = overrideMode
                    }))

            // Hidden when no mode is automatic, or when both intermittent options are off
            sections.add(Section(getString(R.string.shared_fan_automatic), { (occupiedMode!!.enumValue != FanMode.AUTOMATIC && unoccupiedMode!!.enumValue != FanMode.AUTOMATIC && overrideMode!!.enumValue != FanMode.AUTOMATIC) || !(intermittentHeat.boolValue || intermittentCool.boolValue) },
                    SwitchElement {
                        tag = "IntermittentHeat"
                        text = getString(R.string.shared_fan_automatic_intermittentheat)
                        binding = intermittentHeat
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_fan_automatic_fanheatsetpoint)
                        // Visibility predicates are lambdas, so they follow the switch on every
                        // reload rather than its value when the section was built.
                        hidden = { !intermittentHeat.boolValue }
                        binding = fanHeatSetpoint
                    },
                    SelectionElement {
                        text = getString(R.string.shared_fan_automatic_intermittentheatsource)
                        // The source choice is hidden for HPSDevice, BRTUSDevice and RTUSDevice
                        // even with intermittent heat on, while the setpoint above stays visible
                        // for them.
                        hidden = { !intermittentHeat.boolValue || this@SharedFanConfig.device is HPSDevice || this@SharedFanConfig.device is BRTUSDevice || this@SharedFanConfig.device is RTUSDevice }
                        binding = intermittentHeatSource
                    },
                    SwitchElement {
                        tag = "IntermittentCool"
                        text = getString(R.string.shared_fan_automatic_intermittentcool)
                        binding = intermittentCool
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_fan_automatic_fancoolsetpoint)
                        hidden = { !intermittentCool.boolValue }
                        binding = fanCoolSetpoint
                    },
                    SelectionElement {
                        text = getString(R.string.shared_fan_automatic_intermittentcoolsource)
                        hidden = { !intermittentCool.boolValue || this@SharedFanConfig.device is HPSDevice || this@SharedFanConfig.device is BRTUSDevice || this@SharedFanConfig.device is RTUSDevice }
                        binding = intermittentCoolSource
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_fan_automatic_minimumfancycletime)
                        // The cycle time has no hidden predicate, so it shows whenever the section
                        // does, independent of both switches.
                        binding = minimumFanCycleTime
                    }))

            // Shown only for RTUDevice, whose DO 5 can run the exhaust fan; other families hide it.
            sections.add(Section(getString(R.string.shared_fan_exhaustfan), { this@SharedFanConfig.device !is RTUDevice },
                    SwitchElement {
                        text = getString(R.string.shared_fan_exhaustfan_usedigitaloutput5forexhaustfan)
                        binding = useDO5ForExhaustFan
                    },
                    SelectionElement {
                        text = getString(R.string.shared_fan_exhaustfan_controlmode)
                        hidden = { !useDO5ForExhaustFan.boolValue }
                        binding = controlMode
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_fan_exhaustfan_morningdelay)
                        // Morning delay belongs to OCCUPANCY control, while setpoint and
                        // differential belong to POWER_EXHAUST, so at most one group shows at a
                        // time.
                        hidden = { !useDO5ForExhaustFan.boolValue || controlMode.enumValue != FanControlMode.OCCUPANCY }
                        binding = morningDelay
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_fan_exhaustfan_powerexhaustsetpoint)
                        hidden = { !useDO5ForExhaustFan.boolValue || controlMode.enumValue != FanControlMode.POWER_EXHAUST }
                        binding = powerExhaustSetpoint
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_fan_exhaustfan_powerexhaustdifferential)
                        hidden = { !useDO5ForExhaustFan.boolValue || controlMode.enumValue != FanControlMode.POWER_EXHAUST }
                        binding = powerExhaustDifferential
                    }))

        }
    }

    /**
     * Calls the superclass first, then looks up the changed element by UUID and reacts by its tag.
     * An unknown UUID or an untagged element does nothing here.
     */
    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)

        elementWithUUID(element)?.let {
            if (it.tag == "OccupiedMode" || it.tag == "UnoccupiedMode" || it.tag == "OverrideMode") {
                // Any mode change resets both switches together. All three modes being
                // non-AUTOMATIC clears them, while any AUTOMATIC sets both on, replacing a
                // previous heat-only or cool-only choice.
                if (occupiedMode!!.enumValue != FanMode.AUTOMATIC && unoccupiedMode!!.enumValue != FanMode.AUTOMATIC && overrideMode!!.enumValue != FanMode.AUTOMATIC) {
                    intermittentCool.boolValue = false
                    intermittentHeat.boolValue = false
                } else {
                    intermittentHeat.boolValue = true
                    intermittentCool.boolValue = true
                }
                // Reloading lets the automatic section's hidden predicate and the switch elements
                // pick up the new state.
                reloadCurrentElements(true)
            }
            // Either switch flip takes the same path: rewrite the AUTOMATIC modes first, then
            // reload so the display reads the updated wrappers.
            if (it.tag == "IntermittentHeat") {
                updateFanModes()
                reloadCurrentElements()
            }
            if (it.tag == "IntermittentCool") {
                updateFanModes()
                reloadCurrentElements()
            }
        }
    }

    /**
     * Returns without change if any mode wrapper is missing or reads null. Example: occupied
     * AUTOMATIC, unoccupied ON, override AUTOMATIC, and the user turns off the last active switch.
     * mode becomes OFF, both AUTOMATIC registers are set to 0, and unoccupied keeps ON. With a
     * switch still on, AUTOMATIC modes are reassigned AUTOMATIC.
     */
    fun updateFanModes() {
        val at = occupiedMode?.enumValue ?: return
        val change = unoccupiedMode?.enumValue ?: return
        val effective = overrideMode?.enumValue ?: return
        val mode = if (!intermittentHeat.boolValue && !intermittentCool.boolValue) FanMode.OFF else FanMode.AUTOMATIC
        // The value written is the position of mode in enumValues(): 0 for OFF and 1 for
        // AUTOMATIC, which here equals each constant's value field.
        if (at == FanMode.AUTOMATIC) occupiedMode!!.value = FanMode.enumValues().indexOf(mode)
        if (change == FanMode.AUTOMATIC) unoccupiedMode!!.value = FanMode.enumValues().indexOf(mode)
        if (effective == FanMode.AUTOMATIC) overrideMode!!.value = FanMode.enumValues().indexOf(mode)
    }

    /**
     * The value field (0 to 2) is not the register encoding. fromInt keys on value, while
     * fromDeviceValue and toDeviceValue translate the register codes 0 to 4.
     */
    private enum class FanMode(val value: Int, val res: Int) {
        OFF(0, R.string.shared_fan_e_fanmode_off),
        AUTOMATIC(1, R.string.shared_fan_e_fanmode_automatic),
        ON(2, R.string.shared_fan_e_fanmode_on);

        /**
         * Returns the localized label for res, looked up again on every call.
         */
        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<FanMode> {
            private val map = values().associateBy(FanMode::value)
            fun fromInt(type: Int): FanMode? = map[type]

            // Codes 1, 2 and 3 all read as AUTOMATIC, so which intermittent variant was stored
            // survives only through the switches. Codes above 4 or below 0 give null.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper?>?): FanMode? = when (deviceValue) {
                0 -> OFF
                in 1..3 -> AUTOMATIC
                4 -> ON
                else -> null
            }

            override fun toDeviceValue(value: FanMode, linkedWrappers: Map<String, Wrapper?>?): Int = when (value) {
                OFF -> 0
                // 1 is intermittent heat only, 2 intermittent cool only and 3 both; with neither
                // switch on (a mode just set to AUTOMATIC) both are chosen.
                AUTOMATIC -> {
                    // Each lookup checks that the entry is a BoolWrapper. If the heat entry fails
                    // the check, the cool entry is never read and the code is 1.
                    val intHeat = linkedWrappers?.get("intermittentHeat")
                    if (intHeat is BoolWrapper) {
                        val intermittentHeat = (intHeat as BoolWrapper).boolValue

                        val intCool = linkedWrappers?.get("intermittentCool")

                        if (intCool is BoolWrapper) {
                            val intermittentCool = (intCool as BoolWrapper).boolValue
                            // Trace: heat on and cool off gives 1; both on gives 3; cool only
                            // gives 2.
                            if (intermittentHeat && !intermittentCool) {
                                1
                            } else if (intermittentHeat) {
                                3
                            } else if (intermittentCool) {
                                2
                            } else {
                                3
                            }
                        } else {
                            1
                        }
                    } else {
                        1
                    }
                }
                ON -> 4
            }

            override fun enumValues(): Array<FanMode> = values()
        }
    }

    /**
     * Device codes equal the value field, so both directions are direct lookups and linkedWrappers
     * is ignored.
     */
    private enum class IntermittentSource(val value: Int, val res: Int) {
        MATH_1(0, R.string.shared_fan_e_intermittentsource_math1),
        MATH_2(1, R.string.shared_fan_e_intermittentsource_math2),
        MATH_3(2, R.string.shared_fan_e_intermittentsource_math3),
        MATH_4(3, R.string.shared_fan_e_intermittentsource_math4),
        MATH_5(4, R.string.shared_fan_e_intermittentsource_math5);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<IntermittentSource> {
            private val map = values().associateBy(IntermittentSource::value)
            fun fromInt(type: Int): IntermittentSource? = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper?>?): IntermittentSource? = fromInt(deviceValue)

            override fun toDeviceValue(value: IntermittentSource, linkedWrappers: Map<String, Wrapper?>?): Int = value.value

            override fun enumValues(): Array<IntermittentSource> = values()
        }
    }

    /**
     * Unlike the other two enums, this one is public. Codes 0 and 1 map one to one, and any other
     * stored code reads as null.
     */
    enum class FanControlMode(val value: Int, val res: Int) {
        OCCUPANCY(0, R.string.shared_fan_e_fancontrolmode_occupancy),
        POWER_EXHAUST(1, R.string.shared_fan_e_fancontrolmode_powerexhaust);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<FanControlMode> {
            private val map = values().associateBy(FanControlMode::value)
            fun fromInt(type: Int): FanControlMode? = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper?>?): FanControlMode? = fromInt(deviceValue)

            override fun toDeviceValue(value: FanControlMode, linkedWrappers: Map<String, Wrapper?>?): Int = value.value

            override fun enumValues(): Array<FanControlMode> = values()
        }
    }
}
