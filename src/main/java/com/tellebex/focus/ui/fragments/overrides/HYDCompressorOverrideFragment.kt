/*
 * Builds the compressor override section: a switch bound to register, then a reversing valve
 * selection and a stage selection, both bound to valueRegister and hidden while the switch is off.
 * Private enums turn device numbers into labeled choices through DeviceMappedEnum companions,
 * which the register wrappers use for both reading and writing. The stage enum is chosen once, at
 * build time, from the device's NumCompressorStages holding register, so the list only offers as
 * many stages as that register reports.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.BoolBelow255SignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitSignedRegisterWrapper

/**
 * Relies on the base class for device, register, valueRegister and sections.
 */
class HYDCompressorOverrideFragment : DeviceOverrideFragment() {
    private enum class ReversingValveMode(val value: Int, val res: Int) {
        HEATING(0, R.string.hydcompressoroverride_e_reversingvalvemode_heating),
        COOLING(1, R.string.hydcompressoroverride_e_reversingvalvemode_cooling);

        override fun toString(): String {
            // Returns the label from the string resource in res, so the shown text is whatever
            // that resource holds.
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<ReversingValveMode> {
            private val map = values().associateBy(ReversingValveMode::value)
            /**
             * Looks up by the enum's own value numbers (HEATING 0, COOLING 1), not by the device
             * encoding; device conversion goes through fromDeviceValue and toDeviceValue.
             */
            fun fromInt(type: Int) = map[type]

            // The device encodes cooling as 0 and heating as 1.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ReversingValveMode? {
                // Any other number, such as 2 or -1, gives null.
                return when(deviceValue){
                    0 -> COOLING
                    1 -> HEATING
                    else -> null
                }
            }

            /**
             * Inverts fromDeviceValue, so a value read from the device and written back keeps the
             * same number.
             */
            override fun toDeviceValue(value: ReversingValveMode, linkedWrappers: Map<String, Wrapper>): Int {
                return when(value){
                    HEATING -> 1
                    COOLING -> 0
                }
            }

            override fun enumValues(): Array<ReversingValveMode> {
                return values()
            }
        }
    }

    /**
     * Choices for one stage: only off or on.
     */
    private enum class StagesOne(val value: Int, val res: Int) {
        OFF(0, R.string.hydcompressoroverride_e_stages_off),
        ON(1, R.string.hydcompressoroverride_e_stages_on);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<StagesOne> {
            private val map = values().associateBy(StagesOne::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): StagesOne? {
                // The value field equals the device number, so the lookup is direct; 2 or higher
                // gives null.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: StagesOne, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<StagesOne> {
                return values()
            }
        }
    }

    /**
     * Choices for two stages; device 3 or above gives null through fromInt.
     */
    private enum class StagesTwo(val value: Int, val res: Int) {
        OFF(0, R.string.hydcompressoroverride_e_stages_off),
        ONE_STAGE_ON(1, R.string.hydcompressoroverride_e_stages_1stageon),
        TWO_STAGES_ON(2, R.string.hydcompressoroverride_e_stages_2stageson);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<StagesTwo> {
            private val map = values().associateBy(StagesTwo::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): StagesTwo? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: StagesTwo, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<StagesTwo> {
                return values()
            }
        }
    }

    /**
     * Choices for three stages, device numbers 0 to 3.
     */
    private enum class StagesThree(val value: Int, val res: Int) {
        OFF(0, R.string.hydcompressoroverride_e_stages_off),
        ONE_STAGE_ON(1, R.string.hydcompressoroverride_e_stages_1stageon),
        TWO_STAGES_ON(2, R.string.hydcompressoroverride_e_stages_2stageson),
        THREE_STAGES_ON(3, R.string.hydcompressoroverride_e_stages_3stageson);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<StagesThree> {
            private val map = values().associateBy(StagesThree::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): StagesThree? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: StagesThree, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<StagesThree> {
                return values()
            }
        }
    }

    /**
     * Choices for four stages, device numbers 0 to 4.
     */
    private enum class StagesFour(val value: Int, val res: Int) {
        OFF(0, R.string.hydcompressoroverride_e_stages_off),
        ONE_STAGE_ON(1, R.string.hydcompressoroverride_e_stages_1stageon),
        TWO_STAGES_ON(2, R.string.hydcompressoroverride_e_stages_2stageson),
        THREE_STAGES_ON(3, R.string.hydcompressoroverride_e_stages_3stageson),
        FOUR_STAGES_ON(4, R.string.hydcompressoroverride_e_stages_4stageson);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<StagesFour> {
            private val map = values().associateBy(StagesFour::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): StagesFour? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: StagesFour, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<StagesFour> {
                return values()
            }
        }
    }

    override fun initializeSections() {
        // Runs the base setup before appending this fragment's own section.
        super.initializeSections()

        val overrideWrapper = BoolBelow255SignedRegisterWrapper(device, register)
        // The stage wrappers get the range 0..2 and this one gets 3, so the two selections work on
        // separate parts of the same valueRegister.
        val overrideValueWrapper = EnumBitSignedRegisterWrapper(device,
                valueRegister, 3, ReversingValveMode.Companion)

        // All four stage wrappers are built, but only one is bound below; each reads the same
        // range 0..2 through its own enum, so a raw 2 shows as two stages on if stage count is 2
        // or more.
        val stagesFourWrapper = EnumBitMaskSignedRegisterWrapper(device, valueRegister, 0..2, StagesFour.Companion)
        val stagesThreeWrapper = EnumBitMaskSignedRegisterWrapper(device, valueRegister, 0..2, StagesThree.Companion)
        val stagesTwoWrapper = EnumBitMaskSignedRegisterWrapper(device, valueRegister, 0..2, StagesTwo.Companion)
        val stagesOneWrapper = EnumBitMaskSignedRegisterWrapper(device, valueRegister, 0..2, StagesOne.Companion)

        // Kept when the stage count is missing, not a SignedRegisterValue, or outside 2 to 4, for
        // example 0, 1 or 5.
        var overrideValueStage: SelectionBinding = stagesOneWrapper

        // Null if the device has no such holding register, which leaves the one-stage choices.
        val stages = device.holdingRegister("NumCompressorStages")?.value

        // The stage choices depend on how many compressor stages the device has.
        when((stages as? SignedRegisterValue)?.value){
            // For example, a stage count of 3 binds stagesThreeWrapper, offering off through three
            // stages on.
            2 -> overrideValueStage = stagesTwoWrapper
            3 -> overrideValueStage = stagesThreeWrapper
            4 -> overrideValueStage = stagesFourWrapper
        }

        // One section with an empty title; the switch comes first so the selections below can read
        // its state.
        sections.add(Section("",
                SwitchElement {
                    text = getString(R.string.override_override_override)
                    binding = overrideWrapper
                },
                SelectionElement {
                    text = getString(R.string.hydcompressoroverride_reversingvalve)
                    // A lambda, so it checks overrideWrapper.boolValue each time it runs, not just
                    // once when the section is built.
                    hidden = { !overrideWrapper.boolValue }
                    binding = overrideValueWrapper
                },
                SelectionElement {
                    text = getString(R.string.hydcompressoroverride_stages)
                    hidden = { !overrideWrapper.boolValue }
                    // The binding is fixed when the section is built; a later change to
                    // NumCompressorStages does not rebind it.
                    binding = overrideValueStage
                }
        ))
    }
}
