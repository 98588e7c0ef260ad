/*
 * Builds the humidification settings screen as three titled sections of rows, each row bound to a
 * named device register through a wrapper. All wrappers are created first, and the rows are built
 * afterwards so that each row's hidden lambda can read other wrappers' current values. This ties
 * row visibility to the controlling-output selection and the dehumidification switch. Two enums
 * translate between register integers and localized labels through their DeviceMappedEnum
 * companions, which are passed to EnumSignedRegisterWrapper. Sections appear in the order they are
 * added to sections.
 */
package com.tellebex.focus.devices.hum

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
 * Config category fragment whose only work is filling sections in initializeSections.
 */
class HUMHumidificationConfig: DeviceConfigCategoryFragment() {
    /**
     * Choices for the controlling-output register, where value is the integer the device stores
     * and res is the label's string resource.
     */
    enum class ControllingOutput(val value: Int, val res: Int) {
        OUTPUT_4(0, R.string.hum_humidification_e_controllingoutput_output4),
        OUTPUT_5(1, R.string.hum_humidification_e_controllingoutput_output5),
        NONE(2, R.string.hum_humidification_e_controllingoutput_none);

        /**
         * Resolves the label through MainApplication.resources on each call, so wherever the enum
         * is turned into text it shows the localized name rather than the constant name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<ControllingOutput> {
            /**
             * Lookup from register integer to constant, built once; the values 0, 1 and 2 are
             * distinct, so no entry overwrites another.
             */
            private val map = values().associateBy(ControllingOutput::value)
            /**
             * Yields null for any integer with no constant, for example 3 or -1.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * The linked wrappers are ignored because the mapping is a direct one-to-one from the
             * constant's own value.
             */
            override fun toDeviceValue(value: ControllingOutput, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            /**
             * A stored 2 becomes NONE, while an unmapped register value becomes null rather than
             * throwing.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): ControllingOutput? {
                return fromInt(deviceValue)
            }

            /**
             * Supplies every constant in declaration order as the selectable options.
             */
            override fun enumValues(): Array<ControllingOutput> {
                return values()
            }
        }
    }


    /**
     * Analog output range choices, used only by the range wrapper below: 0 maps to V_0_10 and 1
     * maps to V_2_10.
     */
    private enum class OutputRange(val value: Int, val res: Int) {
        V_0_10(0, R.string.hum_humidification_e_outputrange_0to10),
        V_2_10(1, R.string.hum_humidification_e_outputrange_2to10);

        companion object : DeviceMappedEnum<OutputRange> {
            private val map = values().associateBy(OutputRange::value)
            fun fromInt(type: Int) = map[type]

            override fun toDeviceValue(value: OutputRange, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            /**
             * Unknown register values become null in the same way as ControllingOutput.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): OutputRange? {
                return fromInt(deviceValue)
            }

            override fun enumValues(): Array<OutputRange> {
                return values()
            }
        }
        /**
         * Shows the localized range label instead of the constant name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }

    /**
     * Calls the parent's setup first, then appends this screen's sections after anything the
     * parent added.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Humidifier Setup
        val humidifierSetupControllingOutput = EnumSignedRegisterWrapper(device, "DisplayUseModOutput", ControllingOutput)
        // Each string is the register name the wrapper reads and writes on device, so it must
        // match the device's register naming exactly.
        val humidityRHMin = SignedRegisterWrapper(device, "MinHumiditySP")
        val humidityRHMax = SignedRegisterWrapper(device, "MaxHumiditySP")
        val outsideTempMin = SignedRegisterWrapper(device, "OutsideTempMin")
        val outsideTempMax = SignedRegisterWrapper(device, "OutsideTempMax")
        val differential = SignedRegisterWrapper(device, "HumidityDifferential")
        val proportional = SignedRegisterWrapper(device, "HumidityProportional")
        val integral = SignedRegisterWrapper(device, "HumidityIntegral")
        // Range is stored as a plain integer and shown as an OutputRange choice through the
        // companion mapping.
        val range = EnumSignedRegisterWrapper(device, "AnalogOutputRange", OutputRange)
        val pulsed = SignedRegisterWrapper(device, "AnalogOutputPulsed")
        val reverseActing = SignedRegisterWrapper(device, "AnalogOutputReverseActing")

        // De-humidifier setup
        val dehumidifierSetupEnabled = SignedRegisterWrapper(device, "EnableDehumidificationSeq")
        // The dehumidification wrappers are created even when the sequence is disabled; their rows
        // are only hidden.
        val dehumidifierSetupSetpoint = SignedRegisterWrapper(device, "DehumidificationSP")
        val dehumidifierSetupDO3Differential = SignedRegisterWrapper(device, "DehumidificationDiff")
        val dehumidifierSetupCDProportional = SignedRegisterWrapper(device, "DehumidificationProportional")
        val dehumidifierSetupCDIntegral = SignedRegisterWrapper(device, "DehumidificationIntegral")

        // Fan Restart
        val fanRestartLowerThanHumSP = SignedRegisterWrapper(device, "RequestFanEnabled")
        // The offset registers pair with the switch registers just above, and each offset row is
        // shown only when its switch is on.
        val fanRestartLowerThanHumSPValue = SignedRegisterWrapper(device, "FanRestartOffset")
        val fanRestartHigherThanDehumSP = SignedRegisterWrapper(device, "DehumRequestFanEnabled")
        val fanRestartHigherThanDehumSPValue = SignedRegisterWrapper(device, "DehumFanRestartOffset")

        // Humidifier Setup
        val humidifierSetupTitle = getString(R.string.hum_humidification_humidifiersetup)
        // Section takes a title followed by its rows, and the rows are displayed in argument
        // order.
        sections.add(Section(humidifierSetupTitle,
            SelectionElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_controllingoutput)
                // Binding the selection to this wrapper makes it the source that most hidden
                // lambdas in this section and in Fan Restart read.
                it.binding = humidifierSetupControllingOutput
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_minhumidity)
                // Shown for either output; with NONE, or with any value that is not OUTPUT_4 or
                // OUTPUT_5, the humidity and outside-temperature limits are hidden.
                it.hidden = { !arrayOf(ControllingOutput.OUTPUT_4, ControllingOutput.OUTPUT_5).contains(humidifierSetupControllingOutput.enumValue) }
                it.binding = humidityRHMin
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_maxhumidity)
                it.hidden = { !arrayOf(ControllingOutput.OUTPUT_4, ControllingOutput.OUTPUT_5).contains(humidifierSetupControllingOutput.enumValue) }
                it.binding = humidityRHMax
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_minoutsidetemp)
                it.hidden = { !arrayOf(ControllingOutput.OUTPUT_4, ControllingOutput.OUTPUT_5).contains(humidifierSetupControllingOutput.enumValue) }
                it.binding = outsideTempMin
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_maxoutsidetemp)
                it.hidden = { !arrayOf(ControllingOutput.OUTPUT_4, ControllingOutput.OUTPUT_5).contains(humidifierSetupControllingOutput.enumValue) }
                it.binding = outsideTempMax
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_differential)
                // Differential applies only to OUTPUT_4, so selecting OUTPUT_5 hides it and shows
                // the proportional, integral, range, pulsed and reverse-acting rows instead.
                it.hidden = { (humidifierSetupControllingOutput.enumValue != ControllingOutput.OUTPUT_4) }
                it.binding = differential
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_proportional)
                // This row and the four after it share the same OUTPUT_5-only condition.
                it.hidden = { humidifierSetupControllingOutput.enumValue != ControllingOutput.OUTPUT_5 }
                it.binding = proportional
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_integral)
                it.hidden = { humidifierSetupControllingOutput.enumValue != ControllingOutput.OUTPUT_5 }
                it.binding = integral
            },
            SelectionElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_range)
                it.hidden = { humidifierSetupControllingOutput.enumValue != ControllingOutput.OUTPUT_5 }
                it.binding = range
            },
            SwitchElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_pulsed)
                it.hidden = { humidifierSetupControllingOutput.enumValue != ControllingOutput.OUTPUT_5 }
                it.binding = pulsed
            },
            SwitchElement {
                it.text = getString(R.string.hum_humidification_humidifiersetup_reverseacting)
                it.hidden = { humidifierSetupControllingOutput.enumValue != ControllingOutput.OUTPUT_5 }
                it.binding = reverseActing
            }
        ))

        // Dehumidifier Setup
        val dehumidifierSetupTitle = getString(R.string.hum_humidification_dehumidifiersetup)
        // The enable switch has no hidden lambda, so it stays visible and controls the four rows
        // below it.
        sections.add(Section(dehumidifierSetupTitle,
            SwitchElement {
                it.text = getString(R.string.hum_humidification_dehumidifiersetup_enabled)
                it.binding = dehumidifierSetupEnabled
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_dehumidifiersetup_setpoint)
                // Reads the enable wrapper's current boolValue each time visibility is evaluated,
                // so turning the switch off hides the setpoint and tuning rows.
                it.hidden = { !dehumidifierSetupEnabled.boolValue }
                it.binding = dehumidifierSetupSetpoint
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_dehumidifiersetup_do3differential)
                it.hidden = { !dehumidifierSetupEnabled.boolValue }
                it.binding = dehumidifierSetupDO3Differential
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_dehumidifiersetup_cdproportional)
                it.hidden = { !dehumidifierSetupEnabled.boolValue }
                it.binding = dehumidifierSetupCDProportional
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_dehumidifiersetup_cdintegral)
                it.hidden = { !dehumidifierSetupEnabled.boolValue }
                it.binding = dehumidifierSetupCDIntegral
            }
        ))

        // Fan Restart
        val fanRestartTitle = getString(R.string.hum_humidification_fanrestart)
        // The whole section is hidden only when both sequences are inactive: OUTPUT_4 with
        // dehumidification off still shows the section, but only its humidifier rows.
        val fanRestartHidden = {
            // Hide if both are false or 'None' (respectively)
            (humidifierSetupControllingOutput.enumValue == ControllingOutput.NONE)
                    && !dehumidifierSetupEnabled.boolValue
        }
        // This Section overload takes the section-level hidden lambda before the rows.
        sections.add(Section(fanRestartTitle, fanRestartHidden,
            SwitchElement {
                it.text = getString(R.string.hum_humidification_fanrestart_lowerthanhumsp)
                // The lower-than-humidity-setpoint switch applies only when some humidifier output
                // is selected.
                it.hidden = { (humidifierSetupControllingOutput.enumValue == ControllingOutput.NONE) }
                it.binding = fanRestartLowerThanHumSP
            },
            SignedInputElement {
                it.text = getString(R.string.hum_humidification_fanrestart_offset)
                // The offset needs both an active humidifier output and its switch turned on.
                it.hidden = { (humidifierSetupControllingOutput.enumValue == ControllingOutput.NONE) || !fanRestartLowerThanHumSP.boolValue }
                it.binding = fanRestartLowerThanHumSPValue
            },
            SwitchElement {
                it.text = getString(R.string.hum_humidification_fanrestart_higherthandehumsp)
                // The dehumidifier-side rows follow the dehumidification enable switch,
                // independent of the controlling output.
                it.hidden = { !dehumidifierSetupEnabled.boolValue }
                it.binding = fanRestartHigherThanDehumSP
            },
            SignedInputElement {
                // The same offset label string is reused, so the two offset rows can be told apart
                // only by which switch they follow.
                it.text = getString(R.string.hum_humidification_fanrestart_offset)
                it.hidden = { !dehumidifierSetupEnabled.boolValue || !fanRestartHigherThanDehumSP.boolValue }
                it.binding = fanRestartHigherThanDehumSPValue
            }
        ))
    }
}
