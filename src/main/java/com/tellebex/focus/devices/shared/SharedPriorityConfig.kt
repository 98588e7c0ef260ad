/*
 * Builds the priority settings screen of the device configuration as two table sections. Their
 * input and selection elements are bound to register wrappers on the current device.
 * initializeSections first lets the base fragment set up, then stops for device types other than
 * BRTU, RTU and HP. It then creates one wrapper per register and adds the General and Priority
 * Mode sections to the inherited sections list. The two enums convert between raw register
 * integers and labelled choices through their DeviceMappedEnum companions, and the selected
 * PriorityMode decides which of the mode section's other elements are shown.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SharedPriorityConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()

        // Only BRTUDevice, RTUDevice and HPDevice get past this check; any other device returns
        // here, leaving sections with whatever the base call added.
        when (device) {
            is BRTUDevice, is RTUDevice  -> {
            }
            is HPDevice -> {
            }
            else -> return
        }

        val deadbandHeatCoolWrapper = SignedRegisterWrapper(
            device = device,
            linkedRegisterName = "DeadbandHeatCool",
        )

        // Only BRTU and RTU devices give this wrapper a register name; for any other device the
        // element bound to it is hidden by its lambda below.
        val delayHeatCoolWrapper = SignedRegisterWrapper(
            device = device,
            linkedRegisterName = if (device is BRTUDevice || device is RTUDevice) {
                "DelayHeatCool"
            } else {
                ""
            }
        )

        val priorityModeWrapper = EnumSignedRegisterWrapper(
            device = device,
            linkedRegisterName = "PriorityMode",
            mapper = PriorityMode
        )

        val prioritySwitchOutTempWrapper = SignedRegisterWrapper(
            device = device,
            linkedRegisterName = "PrioritySwitchOutTemp",
        )

        val prioritySwitchDiffWrapper = SignedRegisterWrapper(
            device = device,
            linkedRegisterName = "PrioritySwitchDiff",
        )

        val priorityTypeWrapper = EnumSignedRegisterWrapper(
            device = device,
            linkedRegisterName = "ManualPriority",
            mapper = PriorityType,
        )


        sections.add(
            Section(
                name = getString(R.string.shared_priority_general),
                hidden = { (device !is BaseHPDevice) && (device !is BRTUDevice) && (device !is RTUDevice) },
                elements = arrayOf(
                    SignedInputElement {
                        text = getString(R.string.shared_priority_general_deadbandheatcool)
                        binding = deadbandHeatCoolWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_priority_general_delayheatcool)
                        hidden = { (device !is BRTUDevice) && (device !is RTUDevice) }
                        binding = delayHeatCoolWrapper
                    },
                )
            )
        )

        sections.add(
            Section(
                name = getString(R.string.shared_priority_prioritymode),
                elements = arrayOf(
                    SelectionElement {
                        text = getString(R.string.shared_priority_prioritymode_mode)
                        binding = priorityModeWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_priority_prioritymode_outsidetemperature)
                        // Visibility follows the current mode: outside temperature and
                        // differential show only while the mode reads AUTO, and the type selector
                        // shows only otherwise. A null enumValue, for example from an unmapped
                        // register value, therefore shows the type selector and hides these two
                        // inputs.
                        hidden = { priorityModeWrapper.enumValue != PriorityMode.AUTO }
                        binding = prioritySwitchOutTempWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_priority_prioritymode_differential)
                        hidden = { priorityModeWrapper.enumValue != PriorityMode.AUTO }
                        binding = prioritySwitchDiffWrapper
                    },
                    SelectionElement {
                        text = getString(R.string.shared_priority_prioritymode_type)
                        hidden = { priorityModeWrapper.enumValue == PriorityMode.AUTO }
                        binding = priorityTypeWrapper
                    },
                )
            )
        )

    }

    /**
     * Manual priority direction, read from and written to the ManualPriority register through
     * priorityTypeWrapper.
     */
    private enum class PriorityType(
        val value: Int,
        val res: Int
    ) {
        COOLING(0, R.string.shared_priority_e_prioritytype_cooling),
        HEATING(1, R.string.shared_priority_e_prioritytype_heating),
        ;

        /**
         * The label comes from the string resource res, resolved through the application's
         * resources on each call.
         */
        override fun toString() = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<PriorityType> {
            private val map: Map<Int, PriorityType> = values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            // Register 0 reads as HEATING and 1 as COOLING, matching toDeviceValue below, so a
            // value read and written back is unchanged; any other number yields null.
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ) = when (deviceValue) {
                0 -> HEATING
                1 -> COOLING
                else -> null
            }

            override fun toDeviceValue(
                value: PriorityType,
                linkedWrappers: Map<String, Wrapper>
            ) = when (value) {
                COOLING -> 1
                HEATING -> 0
            }

            override fun enumValues(): Array<PriorityType> = values()
        }
    }

    /**
     * Priority mode stored in the PriorityMode register; its value field is the register number,
     * so AUTO is 0 and MANUAL is 1.
     */
    enum class PriorityMode(
        val value: Int,
        val res: Int
    ) {
        AUTO(0, R.string.shared_priority_e_prioritymode_auto),
        MANUAL(1, R.string.shared_priority_e_prioritymode_manual)
        ;

        override fun toString() = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<PriorityMode> {
            private val map: Map<Int, PriorityMode> = values().associateBy { it.value }

            fun fromInt(type: Int) = map[type]

            // Looks the number up in map, so an unknown number such as 2 gives null rather than a
            // default mode.
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ) = fromInt(deviceValue)

            override fun toDeviceValue(
                value: PriorityMode,
                linkedWrappers: Map<String, Wrapper>
            ) = value.value

            override fun enumValues(): Array<PriorityMode> = values()
        }
    }
}
