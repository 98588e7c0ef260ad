/*
 * Builds the heat pump configuration screen as four sections: compressor, cooling, heat pump and
 * emergency auxiliary heat. Each element is bound by name to a device register through a wrapper.
 * Three enums turn register integers into labelled choices and back through their DeviceMappedEnum
 * companions. A few wrappers are created once and shared, so the hidden lambdas of later elements
 * read the same values that earlier selections and switches write. As a result, the fields shown
 * follow the current register values.
 */
package com.tellebex.focus.devices.base_hp

import androidx.annotation.StringRes
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class BaseHPHeatpumpConfig : DeviceConfigCategoryFragment() {
    /**
     * Each entry's value is the integer stored in the CoolingDemSource register, and its res is
     * the label shown for it.
     */
    private enum class CoolingDemandSource(val value: Int, @StringRes val res: Int) {
        MATH_1(0, R.string.basehp_heatpump_e_coolingdemandsource_math1),
        MATH_2(1, R.string.basehp_heatpump_e_coolingdemandsource_math2),
        MATH_3(2, R.string.basehp_heatpump_e_coolingdemandsource_math3),
        MATH_4(3, R.string.basehp_heatpump_e_coolingdemandsource_math4),
        MATH_5(4, R.string.basehp_heatpump_e_coolingdemandsource_math5);

        companion object : DeviceMappedEnum<CoolingDemandSource> {
            /**
             * Lookup table keyed by register value, so fromInt(7) or any other unlisted integer
             * yields null rather than throwing.
             */
            private val map = values().associateBy(CoolingDemandSource::value)

            fun fromInt(type: Int): CoolingDemandSource? = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): CoolingDemandSource? = fromInt(deviceValue)

            /**
             * The linked wrappers are ignored, so the register value depends only on the chosen
             * entry.
             */
            override fun toDeviceValue(value: CoolingDemandSource, linkedWrappers: Map<String, Wrapper>?): Int =
                value.value

            override fun enumValues(): Array<CoolingDemandSource> = values()
        }

        /**
         * The label is read from the string resources on each call, so it follows the current
         * resources.
         */
        override fun toString(): String = MainApplication.resources.getString(res)
    }

    /**
     * Maps the WaterToAir register, where 0 means air-to-air and 1 means water-to-air.
     */
    enum class HeatpumpType(val value: Int, @StringRes val res: Int) {
        AIR_TO_AIR(0, R.string.basehp_heatpump_e_heatpumptype_airtoair),
        WATER_TO_AIR(1, R.string.basehp_heatpump_e_heatpumptype_watertoair);

        companion object : DeviceMappedEnum<HeatpumpType> {
            private val map = values().associateBy(HeatpumpType::value)

            fun fromInt(type: Int): HeatpumpType? = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): HeatpumpType? = fromInt(deviceValue)

            /**
             * Writes AIR_TO_AIR as 0 and WATER_TO_AIR as 1, with no offset.
             */
            override fun toDeviceValue(value: HeatpumpType, linkedWrappers: Map<String, Wrapper>?): Int = value.value

            override fun enumValues(): Array<HeatpumpType> = values()
        }

        override fun toString(): String = MainApplication.resources.getString(res)
    }

    enum class CompressorStages(val value: Int, @StringRes val res: Int) {
        ONE(0, R.string.basehp_heatpump_e_compressorstages_1),
        TWO(1, R.string.basehp_heatpump_e_compressorstages_2);

        companion object : DeviceMappedEnum<CompressorStages> {
            private val map = values().associateBy(CompressorStages::value)

            /**
             * Works on enum values, not device values, so callers holding raw register data must
             * use fromDeviceValue instead.
             */
            fun fromInt(type: Int): CompressorStages? = map[type]

            // The device counts stages from 1, the enum values from 0
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): CompressorStages? = fromInt(deviceValue - 1)

            /**
             * Adds one to the enum value, so ONE is written as 1 and TWO as 2; reading back 2
             * gives fromInt(1), which is TWO, while a device value of 0 gives fromInt(-1), which
             * is null.
             */
            override fun toDeviceValue(
                value: CompressorStages,
                linkedWrappers: Map<String, Wrapper>?
            ): Int = value.value + 1

            override fun enumValues(): Array<CompressorStages> = values()
        }

        override fun toString(): String = MainApplication.resources.getString(res)
    }

    /**
     * Calls the superclass first, then appends its own sections after whatever the superclass has
     * already added.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Compressor
        val compressorStages  = EnumSignedRegisterWrapper(device, "NumCompr", CompressorStages.Companion)
        // This wrapper serves as the selection binding and is also read by several hidden lambdas
        // in the heat pump section, so a new selection changes which fields are shown.
        val heatpumpType20hp  = EnumSignedRegisterWrapper(device, "WaterToAir", HeatpumpType.Companion)
        // Bound to the safety sequence switch and read by the SafetySeqTime field, which appears
        // only while this reads true.
        val safetyAfter       = SignedRegisterWrapper(device, "SafetySeqEn")
        // No element here is bound to this wrapper; it is only read to decide whether the stage
        // selection is disabled.
        val economizerActive  = SignedRegisterWrapper(device, "UseEcono")
        // Bound to the last switch; while this register equals 1, both emergency heat inputs are
        // hidden.
        val compressorElec    = SignedRegisterWrapper(device, "AuxHeatOn")

        sections += Section (
            getString(R.string.basehp_heatpump_compressor),

            SelectionElement {
                it.text = getString(R.string.basehp_heatpump_compressor_stages)
                it.binding = compressorStages

                // Evaluated once when the element is built, unlike the hidden lambdas: a
                // BaseHPDevice on hardware 25 with UseEcono true gets a disabled selection, while
                // the same device on hardware 30 does not.
                it.disabled = device is BaseHPDevice && device.hardwareVersion < 30 && economizerActive.boolValue
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_compressor_minontime)
                it.binding = SignedRegisterWrapper(device, "CompressorMinOnTime")
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_compressor_minofftime)
                it.binding = SignedRegisterWrapper(device, "CompressorMinOffTime")
            }
        )

        // Cooling
        sections += Section (
            getString(R.string.basehp_heatpump_cooling),

            SelectionElement {
                it.text = getString(R.string.basehp_heatpump_cooling_demandsource)
                // Hidden unless the device is an HPDevice, so other devices never show the cooling
                // demand source.
                it.hidden = { device !is HPDevice }

                it.binding = EnumSignedRegisterWrapper(device, "CoolingDemSource",
                    CoolingDemandSource.Companion)
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_cooling_stage1setpoint)
                it.binding = SignedRegisterWrapper(device, "CoolSP1")
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_cooling_stage1differential)
                it.binding = SignedRegisterWrapper(device, "CoolDiff1")
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_cooling_stage2setpoint)
                // Shown only when NumCompr reads 2 (TWO); a value of 1, or an unmapped value that
                // yields null, hides the stage 2 setpoint.
                it.hidden = { compressorStages.enumValue != CompressorStages.TWO }

                it.binding = SignedRegisterWrapper(device, "CoolSP2")
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_cooling_stage2differential)
                // Uses the same test as the stage 2 setpoint, so the two stage 2 fields are shown
                // or hidden together.
                it.hidden = { compressorStages.enumValue != CompressorStages.TWO }

                it.binding = SignedRegisterWrapper(device, "CoolDiff2")
            }
        )

        // Heatpump
        sections += Section (
            getString(R.string.basehp_heatpump_heatpump),

            SelectionElement {
                it.text = getString(R.string.basehp_heatpump_heatpump_type)
                it.binding = heatpumpType20hp

                // Runs after the selection changes and creates a fresh wrapper to write Input1Mode
                // directly.
                it.onUpdated = {
                    if (device.hardwareVersion <= 20 && heatpumpType20hp.enumValue == HeatpumpType.AIR_TO_AIR) {
                        val input1Mode = SignedRegisterWrapper(device, "Input1Mode")
                        input1Mode.signedValue = 0
                    }
                }
            },

            SwitchElement {
                it.text = getString(R.string.basehp_heatpump_heatpump_reversingvalvepoweredwhenheating)
                it.binding = SignedRegisterWrapper(device, "RevValveMode")
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_heatpump_lowbalancepoint)
                // Shown only for air-to-air; a null heat pump type also hides it.
                it.hidden = { heatpumpType20hp.enumValue != HeatpumpType.AIR_TO_AIR }

                it.binding = SignedRegisterWrapper(device, "OutTempLowBalancePoint")
            },

            SwitchElement {
                it.text = getString(R.string.basehp_heatpump_heatpump_addon)
                it.hidden = { heatpumpType20hp.enumValue != HeatpumpType.AIR_TO_AIR }

                it.binding = SignedRegisterWrapper(device, "AddOn")
            },

            SwitchElement {
                it.text = getString(R.string.basehp_heatpump_heatpump_safetysequence)
                it.hidden = { heatpumpType20hp.enumValue != HeatpumpType.AIR_TO_AIR }

                it.binding = safetyAfter
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_heatpump_value)
                // Needs both conditions: with air-to-air and SafetySeqEn true the time is shown,
                // but switching to water-to-air or turning the switch off hides it.
                it.hidden = { heatpumpType20hp.enumValue != HeatpumpType.AIR_TO_AIR || !safetyAfter.boolValue }

                it.binding = SignedRegisterWrapper(device, "SafetySeqTime")
            }
        )

        // Emergency Auxiliary Heat
        sections += Section (
            getString(R.string.basehp_heatpump_emergencyauxiliaryheat),

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_emergencyauxiliaryheat_startwhendemandgreaterthan)
                // Reads the same wrapper the switch below writes, so turning that switch on hides
                // this input.
                it.hidden = { compressorElec.signedValue == 1 }

                it.binding = SignedRegisterWrapper(device, "EmergencyHeatActivationDemand")
            },

            SignedInputElement {
                it.text = getString(R.string.basehp_heatpump_emergencyauxiliaryheat_andsupplytemplessthan)
                it.hidden = { compressorElec.signedValue == 1 }

                it.binding = SignedRegisterWrapper(device, "EmergencyHeatActivationTemperature")
            },

            SwitchElement {
                it.text = getString(R.string.basehp_heatpump_emergencyauxiliaryheat_onlyauseauxiliaryheating)
                // Shares its wrapper with the hidden tests above, which compare its signed value
                // against 1.
                it.binding = compressorElec
            }
        )
    }
}
