package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.DividedSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import java.util.UUID

/**
 * Configuration page for one output. Editing the output source or exercise settings can rewrite
 * linked values so the device never holds a combination the rules below forbid.
 */
class FLXOutputConfig : DeviceConfigCategoryFragment() {
    lateinit var outputSource: SelectionBinding
    lateinit var outputSourceNetwork: ArraySignedRegisterWrapper
    lateinit var autoOverrideCondition: EnumSignedRegisterWrapper<AutoOverrideCondition>
    lateinit var setupExerciseOutputs: SignedRegisterWrapper
    private lateinit var setupExerciseInterval: DividedSignedRegisterWrapper


    override fun elementUpdated(element: UUID) {
        super.elementUpdated(element)

        // When the output follows occupancy (directly, or through a network source index
        // between 7 and 14 inclusive), the auto override condition must not depend on occupation

        val first = elementWithUUID(element)
        // True for the two conditions that combine outside temperature with occupation; plain
        // OCCUPATION is handled separately because it gets a different replacement.
        fun invalidOverrideCond(value: AutoOverrideCondition): Boolean {
            return when (value) {
                AutoOverrideCondition.OUTSIDE_TEMPERATURE_OR_OCCUPATION -> true
                AutoOverrideCondition.OUTSIDE_TEMPERATURE_AND_OCCUPATION -> true
                else -> false
            }
        }
        // Only changes to the source or network-source elements trigger the check, so editing the
        // override condition itself is never corrected here.
        if (first != null && (first == this.elementWithTag("OutputSource") || first == elementWithTag("OutputSourceNetwork"))) {
            val os = this.outputSource
            // If the selection binding is not backed by a signed register, the check is skipped
            // and nothing is corrected.
            if (os is SignedRegisterWrapper) {
                val ovrid = os.signedValue == OutputSource.OCCUPANCY.value
                // The network index only matters when the source is NETWORK; for example, index 10
                // with source LOCAL does not count.
                val ntwk = os.signedValue == OutputSource.NETWORK.value && outputSourceNetwork.value in 7..14
                if (ovrid || ntwk) {
                    // Each forbidden condition is replaced by a fixed raw value, 0 for OCCUPATION
                    // and 1 for the combined ones, rather than by an enum constant.
                    if (autoOverrideCondition.getEnumValue() == AutoOverrideCondition.OCCUPATION) {
                        autoOverrideCondition.setValue(0)
                        // Reload after a write so the displayed elements show the corrected
                        // condition.
                        this.reloadCurrentElements()
                    } else if (invalidOverrideCond(autoOverrideCondition.getEnumValue())) {
                        autoOverrideCondition.setValue(1)
                        this.reloadCurrentElements()
                    }
                }
            }
        }

        // Load default exercise interval when enabling exercise outputs
        if (first != null && first == this.elementWithTag("ExerciseOutputs")) {
            // Only a zero interval is replaced, so an interval the user already set survives
            // toggling exercise off and on.
            if (setupExerciseOutputs.boolValue && setupExerciseInterval.signedValue == 0) {
                // If the register, its info or its default is missing, or the default is not
                // signed, the interval stays 0.
                device.holdingRegister("ExerciseInterval")?.info?.defaultValue?.let {
                    if (it is SignedRegisterValue) {
                        setupExerciseInterval.setSuperSignedValue(it.value)
                        reloadCurrentElements()
                    }
                }
            }
        }
    }

    /**
     * The value is the raw register code. fromInt returns null for codes outside 0 to 4.
     */
    enum class OutputSource(val value: Int, val res: Int) {
        OFF(0, R.string.flx_output_e_outputsource_off),
        LOCAL(1, R.string.flx_output_e_outputsource_local),
        NETWORK(2, R.string.flx_output_e_outputsource_network),
        OCCUPANCY(3, R.string.flx_output_e_outputsource_occupancy),
        BACKUP(4, R.string.flx_output_e_outputsource_backup);

        /**
         * The label is looked up from resources on every call, so it follows the current locale.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<OutputSource> {
            /**
             * Built once per enum. Two constants sharing a value would leave only the last one
             * reachable.
             */
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): OutputSource? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): OutputSource? = fromInt(deviceValue)
            override fun toDeviceValue(value: OutputSource, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * Same codes as OutputSource without BACKUP, so a device value of 4 maps to null here.
     */
    private enum class OutputSourceNoBackup(val value: Int, val res: Int) {
        OFF(0, R.string.flx_output_e_outputsource_off),
        LOCAL(1, R.string.flx_output_e_outputsource_local),
        NETWORK(2, R.string.flx_output_e_outputsource_network),
        OCCUPANCY(3, R.string.flx_output_e_outputsource_occupancy);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<OutputSourceNoBackup> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): OutputSourceNoBackup? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): OutputSourceNoBackup? = fromInt(deviceValue)
            override fun toDeviceValue(value: OutputSourceNoBackup, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    private enum class SetupLogicHC(val value: Int, val res: Int) {
        HEATING(0, R.string.flx_output_e_setuplogic_heating),
        COOLING(1, R.string.flx_output_e_setuplogic_cooling);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupLogicHC> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupLogicHC? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupLogicHC? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupLogicHC, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    private enum class SetupLogicRD(val value: Int, val res: Int) {
        REVERSE(0, R.string.flx_output_e_setuplogic_reverse),
        DIRECT(1, R.string.flx_output_e_setuplogic_direct);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupLogicRD> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupLogicRD? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupLogicRD? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupLogicRD, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    enum class SetupAction(val value: Int, val res: Int) {
        DIFFERENTIAL(0, R.string.flx_output_e_setupaction_differential),
        PI_LOOP(1, R.string.flx_output_e_setupaction_piloop);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupAction> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupAction? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupAction? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupAction, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }

    /**
     * This enum shares code 0 and the DIFFERENTIAL label with SetupAction, but code 1 means
     * proportional instead of PI loop.
     */
    enum class SetupActionProp(val value: Int, val res: Int) {
        DIFFERENTIAL(0, R.string.flx_output_e_setupaction_differential),
        PROPORTIONAL(1, R.string.flx_output_e_setupaction_proportional);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SetupActionProp> {
            private val typeMap = values().map { it.value to it }.toMap()
            fun fromInt(type: Int): SetupActionProp? = typeMap[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SetupActionProp? = fromInt(deviceValue)
            override fun toDeviceValue(value: SetupActionProp, linkedWrappers: Map<String, Wrapper>) = value.value
            override fun enumValues() = values()
        }
    }
}
