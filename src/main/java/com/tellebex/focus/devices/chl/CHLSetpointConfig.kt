/*
 * Builds the chiller setpoint configuration screen as one section: a mode selector followed by
 * numeric inputs, each shown only for the mode it belongs to. Register wrappers are created once
 * in initializeSections, and the element lambdas read them whenever they are evaluated. The same
 * wrapper is bound to several elements: return and outside temperature share the temperature
 * scale, and all five math modes share the percent scale. SetpointMode's companion converts
 * between device integers and enum constants for the selector's wrapper. Changing the mode runs
 * onUpdated, which may rewrite the percent scale.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.flx.CustomSignedRegisterWrapper
import com.tellebex.focus.focus.Register
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class CHLSetpointConfig : DeviceConfigCategoryFragment() {

    /**
     * Each constant pairs the integer stored in the device register with a string resource for its
     * label. The device values run from 0 to 7 with no gaps.
     */
    enum class SetpointMode(val value: Int, val res: Int) {
        FIXED(0, R.string.chl_setpoint_e_setpointmode_fixed),
        RESET_ON_RETURN_TEMP(1, R.string.chl_setpoint_e_setpointmode_resetonreturntemp),
        RESET_ON_OUTSIDE_TEMP(2, R.string.chl_setpoint_e_setpointmode_resetonoutsidetemp),
        RESET_ON_MATH_1(3, R.string.chl_setpoint_e_setpointmode_resetonmath1),
        RESET_ON_MATH_2(4, R.string.chl_setpoint_e_setpointmode_resetonmath2),
        RESET_ON_MATH_3(5, R.string.chl_setpoint_e_setpointmode_resetonmath3),
        RESET_ON_MATH_4(6, R.string.chl_setpoint_e_setpointmode_resetonmath4),
        RESET_ON_MATH_5(7, R.string.chl_setpoint_e_setpointmode_resetonmath5);

        /**
         * The label is read from application resources, so selection lists show the localized text
         * instead of the constant name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<SetpointMode> {
            /**
             * The map is keyed by device integer. An unknown integer, for example 8, gives null
             * from fromInt, and fromDeviceValue passes that null on.
             */
            private val map = values().associateBy(SetpointMode::value)
            fun fromInt(type: Int) = map[type]

            /**
             * The linkedWrappers map is ignored in both directions, so the conversion depends only
             * on the integer or the constant.
             */
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): SetpointMode? {
                return fromInt(deviceValue)
            }
            override fun toDeviceValue(
                value: SetpointMode,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }
            /**
             * Returns all eight constants in declaration order, as values() does.
             */
            override fun enumValues(): Array<SetpointMode> {
                return values()
            }
        }
    }

    override fun initializeSections() {
        super.initializeSections()

        // The wrappers are locals captured by the element lambdas below, so each hidden check and
        // onUpdated sees the wrapper's current value rather than a copy taken at setup.
        val dev = device
        // The companion object is passed as the DeviceMappedEnum, so this wrapper converts the raw
        // register integer to a SetpointMode.
        val setpointMode = EnumSignedRegisterWrapper(dev, "SetpointMode", SetpointMode.Companion)
        // The temperature and percent wrappers name the same ScaleMin and ScaleMax registers. They
        // differ in units and in the fourth argument (100 versus 1), and only the percent pair
        // passes the -100 and 100 limits.
        val scaleTempMin = CustomSignedRegisterWrapper(dev, "ScaleMin", Register.Units.DEG_C, 100)
        val scaleTempMax = CustomSignedRegisterWrapper(dev, "ScaleMax", Register.Units.DEG_C, 100)
        val scalePercentMin = CustomSignedRegisterWrapper(dev, "ScaleMin", Register.Units.PERCENT, 1, -100, 100)
        val scalePercentMax = CustomSignedRegisterWrapper(dev, "ScaleMax", Register.Units.PERCENT, 1, -100, 100)
        // In FIXED mode supplyTempMin is edited as the setpoint. In every other mode it is edited
        // as the target minimum.
        val supplyTempMin = SignedRegisterWrapper(dev, "SupplyTempMin")
        val supplyTempMax = SignedRegisterWrapper(dev, "SupplyTempMax")
        val chillerDiff = SignedRegisterWrapper(dev, "ChillerDiff")

        sections.add(
            Section(getString(R.string.chl_setpoint_chillertarget),
                SelectionElement()
                { text = getString(R.string.chl_setpoint_chillertarget_setpointmode)
                    binding = setpointMode
                    // In a math reset mode, an out-of-range percent scale is reset to -100..100
                    onUpdated = {
                        if (listOf(
                                SetpointMode.RESET_ON_MATH_1,
                                SetpointMode.RESET_ON_MATH_2,
                                SetpointMode.RESET_ON_MATH_3,
                                SetpointMode.RESET_ON_MATH_4,
                                SetpointMode.RESET_ON_MATH_5
                            ).contains(setpointMode.enumValue)) {
                                // The bounds come from each wrapper's own minValue and maxValue.
                                // If any single value is out of range, both are overwritten. For
                                // example, a max of 150 against a limit of 100 resets the pair to
                                // -100 and 100, even when the min was valid.
                                if (scalePercentMin.signedValue < scalePercentMin.minValue ||
                                    scalePercentMin.signedValue > scalePercentMin.maxValue ||
                                    scalePercentMax.signedValue < scalePercentMax.minValue ||
                                    scalePercentMax.signedValue > scalePercentMax.maxValue) {
                                    scalePercentMin.signedValue = -100;
                                    scalePercentMax.signedValue =  100;
                                }
                            }
                        }
                },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_setpoint)
                    // This element and the target-minimum element below are hidden under opposite
                    // conditions. For any non-null mode, exactly one of them shows supplyTempMin.
                    hidden = { setpointMode.enumValue != SetpointMode.FIXED }
                    binding = supplyTempMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_returntempmin)
                    // The return-temperature and outside-temperature pairs bind the same
                    // scaleTempMin and scaleTempMax. The modes exclude each other, so at most one
                    // pair is visible at a time.
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_RETURN_TEMP }                    
                    binding = scaleTempMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_returntempmax)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_RETURN_TEMP }
                    binding = scaleTempMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_outsidetempmin)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_OUTSIDE_TEMP }
                    binding = scaleTempMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_outsidetempmax)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_OUTSIDE_TEMP }                    
                    binding = scaleTempMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math1min)
                    // Each math mode has its own labels over the shared percent wrappers. A value
                    // entered under one math mode is therefore what another math mode displays.
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_1 }                    
                    binding = scalePercentMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math1max)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_1 }                    
                    binding = scalePercentMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math2min)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_2 }                    
                    binding = scalePercentMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math2max)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_2 }                    
                    binding = scalePercentMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math3min)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_3 }                    
                    binding = scalePercentMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math3max)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_3 }                    
                    binding = scalePercentMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math4min)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_4 }                    
                    binding = scalePercentMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math4max)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_4 }                    
                    binding = scalePercentMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math5min)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_5 }                    
                    binding = scalePercentMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_math5max)
                    hidden = { setpointMode.enumValue != SetpointMode.RESET_ON_MATH_5 }                    
                    binding = scalePercentMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_targettempmin)
                    // If the device reports an unknown mode, enumValue is null. Every
                    // mode-specific field is then hidden, since each uses !=, while the target min
                    // and max still show, since null is not FIXED.
                    hidden = { setpointMode.enumValue == SetpointMode.FIXED }
                    binding = supplyTempMin },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_targettempmax)
                    // supplyTempMax only shows in the reset modes, because the fixed mode edits
                    // just the single setpoint.
                    hidden = { setpointMode.enumValue == SetpointMode.FIXED }
                    binding = supplyTempMax },
                SignedInputElement() { text = getString(R.string.chl_setpoint_chillertarget_differential)
                    binding = chillerDiff }
            )
        )
    }
}
