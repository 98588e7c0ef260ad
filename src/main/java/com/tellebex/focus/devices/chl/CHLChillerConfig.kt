/*
 * Builds the chiller configuration screen as two sections of table elements, each bound through a
 * wrapper to a named device register. The first section covers chiller setup and the second covers
 * temperature limits. Several registers are bound by more than one wrapper: QtyChillerStages
 * through three stage enums and LockOutTrigDelay through a switch and an input. The hidden lambdas
 * read hardwareVersion and the current values of other wrappers, so each element's visibility
 * depends on related settings. The onUpdated callbacks rewrite dependent register values after a
 * change, and the nested enums convert between raw register numbers and localized labels through
 * DeviceMappedEnum.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedRegisterWrapper

class CHLChillerConfig : DeviceConfigCategoryFragment() {

    /**
     * Calls super first, so anything the parent adds to sections comes before the two sections
     * appended here.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Besides its own selector, this wrapper decides whether the whole limits section is
        // shown.
        val chillerType = EnumSignedRegisterWrapper(device, "ChillerType", ChillerType)
        val qtyChillers =
            EnumSignedRegisterWrapper(device, "QtyChillers", NumberOfChillers)
        // The three wrappers below all read and write the same QtyChillerStages register, each
        // with a different set of options. For any hardware version and chiller count, the hidden
        // lambdas leave at most one of their selectors visible.
        val qtyChillerStages =
            EnumSignedRegisterWrapper(device, "QtyChillerStages", NumberOfStages)
        // Used only on hardware below 30 with one chiller, where raw stage values 1 to 3 map to
        // ONE to THREE. A raw 4 maps to null here.
        val qtyChillerStagesMax3 =
            EnumSignedRegisterWrapper(device, "QtyChillerStages", NumberOfStagesMax3)
        // Used only on hardware 30 and above with two chillers, where raw values 1 and 2 are the
        // only mapped options.
        val qtyChillerStagesMax2 =
            EnumSignedRegisterWrapper(device, "QtyChillerStages", NumberOfStagesMax2)
        val chillerMinOnTime = SignedRegisterWrapper(device, "ChillerMinOnTime")
        val chillerMinOffTime = SignedRegisterWrapper(device, "ChillerMinOffTime")
        val interStgActivDelay = SignedRegisterWrapper(device, "InterStgActivDelay")
        val interStgDeactDelay = SignedRegisterWrapper(device, "InterStgDeactDelay")
        val chillerLeadLagSeq =
            EnumSignedRegisterWrapper(device, "ChillerLeadLagSeq", LeadLagMode)
        // This is the only unsigned register on the screen, and it feeds the fixed run time input.
        val chillerLeadLagFixedMin = UnsignedRegisterWrapper(device, "ChillerLeadLagFixedMin")
        val blockChillWhenFrzPrtc = SignedRegisterWrapper(device, "BlockChillWhenFrzPrtc")
        val lcwStageDownLim = SignedRegisterWrapper(device, "LCWStageDownLim")
        val ecwEmrgHiLim = SignedRegisterWrapper(device, "ECWEmrgHiLim")
        val lcwEmrgHiLim = SignedRegisterWrapper(device, "LCWEmrgHiLim")
        val lockOutTrigDelay = SignedRegisterWrapper(device, "LockOutTrigDelay")
        // Captured once when the sections are built and then updated by the lockout switch
        // callback. Keeping it lets the callback tell a change from 0 to 1 apart from a value that
        // was already nonzero.
        var oldLockOutTrigDelay = lockOutTrigDelay.signedValue

        sections.add(
            Section(getString(R.string.chl_chiller_setup),
                SelectionElement() {
                    this.text = getString(R.string.chl_chiller_setup_chillertype)
                    this.binding = chillerType
                }
                , // Chiller type is water cooled or air cooled
                SelectionElement() {
                    text = getString(R.string.chl_chiller_setup_numberofchillers)
                    binding = qtyChillers
                    // Caps the shared stage register whenever two chillers are chosen: at raw 2 on
                    // hardware 30 and above, and at raw 1 on older hardware. For example, on
                    // hardware 30, raw stages 4 followed by a switch to TWO chillers becomes raw
                    // 2, so the two-option selector shows TWO instead of an unmapped value. With
                    // one chiller, nothing is changed.
                    onUpdated = {
                        if (device.hardwareVersion >= 30) {
                            if (qtyChillers.enumValue == NumberOfChillers.TWO && qtyChillerStages.signedValue > 2) {
                                qtyChillerStages.signedValue = 2
                            }
                        } else {
                            if (qtyChillers.enumValue == NumberOfChillers.TWO && qtyChillerStages.signedValue > 1) {
                                qtyChillerStages.signedValue = 1
                            }
                        }
                    }
                } // Number of chillers
                ,
                SelectionElement() {
                    text = getString(R.string.chl_chiller_setup_numberofstages)
                    // Shown only on hardware 30 and above with one chiller, offering all four
                    // stage options.
                    hidden = { device.hardwareVersion < 30 || (qtyChillers.enumValue == NumberOfChillers.TWO) }
                    binding = qtyChillerStages
                } // Number of stages per chiller
                ,
                SelectionElement() {
                    text = getString(R.string.chl_chiller_setup_numberofstages)
                    // Shown only on hardware below 30 when the chiller count is not TWO. With two
                    // chillers on older hardware, all three stage selectors are hidden and
                    // onUpdated holds the register at 1.
                    hidden = { device.hardwareVersion >= 30 || (qtyChillers.enumValue == NumberOfChillers.TWO) }
                    binding = qtyChillerStagesMax3
                } // Number of stages per chiller
                ,
                SelectionElement() {
                    text = getString(R.string.chl_chiller_setup_numberofstages)
                    // Shown only on hardware 30 and above when the chiller count is not ONE, which
                    // matches the cap of 2 that onUpdated enforces.
                    hidden = { device.hardwareVersion < 30 || (qtyChillers.enumValue == NumberOfChillers.ONE) }
                    binding = qtyChillerStagesMax2
                } // Number of stages per chiller
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_setup_minontime)
                    binding = chillerMinOnTime
                } // Minimum on time
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_setup_minofftime)
                    binding = chillerMinOffTime
                } // Minimum off time
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_setup_interstageactdelay)
                    // Hidden only for one chiller with one stage, where the raw values are 1 and
                    // 1. Any second chiller or second stage brings it back. The stage check uses
                    // the four-option wrapper, so it reads the shared register the same way on
                    // every hardware version.
                    hidden = { qtyChillers.enumValue == NumberOfChillers.ONE && qtyChillerStages.enumValue == NumberOfStages.ONE }
                    binding = interStgActivDelay
                } // Inter-stage activation delay [only when at least 2 chillers or 2 stages per chiller]
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_setup_interstagedeactdelay)
                    // Uses the same visibility rule as the activation delay.
                    hidden = { qtyChillers.enumValue == NumberOfChillers.ONE && qtyChillerStages.enumValue == NumberOfStages.ONE }
                    binding = interStgDeactDelay
                } // Inter-stage deactivation delay [only when at least 2 chillers or 2 stages per chiller]
                ,
                SelectionElement() {
                    text = getString(R.string.chl_chiller_setup_leadlagmode)
                    // The mode choice is hidden under the same single chiller, single stage rule
                    // as the delays.
                    hidden = { qtyChillers.enumValue == NumberOfChillers.ONE && qtyChillerStages.enumValue == NumberOfStages.ONE }
                    binding = chillerLeadLagSeq
                } // Lead/lag
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_setup_runtime)
                    // Hidden either under the single chiller, single stage rule or when the mode
                    // is anything other than raw 2, ALTERNATE_WITH_FIXED_RUN_TIME. The !== check
                    // compares enum constants by identity, which acts the same as equality for
                    // enums. A null mode, from an unmapped raw value, also hides it.
                    hidden = { (qtyChillers.enumValue == NumberOfChillers.ONE && qtyChillerStages.enumValue == NumberOfStages.ONE) || (chillerLeadLagSeq.enumValue !== LeadLagMode.ALTERNATE_WITH_FIXED_RUN_TIME) }
                    binding = chillerLeadLagFixedMin
                } // Run time if lead/lag mode is alternate with fixed run time
                ,
                SwitchElement() {
                    text = getString(R.string.chl_chiller_setup_disablechilleronfreezeprotection)
                    // The switch is bound to a signed register rather than an enum wrapper.
                    binding = blockChillWhenFrzPrtc
                } // Disable chiller operation if freeze protection mode initiates
            ))
        // The lambda given after the title hides this whole section unless chillerType reads as
        // WATER_COOLED, which is raw 0. An air cooled chiller, or a raw value with no matching
        // constant, gives a value that is not WATER_COOLED, so the section stays hidden.
        sections.add(
            Section(getString(R.string.chl_chiller_limits),
                { chillerType.enumValue !== ChillerType.WATER_COOLED }, // Hidden unless the chiller is water cooled
                SignedInputElement() {
                    text =
                        getString(R.string.chl_chiller_limits_stagedowniflcwtabove)
                    // Shown only on hardware version 30 and above. The ECW shutdown limit below
                    // has no such condition.
                    hidden = ({ device.hardwareVersion < 30 })
                    binding = lcwStageDownLim
                } // LCW temperature limit to trigger chiller stage down
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_limits_shutdownifecwtabove)
                    binding = ecwEmrgHiLim
                } // ECW temperature limit to trigger emergency shutdown
                ,
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_limits_shutdowniflcwtabove)
                    // This is the second limit that is shown only on hardware 30 and above.
                    hidden = { device.hardwareVersion < 30 }
                    binding = lcwEmrgHiLim
                } // LCW temperature limit to trigger emergency shutdown
                ,
                SwitchElement() {
                    text = getString(R.string.chl_chiller_limits_lockoutiflimitsx3)
                    // The switch and the input below share LockOutTrigDelay, so a value of 0 means
                    // lockout is off, and any nonzero value is both the on state and the delay.
                    binding = lockOutTrigDelay
                    // When an update takes the register from 0 to 1, the value is replaced with
                    // 1440, so the delay input starts at that number instead of 1. The old value
                    // is then stored, so later edits to a nonzero delay are not rewritten.
                    onUpdated = {
                        if (lockOutTrigDelay.signedValue == 1 && oldLockOutTrigDelay == 0) lockOutTrigDelay.signedValue =
                            1440
                        oldLockOutTrigDelay = lockOutTrigDelay.signedValue
                    }
                }, // Lockout if limits are reached within delay ( 0 = disable lockout )
                SignedInputElement() {
                    text = getString(R.string.chl_chiller_limits_lockoutwithin)
                    // Appears only while the shared register is nonzero, so it appears after the
                    // switch callback has set 1440.
                    hidden = { lockOutTrigDelay.signedValue == 0 }
                    binding = lockOutTrigDelay
                } // Lockout trigger delay (only if lockoutiflimits is enabled)
            ))
    }

    /**
     * Raw values map directly to constants: 0 is WATER_COOLED and 1 is AIR_COOLED.
     */
    enum class ChillerType(val value: Int, val res: Int) {
        WATER_COOLED(0, R.string.chl_chiller_e_chillertype_watercooled), AIR_COOLED(
            1,
            R.string.chl_chiller_e_chillertype_aircooled
        ), ;

        /**
         * The label comes from the application-wide resources, so it follows the current locale
         * rather than the constant name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<ChillerType> {
            /**
             * The lookup table is keyed by the value field, so fromInt returns null for any number
             * that has no constant.
             */
            private val map = values().associateBy(ChillerType::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): ChillerType? {
                // No offset is applied here, unlike the count enums below.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: ChillerType,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }

            /**
             * Returns every constant in declaration order.
             */
            override fun enumValues(): Array<ChillerType> {
                return values()
            }
        }
    }

    /**
     * The constants' value fields are zero-based, but the register is one-based: raw 1 is ONE and
     * raw 2 is TWO.
     */
    enum class NumberOfChillers(val value: Int, val res: Int) {
        ONE(0, R.string.chl_chiller_e_numberofchillers_1), TWO(
            1,
            R.string.chl_chiller_e_numberofchillers_2
        ), ;

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<NumberOfChillers> {
            private val map = values().associateBy(NumberOfChillers::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): NumberOfChillers? {
                // Subtracts 1 before the lookup. For example, raw 2 becomes 1, which is TWO, while
                // raw 0 or raw 3 gives null.
                return fromInt(deviceValue - 1)
            }

            override fun toDeviceValue(
                value: NumberOfChillers,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                // Adds 1 back, so TWO is written as 2. This is the inverse of fromDeviceValue.
                return value.value + 1
            }

            override fun enumValues(): Array<NumberOfChillers> {
                return values()
            }
        }
    }

    /**
     * Covers raw stage values 1 to 4 with the same one-based offset. The stage-count checks in
     * initializeSections compare against this enum.
     */
    enum class NumberOfStages(val value: Int, val res: Int) {
        ONE(0, R.string.chl_chiller_e_numberofstages_1), TWO(
            1,
            R.string.chl_chiller_e_numberofstages_2
        ),
        THREE(2, R.string.chl_chiller_e_numberofstages_3), FOUR(3, R.string.chl_chiller_e_numberofstages_4);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<NumberOfStages> {
            private val map = values().associateBy(NumberOfStages::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): NumberOfStages? {
                // For example, raw 4 becomes 3, which is FOUR.
                return fromInt(deviceValue - 1)
            }

            override fun toDeviceValue(
                value: NumberOfStages,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value + 1
            }

            override fun enumValues(): Array<NumberOfStages> {
                return values()
            }
        }
    }

    /**
     * Uses the same labels and offset as NumberOfStages but stops at THREE, so only raw values 1
     * to 3 map.
     */
    private enum class NumberOfStagesMax3(val value: Int, val res: Int) {
        ONE(0, R.string.chl_chiller_e_numberofstages_1), TWO(
            1,
            R.string.chl_chiller_e_numberofstages_2
        ),
        THREE(2, R.string.chl_chiller_e_numberofstages_3) ;

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<NumberOfStagesMax3> {
            private val map = values().associateBy(NumberOfStagesMax3::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): NumberOfStagesMax3? {
                return fromInt(deviceValue - 1)
            }

            override fun toDeviceValue(
                value: NumberOfStagesMax3,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value + 1
            }

            override fun enumValues(): Array<NumberOfStagesMax3> {
                return values()
            }
        }
    }

    /**
     * Uses the same offset but stops at TWO, matching the cap applied when two chillers are
     * selected.
     */
    private enum class NumberOfStagesMax2(val value: Int, val res: Int) {
        ONE(0, R.string.chl_chiller_e_numberofstages_1), TWO(
            1,
            R.string.chl_chiller_e_numberofstages_2
        );

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<NumberOfStagesMax2> {
            private val map = values().associateBy(NumberOfStagesMax2::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): NumberOfStagesMax2? {
                // Raw values 3 and 4 give null here, even though NumberOfStages would map them.
                return fromInt(deviceValue - 1)
            }

            override fun toDeviceValue(
                value: NumberOfStagesMax2,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value + 1
            }

            override fun enumValues(): Array<NumberOfStagesMax2> {
                return values()
            }
        }
    }

    /**
     * Raw values 0 to 3 map directly with no offset. Raw 2 is the mode that shows the fixed run
     * time input.
     */
    enum class LeadLagMode(val value: Int, val res: Int) {
        NONE(0, R.string.chl_chiller_e_leadlagmode_none), ALTERNATE_AFTER_EACH_CALL(
            1,
            R.string.chl_chiller_e_leadlagmode_alternateaftereachcall
        ),
        ALTERNATE_WITH_FIXED_RUN_TIME(
            2,
            R.string.chl_chiller_e_leadlagmode_alternatewithfixedruntime
        ),
        EQUAL_RUN_TIME(3, R.string.chl_chiller_e_leadlagmode_equalruntime), ;

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<LeadLagMode> {
            private val map = values().associateBy(LeadLagMode::value)
            fun fromInt(type: Int) = map[type]
            override fun fromDeviceValue(
                deviceValue: Int,
                linkedWrappers: Map<String, Wrapper>
            ): LeadLagMode? {
                // The register value is used as the key unchanged, so any raw value outside 0 to 3
                // gives null.
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(
                value: LeadLagMode,
                linkedWrappers: Map<String, Wrapper>
            ): Int {
                return value.value
            }

            override fun enumValues(): Array<LeadLagMode> {
                return values()
            }
        }
    }
}
