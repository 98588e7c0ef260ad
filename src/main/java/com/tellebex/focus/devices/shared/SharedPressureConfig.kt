/*
 * Builds the pressure settings screen for HP and RTU controllers by binding register wrappers to
 * table elements. initializeSections first picks the register names and which optional sections
 * apply from the device's type, then creates one wrapper per register and adds a Section for each
 * group. The damper and drive sections, and some elements in them, carry visibility lambdas that
 * read the bypass wrapper, the device's softwareVersion or the hertz switch. Those lambdas run
 * after setup, so the layout follows later register values. The private enums convert between raw
 * register integers and labelled choices for the selection elements.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitUnsignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedRegisterWrapper

/**
 * Fragment whose only work is filling the inherited sections list; all register access goes
 * through wrappers built on the inherited device.
 */
class SharedPressureConfig : DeviceConfigCategoryFragment() {
    /**
     * Calls super first so that anything the base class adds to sections comes before the pressure
     * sections.
     */
    override fun initializeSections() {
        super.initializeSections()
        // Declared without values so that each branch of the when below must assign every one of
        // them before the wrappers use them.
        val addDamperSettings: Boolean
        val addDriveSettings: Boolean
        val displayBypass: String
        val inputVoltage: String
        val damperDir: String
        val vfdMinVolt: String
        val vfdMaxVolt: String

        // HP and RTU devices name the same registers differently
        when (device) {
            is BaseHPDevice -> {
                // A BaseHPDevice that is not an HPDevice still gets the static pressure section,
                // but both flags stay false, so it gets neither the damper nor the drive section.
                addDamperSettings = device is HPDevice
                addDriveSettings = device is HPDevice
                displayBypass = "DisplayBypassMode"
                inputVoltage = "PressureInputRange"
                damperDir = "DamperDir"
                vfdMinVolt = "VFDMinVoltage"
                vfdMaxVolt = "VFDMaxVoltage"
            }

            is BaseRTUDevice -> {
                // Same rule for RTU: only the RTUDevice subtype gets the damper and drive
                // sections.
                addDamperSettings = device is RTUDevice
                addDriveSettings = device is RTUDevice
                displayBypass = "DisplayBypass"
                inputVoltage = "PressureRange"
                damperDir = "DampDir"
                vfdMinVolt = "VFDMinVolts"
                vfdMaxVolt = "VFDMaxVolts"
            }

            else -> {
                // Any other device type leaves the method here, so no pressure section is added
                // and sections holds only what super added.
                return
            }
        }

        // Every wrapper is created once, up front, and captured by the element and visibility
        // lambdas below, so one instance serves every element bound to the same register.
        val SP = SignedRegisterWrapper(device, "PressSP")
        val differential = SignedRegisterWrapper(device, "PressDiff")
        // Register name comes from the when above, so HP reads PressureInputRange and RTU reads
        // PressureRange, each decoded through InputRangePressure.
        val inputRangePressure = EnumSignedRegisterWrapper(device, inputVoltage, InputRangePressure)
        val inputRangeVoltage =
            EnumSignedRegisterWrapper(device, "PressureInputVoltageRange", InputRangeVoltage)
        // Its signedValue drives visibility rather than being shown as an element: value 1 selects
        // the drive section, and any other value selects the damper section.
        val bypass = SignedRegisterWrapper(device, displayBypass)
        val damperDirWrapper = EnumSignedRegisterWrapper(device, damperDir, OpeningDirection)
        val dampDelayWrapper = SignedRegisterWrapper(device, "DampDelay")
        val dampSpeedWrapper = EnumSignedRegisterWrapper(device, "DampSpeed", ActionSpeed)
        val bypassRangeWrapper = EnumSignedRegisterWrapper(device, "BypassRange", OutputRange)
        // Reads the same register name as damperDirWrapper but labels it with DriveOperation, so
        // device value 0 reads as DIRECT_ACTING here and as COUNTER_CLOCKWISE in the damper
        // section.
        val vfdDriveDirWrapper = EnumSignedRegisterWrapper(device, damperDir, DriveOperation)
        val vfdMinVoltWrapper = SignedRegisterWrapper(device, vfdMinVolt)
        val vfdMaxVoltWrapper = SignedRegisterWrapper(device, vfdMaxVolt)
        // Exposes bit 7 of DisplaySetup as a boolean for the switch, and the two hertz inputs read
        // its boolValue to decide their visibility.
        val displayInHertzWrapper = BitUnsignedRegisterWrapper(device, "DisplaySetup", 7)
        val vfdMinHertzWrapper = UnsignedRegisterWrapper(device, "DisplayLowHertz")
        val vfdMaxHertzWrapper = UnsignedRegisterWrapper(device, "DisplayHighHertz")

        // The static pressure section has no visibility predicate and is added for both HP and RTU
        // devices.
        sections.add(
            Section(
                getString(R.string.shared_pressure_staticpressure),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_staticpressure_setpoint)
                    binding = SP
                }),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_staticpressure_differential)
                    binding = differential
                }),
                SelectionElement(null, {
                    text = getString(R.string.shared_pressure_staticpressure_inputrangepressure)
                    binding = inputRangePressure
                }),
                SelectionElement(null, {
                    text = getString(R.string.shared_pressure_staticpressure_inputrangevoltage)
                    binding = inputRangeVoltage
                }),
            )
        )

        // The damper section is visible only when the bypass register is not 1, and the drive
        // section only when it is 1. At most one of the two is shown at a time.
        if (addDamperSettings) sections.add(
            Section(
                getString(R.string.shared_pressure_dampersetup),
                { bypass.signedValue != 1 },
                SelectionElement(null, {
                    text =
                        getString(R.string.shared_pressure_dampersetup_openingdirection)
                    binding = damperDirWrapper
                }),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_dampersetup_openingdelay)
                    binding = dampDelayWrapper
                }),
                SelectionElement(null, {
                    text = getString(R.string.shared_pressure_dampersetup_actionspeed)
                    binding = dampSpeedWrapper
                }),
                SelectionElement(null, {
                    text = getString(R.string.shared_pressure_dampersetup_outputrange)
                    binding = bypassRangeWrapper
                }),
            )
        )

        // Binds the same dampSpeedWrapper and bypassRangeWrapper as the damper section, so a
        // change made in either section writes the same register.
        if (addDriveSettings) sections.add(
            Section(
                getString(R.string.shared_pressure_drivesettings),
                { bypass.signedValue == 1 },
                SelectionElement(null, {
                    text =
                        getString(R.string.shared_pressure_drivesettings_driveoperation)
                    hidden = { device.softwareVersion >= 740 && bypass.signedValue == 2 }
                    binding = vfdDriveDirWrapper
                }),
                SelectionElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_actionspeed)
                    binding = dampSpeedWrapper
                }),
                SelectionElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_outputrange)
                    binding = bypassRangeWrapper
                }),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_minimum)
                    binding = vfdMinVoltWrapper
                }),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_maximum)
                    binding = vfdMaxVoltWrapper
                }),
                SwitchElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_displayinhertz)
                    // Shown only when softwareVersion is 740 or higher; for example, a device
                    // reporting 739 never shows this switch.
                    hidden = {
                        (device !is BaseRTUDevice && device !is BaseHPDevice) || device.softwareVersion < 740
                    }
                    binding = displayInHertzWrapper
                }),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_minimum)
                    // Hertz minimum is visible only when softwareVersion is 740 or higher and the
                    // DisplaySetup bit is set; for example, at 740 with the bit clear, this input
                    // stays hidden.
                    hidden = {
                        (device !is BaseRTUDevice && device !is BaseHPDevice) || device.softwareVersion < 740 || !displayInHertzWrapper.boolValue
                    }
                    binding = vfdMinHertzWrapper
                }),
                SignedInputElement(null, {
                    text = getString(R.string.shared_pressure_drivesettings_maximum)
                    hidden = {
                        (device !is BaseRTUDevice && device !is BaseHPDevice) || device.softwareVersion < 740 || !displayInHertzWrapper.boolValue
                    }
                    binding = vfdMaxHertzWrapper
                }),
            )
        )

    }

    /**
     * Register values are not in declaration order: 0, 3, 2, 1. For example, device value 3
     * decodes to INH2O_0_15. enumValues returns declaration order, so the selection list is
     * ordered by label, not by device number.
     */
    private enum class InputRangePressure(val value: Int, val res: Int) {
        INH2O_0_10(0, R.string.shared_pressure_e_inputrangepressure_0to1),
        INH2O_0_15(3, R.string.shared_pressure_e_inputrangepressure_0to1p5),
        INH2O_0_20(2, R.string.shared_pressure_e_inputrangepressure_0to2),
        INH2O_0_25(1, R.string.shared_pressure_e_inputrangepressure_0to2p5);

        /**
         * Maps in both directions through value; linkedWrappers is accepted for the interface but
         * not read here.
         */
        companion object : DeviceMappedEnum<InputRangePressure> {
            /**
             * Built once from values(), keyed by register value; the keys are unique, so no entry
             * is overwritten.
             */
            private val map = values().associateBy(InputRangePressure::value)
            fun fromInt(type: Int) = map[type]

            /**
             * Any number without an entry, such as 4, yields null rather than an enum constant.
             */
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): InputRangePressure? = fromInt(deviceValue)

            override fun toDeviceValue(
                value: InputRangePressure,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            override fun enumValues(): Array<InputRangePressure> = values()
        }

        /**
         * Looks up the label from resources at call time, so the text shown for a constant follows
         * the app's current resources.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Two choices coded 0 and 1; any other register value decodes to null.
     */
    private enum class InputRangeVoltage(val value: Int, val res: Int) {
        V_0_5(0, R.string.shared_pressure_e_inputrangevoltage_0to5),
        V_1_5(1, R.string.shared_pressure_e_inputrangevoltage_1to5);

        companion object : DeviceMappedEnum<InputRangeVoltage> {
            private val map = values().associateBy(InputRangeVoltage::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): InputRangeVoltage? = fromInt(deviceValue)

            override fun toDeviceValue(
                value: InputRangeVoltage,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            override fun enumValues(): Array<InputRangeVoltage> = values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Direction choices coded 0 and 1, which share the damperDir register with DriveOperation.
     */
    private enum class OpeningDirection(val value: Int, val res: Int) {
        COUNTER_CLOCKWISE(0, R.string.shared_pressure_e_openingdirection_counterclockwise),
        CLOCKWISE(1, R.string.shared_pressure_e_openingdirection_clockwise);

        companion object : DeviceMappedEnum<OpeningDirection> {
            private val map = values().associateBy(OpeningDirection::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): OpeningDirection? = fromInt(deviceValue)

            override fun toDeviceValue(
                value: OpeningDirection,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            override fun enumValues(): Array<OpeningDirection> = values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Device numbers run opposite to the labels: 0 is SPEED_5 and 4 is SPEED_1. For example,
     * register value 2 decodes to SPEED_3, and choosing SPEED_1 writes 4.
     */
    private enum class ActionSpeed(val value: Int, val res: Int) {
        SPEED_5(0, R.string.shared_pressure_e_actionspeed_5), //5
        SPEED_4(1, R.string.shared_pressure_e_actionspeed_4), //4
        SPEED_3(2, R.string.shared_pressure_e_actionspeed_3), //3
        SPEED_2(3, R.string.shared_pressure_e_actionspeed_2), //2
        SPEED_1(4, R.string.shared_pressure_e_actionspeed_1); //1

        companion object : DeviceMappedEnum<ActionSpeed> {
            private val map = values().associateBy(ActionSpeed::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): ActionSpeed? = fromInt(deviceValue)

            override fun toDeviceValue(
                value: ActionSpeed,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            override fun enumValues(): Array<ActionSpeed> = values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Device value 2 has no constant, so fromDeviceValue returns null for it, while 3 decodes to
     * V_24_75.
     */
    private enum class OutputRange(val value: Int, val res: Int) {
        V_0_10(0, R.string.shared_pressure_e_outputrange_0to10),
        V_2_10(1, R.string.shared_pressure_e_outputrange_2to10),
        V_24_75(3, R.string.shared_pressure_e_outputrange_2p4to7p5);

        companion object : DeviceMappedEnum<OutputRange> {
            private val map = values().associateBy(OutputRange::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): OutputRange? =
                fromInt(deviceValue)

            override fun toDeviceValue(
                value: OutputRange,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            override fun enumValues(): Array<OutputRange> = values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Used only for the drive section's operation element; its 0 and 1 are read from the same
     * register as OpeningDirection.
     */
    private enum class DriveOperation(val value: Int, val res: Int) {
        DIRECT_ACTING(0, R.string.shared_pressure_e_driveoperation_directacting),
        REVERSE_ACTING(1, R.string.shared_pressure_e_driveoperation_reverseacting);

        companion object : DeviceMappedEnum<DriveOperation> {
            private val map = values().associateBy(DriveOperation::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): DriveOperation? =
                fromInt(deviceValue)

            override fun toDeviceValue(
                value: DriveOperation,
                linkedWrappers: Map<String, Wrapper>
            ): Int = value.value

            override fun enumValues(): Array<DriveOperation> = values()
        }

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }
}
