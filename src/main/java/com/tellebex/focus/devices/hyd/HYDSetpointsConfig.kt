/*
 * Builds a device configuration screen made of setpoint sections. initializeSections wraps named
 * holding registers of the fragment's device in signed or enum wrappers. It then appends Sections
 * whose predicates read the HeatpumpSequence register to decide which groups appear, and each
 * group holds input or selection elements bound to those wrappers. The three enums convert between
 * raw register integers and localized labels through their companions, which are passed to the
 * enum wrappers as DeviceMappedEnum mappers. Some wrappers are bound in more than one section, so
 * those fields read and write the same register.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Uses device and sections from DeviceConfigCategoryFragment; all section content comes from
 * initializeSections, which calls super before adding anything.
 */
class HYDSetpointsConfig : DeviceConfigCategoryFragment() {
    /**
     * value is the integer stored in the PriorityMode register and res is the string resource used
     * as the label. This enum is public, while the other two are private.
     */
    enum class PriorityMode(val value: Int, val res: Int) {
        BASED_ON_OUTSIDE_TEMPERATURE(0, R.string.hyd_setpoints_e_prioritymode_basedonoutsidetemperature),
        BASED_ON_SETPOINT_OFFSET(1, R.string.hyd_setpoints_e_prioritymode_basedonsetpointoffset);

        companion object : DeviceMappedEnum<PriorityMode> {
            /**
             * The lookup table is built once from the declared entries, keyed by value; the values
             * are unique, so no entry overwrites another.
             */
            private val map: Map<Int, PriorityMode> = values().associateBy { it.value }

            /**
             * Integers with no entry give null, e.g. 2 or -1, so callers must handle an unmapped
             * register value.
             */
            fun fromInt(type: Int): PriorityMode? = map[type]

            /**
             * linkedWrappers is ignored, so the mapping depends only on the raw register value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): PriorityMode? = fromInt(deviceValue)
            /**
             * Writing sends the declared value back, e.g. BASED_ON_SETPOINT_OFFSET becomes 1.
             */
            override fun toDeviceValue(value: PriorityMode, linkedWrappers: Map<String, Wrapper>): Int = value.value

            /**
             * Supplies the full list of choices in declaration order.
             */
            override fun enumValues(): Array<PriorityMode> = values()
        }

        /**
         * The label is resolved from application resources each time it is requested, so it
         * follows the current locale; MainApplication.resources must be available before any call.
         */
        override fun toString(): String = MainApplication.resources.getString(this.res)
    }
    /**
     * Register codes for the math offset selectors: 0 means NONE and 1 to 5 pick MATH_1 to MATH_5.
     * The hot and cold offset registers share this mapping.
     */
    private enum class AdjustUsing(val value: Int, val res: Int) {
        NONE(0, R.string.hyd_setpoints_e_adjustusing_none),
        MATH_1(1, R.string.hyd_setpoints_e_adjustusing_math1),
        MATH_2(2, R.string.hyd_setpoints_e_adjustusing_math2),
        MATH_3(3, R.string.hyd_setpoints_e_adjustusing_math3),
        MATH_4(4, R.string.hyd_setpoints_e_adjustusing_math4),
        MATH_5(5, R.string.hyd_setpoints_e_adjustusing_math5);

        companion object : DeviceMappedEnum<AdjustUsing> {
            /**
             * Keyed by value; fromInt returns null for codes outside 0..5, e.g. 6.
             */
            private val map: Map<Int, AdjustUsing> = values().associateBy { it.value }

            fun fromInt(type: Int): AdjustUsing? = map[type]

            /**
             * Same value-only mapping as PriorityMode, with linkedWrappers unused.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): AdjustUsing? = fromInt(deviceValue)
            override fun toDeviceValue(value: AdjustUsing, linkedWrappers: Map<String, Wrapper>): Int = value.value

            override fun enumValues(): Array<AdjustUsing> = values()
        }

        override fun toString(): String = MainApplication.resources.getString(this.res)
    }
    /**
     * Numbering here starts MATH_1 at 0 and puts OFF at 5, unlike AdjustUsing. A raw value of 1
     * therefore reads as MATH_1 in AdjustUsing but MATH_2 in Condition, and the two companions
     * must not be swapped.
     */
    private enum class Condition(val value: Int, val res: Int) {
        MATH_1(0, R.string.hyd_setpoints_e_condition_math1),
        MATH_2(1, R.string.hyd_setpoints_e_condition_math2),
        MATH_3(2, R.string.hyd_setpoints_e_condition_math3),
        MATH_4(3, R.string.hyd_setpoints_e_condition_math4),
        MATH_5(4, R.string.hyd_setpoints_e_condition_math5),
        OFF(5, R.string.hyd_setpoints_e_condition_off);

        companion object : DeviceMappedEnum<Condition> {
            /**
             * Codes outside 0..5 are absent from the table and read as null.
             */
            private val map: Map<Int, Condition> = values().associateBy { it.value }

            fun fromInt(type: Int): Condition? = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): Condition? = fromInt(deviceValue)
            /**
             * Writing OFF stores 5, not 0.
             */
            override fun toDeviceValue(value: Condition, linkedWrappers: Map<String, Wrapper>): Int = value.value

            override fun enumValues(): Array<Condition> = values()
        }

        override fun toString(): String = MainApplication.resources.getString(this.res)
    }

    /**
     * Creates every wrapper up front and then appends sections in screen order. Several sections
     * share one wrapper instance, so the wrappers must exist before any Section is built.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Each wrapper is tied to the device and addressed by the register name string; a misspelt
        // name is not detected here.
        val coldWaterTankOutsideAirMin = SignedRegisterWrapper(device, "ColdOutTempMin")
        val coldWaterTankOutsideAirMax = SignedRegisterWrapper(device, "ColdOutTempMax")
        val coldWaterTankWaterMax = SignedRegisterWrapper(device, "ColdReturnTempMax")
        val coldWaterTankWaterMin = SignedRegisterWrapper(device, "ColdReturnTempMin")
        val coldWaterTankDifferential = SignedRegisterWrapper(device, "ColdDifferential")
        val hotWaterTankOutsideAirMin = SignedRegisterWrapper(device, "HotOutTempMin")
        val hotWaterTankOutsideAirMax = SignedRegisterWrapper(device, "HotOutTempMax")
        val hotWaterTankWaterMax = SignedRegisterWrapper(device, "HotReturnTempMax")
        val hotWaterTankWaterMin = SignedRegisterWrapper(device, "HotReturnTempMin")
        val hotWaterTankDifferential = SignedRegisterWrapper(device, "HotDifferential")
        // The enum wrapper gets the companion object so it can turn the raw register into a
        // PriorityMode and back.
        val priorityPriorityMode = EnumSignedRegisterWrapper(device, "PriorityMode",
            PriorityMode.Companion
        )
        val priorityTemperatureValue = SignedRegisterWrapper(device, "PriorityOutsideTemp")
        val prioritySetpointOffsetBlocks = SignedRegisterWrapper(device, "PriorityBlockSize")
        // The hot and cold math offset selectors use the same AdjustUsing mapping on different
        // registers.
        val mathAdjustHotSetpointUsing = EnumSignedRegisterWrapper(device, "HotReturnMathOffset",
            AdjustUsing.Companion
        )
        val mathAdjustColdSetpointUsing = EnumSignedRegisterWrapper(device, "ColdReturnMathOffset",
            AdjustUsing.Companion
        )
        // Pump 3 selection uses the Condition numbering, where 5 is OFF.
        val pump3ActivateC3BasedOn = EnumSignedRegisterWrapper(device, "Pump3MathSelect",
            Condition.Companion
        )
        val pump3Setpoint = SignedRegisterWrapper(device, "Pump3Setpoint")
        val pump3Differential = SignedRegisterWrapper(device, "Pump3Differential")
        val limitsPrimaryLoopMin = SignedRegisterWrapper(device, "SupplyLimitCold")
        val limitsPrimaryLoopMax = SignedRegisterWrapper(device, "SupplyLimitHot")
        val limitsStopC3WhenAbove = SignedRegisterWrapper(device, "OutTempHeatCutoff")
        val limitsStopC4WhenBelow = SignedRegisterWrapper(device, "OutTempColdCutoff")
        // These two wrappers name WinterHotSP and WinterHotDifferential, the same registers as
        // winterModeHotTankSP and winterModeHotTankDiff, so the domestic tank fields and the
        // winter hot tank fields show and edit the same values.
        val domesticTankSetpoint = SignedRegisterWrapper(device, "WinterHotSP")
        val domesticTankDifferential = SignedRegisterWrapper(device, "WinterHotDifferential")
        val changeoverOutsideTemp = SignedRegisterWrapper(device, "ChangeoverTemp")
        val changeoverDiff = SignedRegisterWrapper(device, "ChangeoverDifferential")
        val summerModeColdTankSP = SignedRegisterWrapper(device, "SummerColdSP")
        val summerModeColdTankDiff = SignedRegisterWrapper(device, "SummerColdDifferential")
        val summerModeHotTankSP = SignedRegisterWrapper(device, "SummerHotSP")
        val summerModeHotTankDiff = SignedRegisterWrapper(device, "SummerHotDifferential")
        val winterModeColdTankSp = SignedRegisterWrapper(device, "WinterColdSP")
        val winterModeColdTankDiff = SignedRegisterWrapper(device, "WinterColdDifferential")
        val winterModeHotTankSP = SignedRegisterWrapper(device, "WinterHotSP")
        val winterModeHotTankDiff = SignedRegisterWrapper(device, "WinterHotDifferential")
        val winterModeAuxHeatStartWhenBelowSPFor = SignedRegisterWrapper(device, "EmergencyHeatActivationTime")
        val winterModeAuxHeatStartWhenNoProofFor = SignedRegisterWrapper(device, "PumpProofAbsenceDelay")
        // MinGeoTemp backs the single field of the limit section.
        val limitStopC3C4WhenBelow = SignedRegisterWrapper(device, "MinGeoTemp")

        // Each section is only shown for the heat pump sequences it applies to.
        sections.add(Section(getString(R.string.hyd_setpoints_coldwatertank), {
            // The safe call and safe cast give null when the register is missing or its value is
            // not a SignedRegisterValue, and the check below then hides the section.
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Sequences 1, 2 and 4 or higher show the cold tank group; 0, 3 and a missing register
            // hide it.
            temp != null && temp.value != 0 && temp.value != 3
        }, arrayOf (
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_outsideairmin)
                it.binding = coldWaterTankOutsideAirMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_outsideairmax)
                it.binding = coldWaterTankOutsideAirMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_watermax)
                it.binding = coldWaterTankWaterMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_watermin)
                it.binding = coldWaterTankWaterMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_differential)
                it.binding = coldWaterTankDifferential
            },
        )))
        sections.add(Section(getString(R.string.hyd_setpoints_hotwatertank), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // 0 to 2 hide the hot tank group. A value of 3 or higher, or any negative value, shows
            // it, so 3 shows hot but not cold.
            temp != null && temp.value !in 0..2
        }, arrayOf (
            SignedInputElement {
                // These fields reuse the cold tank labels; only the bound wrappers differ.
                it.text = getString(R.string.hyd_setpoints_tank_outsideairmin)
                it.binding = hotWaterTankOutsideAirMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_outsideairmax)
                it.binding = hotWaterTankOutsideAirMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_watermax)
                it.binding = hotWaterTankWaterMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_watermin)
                it.binding = hotWaterTankWaterMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_differential)
                it.binding = hotWaterTankDifferential
            },
        )))

        sections.add(Section(getString(R.string.hyd_setpoints_priority), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Any sequence except 0 shows the priority group, provided the register is present and
            // signed.
            temp != null && temp.value != 0
        }, arrayOf (
            SelectionElement {
                it.text = getString(R.string.hyd_setpoints_priority_prioritymode)
                it.binding = priorityPriorityMode
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_priority_outsidetemp)
                // The hidden rule is built from the priority mode wrapper, so whether this field
                // shows can follow the mode selected above.
                it.hidden = HYDSetpointsConfigPriorityNotOutsideTemperature(priorityPriorityMode)
                it.binding = priorityTemperatureValue
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_priority_blocksize)
                // The block size field gets a separate rule from the same wrapper.
                it.hidden = HYDSetpointsConfigPriorityNotSetpointOffset(priorityPriorityMode)
                it.binding = prioritySetpointOffsetBlocks
            },
        )))

        sections.add(Section(getString(R.string.hyd_setpoints_math), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Only sequences 4 and above, or negatives, show the math group; 0 to 3 hide it.
            temp != null && temp.value !in 0..3
        }, arrayOf (
            SelectionElement {
                it.text = getString(R.string.hyd_setpoints_math_adjusthotsetpointusing)
                // The lambda runs against the live register map, so the selector disappears when
                // the device has no HotReturnMathOffset register even while the section is
                // visible.
                it.hidden = { device.holdingRegister("HotReturnMathOffset") == null }
                it.binding = mathAdjustHotSetpointUsing
            },
            SelectionElement {
                it.text = getString(R.string.hyd_setpoints_math_adjustcoldsetpointusing)
                // The cold selector is hidden on its own register, independently of the hot one.
                it.hidden = { device.holdingRegister("ColdReturnMathOffset") == null }
                it.binding = mathAdjustColdSetpointUsing
            },
        )))

        sections.add(Section(getString(R.string.hyd_setpoints_pump3), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Shown for sequence 0 and for 4 or higher; 1 to 3 hide pump 3 settings.
            temp != null && temp.value !in 1..3
        }, arrayOf(
                SelectionElement {
                    // No hidden rule here, so all three pump 3 fields show whenever the section
                    // does.
                    it.text = getString(R.string.hyd_setpoints_pump3_activatec3basedon)
                    it.binding = pump3ActivateC3BasedOn
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_pump3_setpoint)
                    it.binding = pump3Setpoint
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_pump3_differential)
                    it.binding = pump3Differential                 },
        )))

        sections.add(Section(getString(R.string.hyd_setpoints_limits), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Same range test as the math group: shown only outside 0..3.
            temp != null && temp.value !in 0..3
        }, arrayOf (
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_limits_primaryloopmin)
                // Each limit field is hidden when its own register is missing, so a visible
                // section may still show only some of these fields.
                it.hidden = { device.holdingRegister("SupplyLimitCold") == null }
                it.binding = limitsPrimaryLoopMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_limits_primaryloopmax)
                it.hidden = { device.holdingRegister("SupplyLimitHot") == null }
                it.binding = limitsPrimaryLoopMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_limits_stopc3whenabove)
                it.hidden = { device.holdingRegister("OutTempHeatCutoff") == null }
                it.binding = limitsStopC3WhenAbove
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_limits_stopc3whenbelow)
                it.hidden = { device.holdingRegister("OutTempColdCutoff") == null }
                it.binding = limitsStopC4WhenBelow
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_limits_stopc4whenbelow)
                it.hidden = { device.holdingRegister("OutTempColdCutoff") == null }
                it.binding = limitsStopC4WhenBelow
            },
        )))

        sections.add(Section(getString(R.string.hyd_setpoints_changeover), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Every sequence except 4 shows changeover, and the summer mode, winter mode and limit
            // groups below use the same rule.
            temp != null && temp.value != 4
        }, arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_changeover_outsidetemp)
                    it.binding = changeoverOutsideTemp
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_changeover_differential)
                    it.binding = changeoverDiff
                 },
        )))

        // Summer settings are four plain fields with no hidden rules, shown on the same sequences
        // as changeover.
        sections.add(Section(getString(R.string.hyd_setpoints_summermode), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            temp != null && temp.value != 4
        }, arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_coldtanksetpoint)
                    it.binding = summerModeColdTankSP
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_coldtankdifferential)
                    it.binding = summerModeColdTankDiff
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_hottanksetpoint)
                    it.binding = summerModeHotTankSP
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_hottankdifferential)
                    it.binding = summerModeHotTankDiff
                 },
        )))

        // Winter mode adds two timing fields after the tank setpoints. The hot tank pair shares
        // registers with the domestic tank group.
        sections.add(Section(getString(R.string.hyd_setpoints_wintermode), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            temp != null && temp.value != 4
        }, arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_coldtanksetpoint)
                    it.binding = winterModeColdTankSp
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_coldtankdifferential)
                    it.binding = winterModeColdTankDiff
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_hottanksetpoint)
                    it.binding = winterModeHotTankSP
                },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_mode_hottankdifferential)
                    it.binding = winterModeHotTankDiff
                },
                SignedInputElement {
                    // Bound to EmergencyHeatActivationTime; the unit comes from the register and
                    // is not converted here.
                    it.text = getString(R.string.hyd_setpoints_wintermode_auxheatstartwhenbelowspfor)
                    it.binding = winterModeAuxHeatStartWhenBelowSPFor
                 },
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_wintermode_auxheatstartwhennoprooffor)
                    it.binding = winterModeAuxHeatStartWhenNoProofFor
                }
        )))

        // A single field group with the same visibility as changeover.
        sections.add(Section(getString(R.string.hyd_setpoints_limit), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            temp != null && temp.value != 4
        }, arrayOf(
                SignedInputElement {
                    it.text = getString(R.string.hyd_setpoints_limit_stopc3c4whenbelow)
                    it.binding = limitStopC3C4WhenBelow
                }
        )))

        // The buffer tank group binds the hot water tank wrappers, so on sequences where both
        // groups show, both display and change the same HotOutTemp and HotReturnTemp registers.
        sections.add(Section(getString(R.string.hyd_setpoints_buffertank), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Hidden only for sequence 5 or a missing or non-signed register; sequence 3, for
            // example, shows both this group and the hot tank group.
            temp != null && temp.value != 5
        }, arrayOf (
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_outsideairmin)
                it.binding = hotWaterTankOutsideAirMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_outsideairmax)
                it.binding = hotWaterTankOutsideAirMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_watermax)
                it.binding = hotWaterTankWaterMax
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_watermin)
                it.binding = hotWaterTankWaterMin
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_differential)
                it.binding = hotWaterTankDifferential
            }
        )))

        // Domestic tank fields are bound to the WinterHot registers, so they mirror the winter
        // mode hot tank values.
        sections.add(Section(getString(R.string.hyd_setpoints_domestictank), {
            val temp = device.holdingRegister("HeatpumpSequence")?.value as? SignedRegisterValue

            // Same rule as the buffer tank: every sequence except 5 shows it.
            temp != null && temp.value != 5
        }, arrayOf (
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_domestictank_setpoint)
                it.binding = domesticTankSetpoint
            },
            SignedInputElement {
                it.text = getString(R.string.hyd_setpoints_tank_differential)
                it.binding = domesticTankDifferential
            }
        )))
    }
}
