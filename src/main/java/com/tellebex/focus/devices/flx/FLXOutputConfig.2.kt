package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum

// Nested enums for the FLX output settings. Each enum maps device integer values to display
// strings and offers lookup by value.
class FLXOutputConfig : DeviceConfigCategoryFragment() {
    override fun getLayoutRes(): Int = R.layout.flx_generic_list_fragment_layout
    override fun getTitleRes(): Int = R.string.category_name_output

    /**
     * Accepts device values 0 to 2 only; any other value decodes to null.
     */
    private enum class AnalogOutputRangePre720(
        val value: Int,
        val res: Int
    ) {
        VDC_0_10(0, R.string.flx_output_e_analogoutputrange_0to10vdc),
        VDC_2_10(1, R.string.flx_output_e_analogoutputrange_2to10vdc),
        VDC_0_5(2, R.string.flx_output_e_analogoutputrange_0to5vdc);

        override fun toString(): String {
            // Looks the label up in the application resources on every call, so the text follows
            // the current resource configuration rather than the constant's name.
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<AnalogOutputRangePre720> {
            /**
             * associateBy keeps the last constant for a repeated key, so every value in an enum
             * like this must be unique or an earlier constant can no longer be reached from a
             * device value.
             */
            private val map = values().associateBy(AnalogOutputRangePre720::value)
            /**
             * Returns null for any integer not declared above. For example, 3 gives null here,
             * while AnalogOutputRange maps 3 to CUSTOM.
             */
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): AnalogOutputRangePre720? {
                // linkedWrappers is ignored, so how this field decodes depends only on its raw
                // value and never on other settings.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: AnalogOutputRangePre720,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                // Writes back the declared integer, so fromDeviceValue(toDeviceValue(x)) returns x
                // for every constant.
                return value.value
            }

            override fun enumValues(): Array<AnalogOutputRangePre720> {
                // Returns the constants in declaration order, so reordering the entries changes
                // the order they are listed in.
                return values()
            }
        }
    }

    private enum class AnalogOutputRange(
        val value: Int,
        val res: Int
    ) {
        VDC_0_10(0, R.string.flx_output_e_analogoutputrange_0to10vdc),
        VDC_2_10(1, R.string.flx_output_e_analogoutputrange_2to10vdc),
        VDC_0_5(2, R.string.flx_output_e_analogoutputrange_0to5vdc),
        /**
         * CUSTOM (3) exists only in this set. Entries 0–2 keep the same device values and labels
         * as AnalogOutputRangePre720, so those values read the same under either enum.
         */
        CUSTOM(3, R.string.flx_output_e_analogoutputrange_custom);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<AnalogOutputRange> {
            private val map = values().associateBy(AnalogOutputRange::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): AnalogOutputRange? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: AnalogOutputRange,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<AnalogOutputRange> {
                return values()
            }
        }
    }

    private enum class SetupOutputContactAction(
        val value: Int,
        val res: Int
    ) {
        ON_WHEN_CONTACT_CLOSED(0, R.string.flx_output_e_setupoutputcontactaction_onwhencontactclosed),
        ON_WHEN_CONTACT_OPEN(1, R.string.flx_output_e_setupoutputcontactaction_onwhencontactopen);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<SetupOutputContactAction> {
            private val map = values().associateBy(SetupOutputContactAction::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetupOutputContactAction? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SetupOutputContactAction,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SetupOutputContactAction> {
                return values()
            }
        }
    }

    private enum class SetupOutputContactActionOcc(
        val value: Int,
        val res: Int
    ) {
        ON_WHEN_UNOCCUPIED(0, R.string.flx_output_e_setupoutputcontactactionocc_onwhenunoccupied),
        ON_WHEN_OCCUPIED(1, R.string.flx_output_e_setupoutputcontactactionocc_onwhenoccupied);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<SetupOutputContactActionOcc> {
            private val map = values().associateBy(SetupOutputContactActionOcc::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetupOutputContactActionOcc? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SetupOutputContactActionOcc,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SetupOutputContactActionOcc> {
                return values()
            }
        }
    }

    private enum class SetupOutputContactActionOn(
        val value: Int,
        val res: Int
    ) {
        ON_WHEN_OFF(0, R.string.flx_output_e_setupoutputcontactactionocc_onwhenoff),
        ON_WHEN_ON(1, R.string.flx_output_e_setupoutputcontactactionocc_onwhenon);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<SetupOutputContactActionOn> {
            private val map = values().associateBy(SetupOutputContactActionOn::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): SetupOutputContactActionOn? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: SetupOutputContactActionOn,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<SetupOutputContactActionOn> {
                return values()
            }
        }
    }

    /**
     * Only 0 and 1 are mapped; any other device value decodes to null.
     */
    private enum class BindingActivate(val value: Int, val res: Int) {
        DEACTIVATE(0, R.string.flx_output_e_bindingactivate_deactivate),
        ACTIVATE(1, R.string.flx_output_e_bindingactivate_activate);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<BindingActivate> {
            private val map = values().associateBy(BindingActivate::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): BindingActivate? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: BindingActivate,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<BindingActivate> {
                return values()
            }
        }
    }

    private enum class BindingCondition(val value: Int, val res: Int) {
        OFF(0, R.string.flx_output_e_bindingcondition_off),
        ON(1, R.string.flx_output_e_bindingcondition_on);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<BindingCondition> {
            private val map = values().associateBy(BindingCondition::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): BindingCondition? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: BindingCondition,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<BindingCondition> {
                return values()
            }
        }
    }

    /**
     * Unlike the other enums here this one is public, so code outside this fragment can map
     * binding types with it.
     */
    enum class BindingType(val value: Int, val res: Int) {
        LOCAL_OUTPUT(0, R.string.flx_output_e_bindingtype_localoutput),
        LOCAL_INPUT(1, R.string.flx_output_e_bindingtype_localinput),
        NETWORK_VARIABLE(2, R.string.flx_output_e_bindingtype_networkvariable);

        override fun toString(): String {
            return MainApplication.getResources().getString(res)
        }

        companion object : DeviceMappedEnum<BindingType> {
            private val map = values().associateBy(BindingType::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>?
            ): BindingType? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: BindingType,
                linkedWrappers: Map<String, Wrapper>?
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<BindingType> {
                return values()
            }
        }
    }

}
