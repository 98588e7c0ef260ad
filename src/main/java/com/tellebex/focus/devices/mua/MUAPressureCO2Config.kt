/*
 * Builds a device configuration page for pressure and CO2 control, binding each on-screen row to a
 * named device register through wrapper objects. Each enum pairs a register code with a string
 * resource. Its companion converts between device integers and enum constants, and some companions
 * also gate entries by firmware version. initializeSections creates the wrappers and picks one of
 * four pressure input range enums for the shared PressureInputMode register, based on the firmware
 * version and the metric setting. It then adds a single section whose rows are shown or hidden
 * according to the current sequence type.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class MUAPressureCO2Config: DeviceConfigCategoryFragment() {

    /**
     * Values of the VFDControlledByCO2 register: code 0 selects pressure control and code 1
     * selects CO2 control. The rows built in initializeSections decide their visibility by
     * comparing the current value with PRESSURE_CONTROL.
     */
    enum class SequenceType(val value: Int, val res: Int) {
        PRESSURE_CONTROL(0, R.string.mua_pressureco2_e_sequencetype_pressurecontrol),
        CO2_CONTROL(1, R.string.mua_pressureco2_e_sequencetype_co2control);

        /**
         * Returns the localized label for res from the application's resources, not the constant
         * name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<SequenceType>{
            /**
             * Lookup table from register code to constant, built once from values(). The codes are
             * distinct, so associateBy overwrites no entry.
             */
            private val map = values().associateBy{it.value}
            /**
             * Returns null for any code that has no constant, for example 2 or -1.
             */
            fun fromInt(type: Int) = map[type]
            /**
             * linkedWrappers is ignored, so the conversion depends only on the raw code.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): SequenceType? {
                return fromInt(deviceValue)
            }
            override fun toDeviceValue(value: SequenceType, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            override fun enumValues() = values()
        }
    }

    /**
     * Metric pressure input ranges, used when the device firmware is below 711. Code 5 has no
     * entry here, so fromInt(5) yields null.
     */
    private enum class PressureInputRangePre711(val value: Int, val res: Int) {
        N25_P25(0, R.string.mua_pressureco2_e_pressureinputrange_n25p25),
        N50_P50(1, R.string.mua_pressureco2_e_pressureinputrange_n50p50),
        N100_P100(2, R.string.mua_pressureco2_e_pressureinputrange_n100p100),
        N625_P625(3, R.string.mua_pressureco2_e_pressureinputrange_n625p625),
        N125_P125(4, R.string.mua_pressureco2_e_pressureinputrange_n125p125);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<PressureInputRangePre711> {
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): PressureInputRangePre711? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: PressureInputRangePre711,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }
            /**
             * Codes 0 to 2 are accepted on any firmware, while N625_P625 and N125_P125 require
             * softwareVersion of at least 710. A device reporting 709 gets false for them, and one
             * reporting 710 gets true.
             */
            override fun isValid(element: PressureInputRangePre711, device: Device): Boolean {
                return when(element){
                    PressureInputRangePre711.N625_P625, PressureInputRangePre711.N125_P125 -> device.softwareVersion >= 710
                    else -> true
                }
            }

            override fun enumValues() = values()
        }
    }

    /**
     * Imperial counterpart of the pre-711 list: the same codes 0 to 4 on the same register,
     * differing only in the labels shown.
     */
    private enum class PressureInputRangePre711Imperial(val value: Int, val res: Int) {
        N01_P01(0, R.string.mua_pressureco2_e_pressureinputrange_n01p01),
        N02_P02(1, R.string.mua_pressureco2_e_pressureinputrange_n02p02),
        N04_P04(2, R.string.mua_pressureco2_e_pressureinputrange_n04p04),
        N025_P025(3, R.string.mua_pressureco2_e_pressureinputrange_n025p025),
        N05_P05(4, R.string.mua_pressureco2_e_pressureinputrange_n05p05);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<PressureInputRangePre711Imperial> {
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): PressureInputRangePre711Imperial? {
                return fromInt(deviceValue)
            }
            override fun toDeviceValue(value: PressureInputRangePre711Imperial, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            /**
             * Same firmware gate as the metric list, applied to codes 3 and 4 (N025_P025 and
             * N05_P05): both require softwareVersion of at least 710, and the rest return true.
             */
            override fun isValid(element: PressureInputRangePre711Imperial, device: Device): Boolean {
                return when(element){
                    PressureInputRangePre711Imperial.N025_P025, PressureInputRangePre711Imperial.N05_P05 -> device.softwareVersion >= 710
                    else -> true
                }
            }
            override fun enumValues() = values()
        }
    }

    /**
     * Metric ranges for firmware 711 and later, extending the older list with code 5 (P0_P375).
     */
    private enum class PressureInputRange(val value: Int, val res: Int) {
        N25_P25(0, R.string.mua_pressureco2_e_pressureinputrange_n25p25),
        N50_P50(1, R.string.mua_pressureco2_e_pressureinputrange_n50p50),
        N100_P100(2, R.string.mua_pressureco2_e_pressureinputrange_n100p100),
        N625_P625(3, R.string.mua_pressureco2_e_pressureinputrange_n625p625),
        N125_P125(4, R.string.mua_pressureco2_e_pressureinputrange_n125p125),
        P0_P375(5, R.string.mua_pressureco2_e_pressureinputrange_p0p375);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<PressureInputRange> {
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): PressureInputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: PressureInputRange,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }
            /**
             * Codes 3 and 4 require softwareVersion >= 710. P0_P375 and codes 0 to 2 fall to the
             * else branch and return true.
             */
            override fun isValid(element: PressureInputRange, device: Device): Boolean {
                return when(element){
                    PressureInputRange.N625_P625, PressureInputRange.N125_P125 -> device.softwareVersion >= 710
                    else -> true
                }
            }
            override fun enumValues() = values()
        }
    }

    /**
     * Imperial ranges for firmware 711 and later. Code 5 is P0_P15, and codes 0 to 4 match the
     * pre-711 imperial list.
     */
    private enum class PressureInputRangeImperial(val value: Int, val res: Int) {
        N01_P01(0, R.string.mua_pressureco2_e_pressureinputrange_n01p01),
        N02_P02(1, R.string.mua_pressureco2_e_pressureinputrange_n02p02),
        N04_P04(2, R.string.mua_pressureco2_e_pressureinputrange_n04p04),
        N025_P025(3, R.string.mua_pressureco2_e_pressureinputrange_n025p025),
        N05_P05(4, R.string.mua_pressureco2_e_pressureinputrange_n05p05),
        P0_P15(5, R.string.mua_pressureco2_e_pressureinputrange_p0p15);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<PressureInputRangeImperial> {
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): PressureInputRangeImperial? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: PressureInputRangeImperial,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }
            override fun isValid(element: PressureInputRangeImperial, device: Device): Boolean {
                return when(element){
                    PressureInputRangeImperial.N025_P025, PressureInputRangeImperial.N05_P05 -> device.softwareVersion >= 710
                    else -> true
                }
            }
            override fun enumValues() = values()
        }
    }

    /**
     * Values of the PressureInputVoltage register: code 0 for a 0 to 5 VDC input and code 1 for a
     * 1 to 5 VDC input. Any other code maps to null.
     */
    private enum class VoltageInputRange(val value: Int, val res: Int) {
        V_0_5(0, R.string.mua_pressureco2_e_voltageinputrange_0to5vdc),
        V_1_5(1, R.string.mua_pressureco2_e_voltageinputrange_1to5vdc);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<VoltageInputRange> {
            private val map = values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): VoltageInputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: VoltageInputRange,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }
            override fun enumValues() = values()
        }
    }




    /**
     * All wrappers are created before the section so that the hidden lambdas below can capture
     * sequenceTypeWrapper and read its current value each time visibility is evaluated.
     */
    override fun initializeSections() {
        // The base implementation runs first, and the section built here is then appended to
        // sections.
        super.initializeSections()

        // Wraps the VFDControlledByCO2 register through SequenceType, so enumValue is compared
        // against SequenceType constants in the hidden lambdas.
        val sequenceTypeWrapper = EnumSignedRegisterWrapper(device, "VFDControlledByCO2", SequenceType)
        val pressureSetpointWrapper = SignedRegisterWrapper(device, "PressureSetpoint")
        val pressureProportionalWrapper = SignedRegisterWrapper(device, "PressureProportional")
        val pressureIntegralWrapper = SignedRegisterWrapper(device, "PressureIntegral")
        // All four enum wrappers target the same PressureInputMode register. Only the one picked
        // below is bound to a row, so the register is edited through a single list of labels.
        val pressureInputRangePre711Wrapper = EnumSignedRegisterWrapper(device, "PressureInputMode", PressureInputRangePre711)
        val pressureInputRangePre711ImperialWrapper = EnumSignedRegisterWrapper(device, "PressureInputMode", PressureInputRangePre711Imperial)
        val pressureInputRangeWrapper = EnumSignedRegisterWrapper(device, "PressureInputMode", PressureInputRange)
        val pressureInputRangeImperialWrapper = EnumSignedRegisterWrapper(device, "PressureInputMode", PressureInputRangeImperial)
        // Range list depends on firmware version and on metric/imperial units
        val pressureInputRangePressureWrapper = if(device.softwareVersion < 711){
            // Firmware below 711 reaches this branch. For example, 710 gets the five-code pre-711
            // list, and codes 3 and 4 pass isValid there; 711 takes the else branch and gets the
            // six-code list.
            if(ConfigurationManager.useMetric){
                pressureInputRangePre711Wrapper
            }
            else{
                pressureInputRangePre711ImperialWrapper
            }
        } else {
            // ConfigurationManager.useMetric is read once here, so the chosen list stays fixed for
            // the rows built by this call.
            if(ConfigurationManager.useMetric){
                pressureInputRangeWrapper
            }
            else{
                pressureInputRangeImperialWrapper
            }
        }
        // The voltage range register does not depend on firmware or units, so a single wrapper
        // serves every device.
        val pressureInputRangeVoltageWrapper = EnumSignedRegisterWrapper(device, "PressureInputVoltage", VoltageInputRange)
        val co2SetpointWrapper = SignedRegisterWrapper(device, "CO2Setpoint")
        val co2ProportionalWrapper = SignedRegisterWrapper(device, "CO2Proportional")



        // One section holds both control sequences. The pressure rows use != and the CO2 rows use
        // == against PRESSURE_CONTROL, so for any sequence value exactly one of the two sets is
        // visible.
        sections.add(Section(
            getString(R.string.mua_pressureco2_sequence),
            SelectionElement{
                it.text = getString(R.string.mua_pressureco2_sequence_type)
                // This row edits the sequence type, and its value drives every hidden lambda that
                // follows.
                it.binding = sequenceTypeWrapper
            },
            SignedInputElement{
                it.text = getString(R.string.mua_pressureco2_sequence_setpoint)
                // Hidden unless the sequence is pressure control. A null enumValue also differs
                // from PRESSURE_CONTROL, so it hides the pressure rows too.
                it.hidden = {sequenceTypeWrapper.enumValue != SequenceType.PRESSURE_CONTROL}
                it.binding = pressureSetpointWrapper
            },
            SignedInputElement{
                it.text = getString(R.string.mua_pressureco2_sequence_proportional)
                it.hidden = {sequenceTypeWrapper.enumValue != SequenceType.PRESSURE_CONTROL}
                it.binding = pressureProportionalWrapper
            },
            SignedInputElement{
                it.text = getString(R.string.mua_pressureco2_sequence_integral)
                it.hidden = {sequenceTypeWrapper.enumValue != SequenceType.PRESSURE_CONTROL}
                it.binding = pressureIntegralWrapper
            },
            SelectionElement{
                it.text = getString(R.string.mua_pressureco2_sequence_inputrangepressure)
                it.hidden = {sequenceTypeWrapper.enumValue != SequenceType.PRESSURE_CONTROL}
                // Bound to whichever of the four range wrappers was chosen by firmware version and
                // units above.
                it.binding = pressureInputRangePressureWrapper
            },
            SelectionElement{
                it.text = getString(R.string.mua_pressureco2_sequence_inputrangevoltage)
                it.hidden = {sequenceTypeWrapper.enumValue != SequenceType.PRESSURE_CONTROL}
                // Shown alongside the other pressure rows, so the voltage range can only be edited
                // while pressure control is selected.
                it.binding = pressureInputRangeVoltageWrapper
            },
            SignedInputElement{
                // The CO2 rows reuse the setpoint and proportional labels of the pressure rows.
                // They appear for CO2 control, and also when enumValue is null, because only
                // PRESSURE_CONTROL hides them.
                it.text = getString(R.string.mua_pressureco2_sequence_setpoint)
                it.hidden = {sequenceTypeWrapper.enumValue == SequenceType.PRESSURE_CONTROL}
                it.binding = co2SetpointWrapper
            },
            SignedInputElement{
                it.text = getString(R.string.mua_pressureco2_sequence_proportional)
                // Uses the same condition as the CO2 setpoint row, so the two CO2 fields always
                // appear and disappear together.
                it.hidden = {sequenceTypeWrapper.enumValue == SequenceType.PRESSURE_CONTROL}
                it.binding = co2ProportionalWrapper
            }
        ))

    }
}
