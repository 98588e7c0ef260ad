/*
 * Builds the heating configuration screen for BaseBRTUDevice and BaseRTUDevice devices. It does
 * this by creating register wrappers for the connected device and adding titled sections of
 * selection, switch and input elements bound to those wrappers. Visibility is decided by lambdas:
 * each section has a predicate, and many elements have a hidden lambda that reads current wrapper
 * values. This lets one setting, such as an output's function, a morning warm-up bit or the low
 * supply limit choice, decide which fields appear. The low supply limit choice is a derived value,
 * kept in step with three bits of one register by an onUpdated callback. Nested enums translate
 * raw register values into labelled choices through DeviceMappedEnum companions.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * All content is built in initializeSections, and hasCooling reads the device on demand. The
 * nested enums are the value sets of the enum wrappers: four are public, the rest private.
 */
class SharedHeatingConfig : DeviceConfigCategoryFragment() {
    /**
     * Bits 0, 1 and 2 of ConstCoolSupplyLowLimitSetup are held as fields rather than locals. They
     * are lateinit, so reading them before initializeSections assigns them throws
     * UninitializedPropertyAccessException. The use selector's onUpdated callback writes all
     * three.
     */
    lateinit var lslActivateAO1: BitSignedRegisterWrapper
    /**
     * Bit 0 is set or cleared by the use selector and by its own switch, and it alone decides
     * whether the output 4 supply threshold shows.
     */
    lateinit var lslActivateDO4: BitSignedRegisterWrapper
    /**
     * Bit 1. For BaseBRTUDevice its switch and threshold stay hidden, but the use selector still
     * clears it and the differential field still reads it.
     */
    lateinit var lslActivateDO5: BitSignedRegisterWrapper

    /**
     * Builds everything in one pass: resolve DO5 register names by device type, create wrappers,
     * derive the low supply limit choice and hasGeneralSection, then append sections to the list
     * in order. A device of neither type gets no sections.
     */
    override fun initializeSections() {
        super.initializeSections()

        val DO5SP: String
        val DO5Mode: String
        val DO5Band: String
        val MornWarmUpDO5RetTemp: String
        val SupplyLowLimitDO5: String
        val DO5Func: String

        // Each branch must assign all six names, or leave the method, for the vals to be
        // definitely assigned. BaseBRTUDevice gets blank DO5 register names; its DO5 section and
        // DO5 morning warm-up and low supply limit elements are hidden below. Other device types
        // return before any section is added.
        when (device) {
            is BaseBRTUDevice -> {
                DO5SP = ""
                DO5Mode = ""
                DO5Band = ""
                MornWarmUpDO5RetTemp = ""
                SupplyLowLimitDO5 = ""
                DO5Func = ""
            }
            is BaseRTUDevice -> {
                DO5SP = "DO5SP"
                DO5Mode = "DO5Mode"
                DO5Band = "DO5Band"
                MornWarmUpDO5RetTemp = "MornWarmUpDO5RetTemp"
                SupplyLowLimitDO5 = "SupplyLowLimitDO5"
                DO5Func = "DO5Func"
            }
            else -> return
        }

        // Wrappers are created once per call and captured by the element bindings and by the
        // hidden and visibility lambdas below. Those lambdas therefore read whatever the wrapper
        // holds at the moment they run.
        val heatingDemandSource = EnumSignedRegisterWrapper(
            device,
            "HeatDemandSource",
            HeatingDemandSource
        )

        val ignoreProofOfFan = SignedRegisterWrapper(device, "IgnoreProofOfFanInHeating")

        // Both output 4 function wrappers wrap DO4Function and differ only in their enum; the DO4
        // section shows exactly one of them, chosen by softwareVersion. The hidden lambdas for
        // setpoint, differential and minimum off time always read this older wrapper.
        val digitalOutput4Function = EnumSignedRegisterWrapper(device, "DO4Function",
            DigitalOutput4Function
        )
        // Adds HOT_GAS_REHEAT at raw value 3. The older enum's fromInt returns null for 3, so with
        // that value the heating-stage fields stay hidden.
        val digitalOutput4FunctionWithHgr = EnumSignedRegisterWrapper(device, "DO4Function",
            DigitalOutput4FunctionWithHGR)
        val digitalOutput4Setpoint = SignedRegisterWrapper(device, "DO4SP")
        val digitalOutput4Differential = SignedRegisterWrapper(device, "DO4Diff")
        val digitalOutput4MinimumOffTime = SignedRegisterWrapper(device, "DigOut4MinOffTime")

        // The DO5 register names come from the when above, so for BaseBRTUDevice these four
        // wrappers are built with blank names.
        val digitalOutput5Function = EnumSignedRegisterWrapper(
            device, DO5Func,
            DigitalOutput5Function
        )
        val digitalOutput5Setpoint = SignedRegisterWrapper(device, DO5SP)
        val digitalOutput5Mode =
            EnumSignedRegisterWrapper(device, DO5Mode, DigitalOutput5Mode)
        val digitalOutput5Band = SignedRegisterWrapper(device, DO5Band)

        // Same pairing as output 4: both wrap AO1Function, the section picks one by
        // softwareVersion, and every other AO1 check below reads this wrapper. A raw 4 from the
        // newer list maps to null here. That counts as neither OFF nor PREHEAT_ONLY, and it opens
        // neither the preheating nor the heating section.
        val analogOutput1Function = EnumSignedRegisterWrapper(device, "AO1Function",
            AnalogOutput1Function
        )
        val analogOutput1FunctionWithHgr = EnumSignedRegisterWrapper(device, "AO1Function",
            AnalogOutput1FunctionWithHGR)
        val enablePulsing = SignedRegisterWrapper(device, "AO1Pulsed")
        val enableReverseActing = SignedRegisterWrapper(device, "AO1ReverseActing")
        val analogOutput1Range = EnumSignedRegisterWrapper(device, "AO1Range",
            AnalogOutput1Range
        )
        // One wrapper serves both the freeze protection switch and its value input; the value
        // input hides while the wrapper reads 0.
        val ao1Freeze = SignedRegisterWrapper100(device, "AO1FreezeProtectPos")
        val heatingAo1Setpoint = SignedRegisterWrapper(device, "AO1SP")
        val heatingAo1Mode =
            EnumSignedRegisterWrapper(device, "AO1HeatMode", AnalogOutput1Mode)
        val heatingAo1Band = SignedRegisterWrapper(device, "AO1HeatBand")

        // PreheatLowLimit is bound in two places. It appears in the preheating section while the
        // AO1 low supply limit bit is clear, and in the low supply limit section while the use is
        // ANALOG_OUTPUT.
        val preheatingAo1Setpoint = SignedRegisterWrapper(device, "PreheatSP")
        val preheatingAo1LowLimit = SignedRegisterWrapper(device, "PreheatLowLimit")
        val preheatingAo1Proportional = SignedRegisterWrapper(device, "PreheatProp")
        val preheatingAo1Integral = SignedRegisterWrapper(device, "PreheatInteg")

        // Outside temperature and interval have no hidden lambda, so they show whenever the
        // morning warm-up section does.
        val mwuOutsideTempBelow = SignedRegisterWrapper(device, "MornWarmUpOutTemp")
        val mwuIntervalOf = SignedRegisterWrapper(device, "MornWarmUpTime")
        // Bits 0 to 3 of ConstCoolMornWarmUpSeqEn enable warm-up on DO4, DO5, AO1 and the zone
        // damper override. Each bit wrapper edits one bit of the same register, and each output
        // has its own return-temperature threshold register.
        val mwuActivateDo4 = BitSignedRegisterWrapper(device, "ConstCoolMornWarmUpSeqEn", 0)
        val mwuActivateDo4WhenReturnBelow =
            SignedRegisterWrapper(device, "MornWarmUpDO4RetTemp")
        val mwuActivateDo5 = BitSignedRegisterWrapper(device, "ConstCoolMornWarmUpSeqEn", 1)
        val mwuActivateDo5WhenReturnBelow =
            SignedRegisterWrapper(device, MornWarmUpDO5RetTemp)
        val mwuActivateAo1 = BitSignedRegisterWrapper(device, "ConstCoolMornWarmUpSeqEn", 2)
        val mwuActivateAo1WhenReturnBelow =
            SignedRegisterWrapper(device, "MornWarmUpAO1RetTemp")
        val mwuActivateZdo = BitSignedRegisterWrapper(device, "ConstCoolMornWarmUpSeqEn", 3)
        // Mode and value share MornWarmUpDampOvrMode. The mode wrapper takes the register under
        // the 0x07 mask and maps it through ZDOMode, while the value wrapper is given the range
        // 0..7 over the same register.
        val mwuZoneDamperOverrideMode = EnumBitSignedRegisterWrapper(
            device, "MornWarmUpDampOvrMode", 0x07,
            ZDOMode
        )
        val mwuZoneDamperOverrideValue =
            BitMaskPercentSignedRegisterWrapper(device, "MornWarmUpDampOvrMode", (0..7))

        val lslUse = EnumSignedWrapper(LowSupplyLimitUse)
        // lslUse has no register of its own; its value is derived from the supply low limit bits below
        val lslProportional = SignedRegisterWrapper(device, "ModulatingCoolProp")
        // The gains shown for an analog low supply limit edit the ModulatingCool registers, not
        // the Preheat ones used by the preheating section.
        val lslIntegral = SignedRegisterWrapper(device, "ModulatingCoolIntegral")
        // A plain signed wrapper on DO4Function, the same register the output 4 function selectors
        // edit, bound below to a switch.
        val lslUseDo4AsPermission = SignedRegisterWrapper(device, "DO4Function")
        lslActivateDO4 = BitSignedRegisterWrapper(device, "ConstCoolSupplyLowLimitSetup", 0)
        val lslActivateDo4WhenReturnBelow =
            SignedRegisterWrapper(device, "SupplyLowLimitDO4")
        lslActivateDO5 = BitSignedRegisterWrapper(device, "ConstCoolSupplyLowLimitSetup", 1)
        val lslActivateDo5WhenReturnBelow =
            SignedRegisterWrapper(device, SupplyLowLimitDO5)
        val lslDifferential = SignedRegisterWrapper(device, "SupplyLowLimitDifferential")
        lslActivateAO1 = BitSignedRegisterWrapper(device, "ConstCoolSupplyLowLimitSetup", 2)
        // The derived use takes the first set bit in the order AO1, DO4, DO5, so AO1 wins. For
        // example, with bits 0 and 2 both set, lslUse becomes ANALOG_OUTPUT. DO4 and DO5 both map
        // to DIGITAL_OUTPUT, and with no bit set nothing is assigned here. The null argument is
        // the linkedWrappers map, which LowSupplyLimitUse ignores.
        if (lslActivateAO1.boolValue) {
            lslUse.signedValue = LowSupplyLimitUse.toDeviceValue(LowSupplyLimitUse.ANALOG_OUTPUT, null)
        }
        else if (lslActivateDO4.boolValue) {
            lslUse.signedValue = LowSupplyLimitUse.toDeviceValue(LowSupplyLimitUse.DIGITAL_OUTPUT, null)
        }
        else if (lslActivateDO5.boolValue) {
            lslUse.signedValue = LowSupplyLimitUse.toDeviceValue(LowSupplyLimitUse.DIGITAL_OUTPUT, null)
        }

        // True only when ConstCoolSeqEnabled reads as a nonzero SignedRegisterValue; a missing
        // register or another value type leaves it false and hides every section gated on it. The
        // first chain serves a BaseBRTUDevice. Its let returns Unit, so the elvis runs only when
        // that chain yields null, and the run block then reads the register again for a
        // BaseRTUDevice. The flag is not reassigned after this, so the lambdas see a fixed value.
        var hasGeneralSection = false
        (device.holdingRegister("ConstCoolSeqEnabled")?.value as? SignedRegisterValue)
            ?.takeIf { device is BaseBRTUDevice }
            ?.let { hasGeneralSection = it.value != 0 }
            ?: run {
                (device.holdingRegister("ConstCoolSeqEnabled")?.value as? SignedRegisterValue)
                    ?.takeIf { device is BaseRTUDevice }
                    ?.let { hasGeneralSection = it.value != 0 }
            }

        // Shown only for a BaseBRTUDevice with hasGeneralSection, so a BaseRTUDevice never sees
        // the heating demand source selector.
        sections.add(
            Section(
                getString(R.string.shared_heating_general),
                { hasGeneralSection && device is BaseBRTUDevice },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_general_heatingdemandsource)
                    it.binding = heatingDemandSource
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_proofoffan),
                {
                    // This section has no hasGeneralSection gate. It shows on firmware below
                    // 0x02C6 for either device type. From 0x02C6 up it shows only when
                    // DeviceAccessor gives a BaseBRTUDeviceAccessor whose digitalInputMode(false)
                    // is not 1; any other accessor makes the cast yield null and the elvis gives
                    // false. For example, a BaseBRTUDeviceAccessor reporting 1 on 0x02C6 firmware
                    // hides it.
                    device.softwareVersion < 0x02C6
                            || (DeviceAccessor.fromDevice(device) as? BaseBRTUDeviceAccessor)?.let { it.digitalInputMode(false) != 1 } ?: false
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_proofoffan_ignore)
                    it.binding = ignoreProofOfFan
                }
            )
        )

        sections.add(
            Section(
                getString(if (device is BaseBRTUDevice) R.string.shared_heating_output4 else R.string.shared_heating_digitaloutput4),
                { hasGeneralSection },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_function)
                    // The two function selectors hide on complementary version tests, so exactly
                    // one shows: the list without hot gas reheat below 0x02C6, and the list with
                    // it from 0x02C6.
                    it.hidden = { device.softwareVersion >= 0x02C6 }
                    it.binding = digitalOutput4Function
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_function)
                    it.hidden = { device.softwareVersion < 0x02C6 }
                    it.binding = digitalOutput4FunctionWithHgr
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_output_setpoint)
                    // Hidden unless the older wrapper maps the raw function to HEATING_STAGE (raw
                    // 2). The setpoint, differential and minimum off time all share this test.
                    it.hidden = { digitalOutput4Function.enumValue != DigitalOutput4Function.HEATING_STAGE }
                    it.binding = digitalOutput4Setpoint
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_digitaloutput4_differential)
                    it.hidden = { digitalOutput4Function.enumValue != DigitalOutput4Function.HEATING_STAGE }
                    it.binding = digitalOutput4Differential
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_digitaloutput4_minimumofftime)
                    it.hidden = { digitalOutput4Function.enumValue != DigitalOutput4Function.HEATING_STAGE }
                    it.binding = digitalOutput4MinimumOffTime
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_digitaloutput5),
                { hasGeneralSection || device is BaseBRTUDevice },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_function)
                    it.binding = digitalOutput5Function
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_output_setpoint)
                    // The setpoint shows for both HEATING_STAGE and EXHAUST_FAN, while mode and
                    // band show for HEATING_STAGE only; with OFF or BASEBOARD all three hide.
                    it.hidden = {
                        digitalOutput5Function.enumValue != DigitalOutput5Function.HEATING_STAGE
                                && digitalOutput5Function.enumValue != DigitalOutput5Function.EXHAUST_FAN
                    }
                    it.binding = digitalOutput5Setpoint
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_mode)
                    it.hidden = { digitalOutput5Function.enumValue != DigitalOutput5Function.HEATING_STAGE }
                    it.binding = digitalOutput5Mode
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_output_value)
                    it.hidden = { digitalOutput5Function.enumValue != DigitalOutput5Function.HEATING_STAGE }
                    it.binding = digitalOutput5Band
                }
            )
        )

        sections.add(
            Section(
                getString(if (device is BaseBRTUDevice) R.string.shared_heating_output5 else R.string.shared_heating_analogoutput1),
                { hasGeneralSection },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_function)
                    // Same version split as the output 4 selectors, over AO1Function.
                    it.hidden = { device.softwareVersion >= 0x02C6 }
                    it.binding = analogOutput1Function
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_function)
                    it.hidden = { device.softwareVersion < 0x02C6 }
                    it.binding = analogOutput1FunctionWithHgr
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_enablepulsing)
                    // Pulsing, reverse acting and range hide for OFF and PREHEAT_ONLY. They show
                    // for PREHEAT_AND_HEATING, HEATING_ONLY and any raw value the older enum does
                    // not map.
                    it.hidden = {
                        analogOutput1Function.enumValue == AnalogOutput1Function.OFF
                                || analogOutput1Function.enumValue == AnalogOutput1Function.PREHEAT_ONLY
                    }
                    it.binding = enablePulsing
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_enablereverseacting)
                    it.hidden = {
                        analogOutput1Function.enumValue == AnalogOutput1Function.OFF
                                || analogOutput1Function.enumValue == AnalogOutput1Function.PREHEAT_ONLY
                    }
                    it.binding = enableReverseActing
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_range)
                    it.hidden = {
                        analogOutput1Function.enumValue == AnalogOutput1Function.OFF
                                || analogOutput1Function.enumValue == AnalogOutput1Function.PREHEAT_ONLY
                    }
                    it.binding = analogOutput1Range
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_freezeprotection)
                    // The switch also hides whenever hasCooling() finds a nonzero CoolingMode; the
                    // lambda calls it, and so reads the device, each time it runs.
                    it.hidden = { analogOutput1Function.enumValue == AnalogOutput1Function.OFF || hasCooling() }
                    it.binding = ao1Freeze
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_freezeprotectionvalue)
                    // Unlike the switch, this input ignores hasCooling(). With a nonzero freeze
                    // value and a function other than OFF, it stays visible even while cooling
                    // hides the switch.
                    it.hidden = {
                        analogOutput1Function.enumValue == AnalogOutput1Function.OFF
                                || ao1Freeze.signedValue == 0
                    }
                    it.binding = ao1Freeze
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_morningwarmup),
                { hasGeneralSection },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_outsidetempbelow)
                    it.binding = mwuOutsideTempBelow
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_intervalof)
                    it.binding = mwuIntervalOf
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_activatedo4)
                    it.binding = mwuActivateDo4
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_whenreturnbelow)
                    it.hidden = { !mwuActivateDo4.boolValue }
                    it.binding = mwuActivateDo4WhenReturnBelow
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_activatedo5)
                    // For BaseBRTUDevice the DO5 switch and threshold hide, and the device check
                    // drops the DO5 term from the ZDO tests below.
                    it.hidden = { device is BaseBRTUDevice }
                    it.binding = mwuActivateDo5
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_whenreturnbelow)
                    it.hidden = {
                        device is BaseBRTUDevice
                                || !mwuActivateDo5.boolValue
                    }
                    it.binding = mwuActivateDo5WhenReturnBelow
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_activateao1)
                    it.binding = mwuActivateAo1
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_whenreturnbelow)
                    it.hidden = { !mwuActivateAo1.boolValue }
                    it.binding = mwuActivateAo1WhenReturnBelow
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_activatezdo)
                    // The ZDO switch shows once DO4, AO1 or, on devices other than BaseBRTUDevice,
                    // DO5 is enabled. For example, on a BaseBRTUDevice with only bit 1 set, all
                    // three terms are true and the switch hides.
                    it.hidden = {
                        !mwuActivateDo4.boolValue
                                && (device is BaseBRTUDevice || !mwuActivateDo5.boolValue)
                                && !mwuActivateAo1.boolValue
                    }
                    it.binding = mwuActivateZdo
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_mode)
                    // Mode and value use the same test plus the ZDO bit, so a set ZDO bit alone
                    // keeps them visible after every output bit is cleared.
                    it.hidden = {
                        !mwuActivateDo4.boolValue
                                && (device is BaseBRTUDevice || !mwuActivateDo5.boolValue)
                                && !mwuActivateAo1.boolValue
                                && !mwuActivateZdo.boolValue
                    }
                    it.binding = mwuZoneDamperOverrideMode
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_morningwarmup_value)
                    it.hidden = {
                        !mwuActivateDo4.boolValue
                                && (device is BaseBRTUDevice || !mwuActivateDo5.boolValue)
                                && !mwuActivateAo1.boolValue
                                && !mwuActivateZdo.boolValue
                    }
                    it.binding = mwuZoneDamperOverrideValue
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_lowsupplylimit),
                { hasGeneralSection },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_use)
                    it.binding = lslUse
                    // lslUse is not a register wrapper, so a selection reaches the device only
                    // through this callback, which rewrites the three setup bits. DIGITAL_OUTPUT
                    // clears only AO1 and leaves DO4 and DO5 as they were, for the switches below
                    // to choose; the other two choices set all three bits.
                    it.onUpdated = {
                        when(lslUse.enumValue) {
                            LowSupplyLimitUse.NONE -> {
                                lslActivateAO1.boolValue = false
                                lslActivateDO4.boolValue = false
                                lslActivateDO5.boolValue = false
                            }
                            LowSupplyLimitUse.ANALOG_OUTPUT -> {
                                lslActivateAO1.boolValue = true
                                lslActivateDO4.boolValue = false
                                lslActivateDO5.boolValue = false
                            }
                            LowSupplyLimitUse.DIGITAL_OUTPUT -> {
                                lslActivateAO1.boolValue = false
                            }
                        }

                        true
                    }
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_whensupplybelow)
                    // The three ANALOG_OUTPUT fields test lslUse rather than the AO1 bit. The
                    // derivation above keeps the two in step at load, and the callback keeps them
                    // in step after each selection.
                    it.hidden = { lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT }
                    // Same wrapper as the preheating low limit, which hides while the AO1 bit is
                    // set. While that bit and lslUse agree, the field does not show in both
                    // sections at once.
                    it.binding = preheatingAo1LowLimit
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_proportional)
                    it.hidden = { lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT }
                    it.binding = lslProportional
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_integral)
                    it.hidden = { lslUse.enumValue != LowSupplyLimitUse.ANALOG_OUTPUT }
                    it.binding = lslIntegral
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_usedo4aspermission)
                    it.hidden = { lslUse.enumValue != LowSupplyLimitUse.DIGITAL_OUTPUT }
                    it.binding = lslUseDo4AsPermission
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_activatedo4)
                    it.hidden = { lslUse.enumValue != LowSupplyLimitUse.DIGITAL_OUTPUT }
                    it.binding = lslActivateDO4
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_whensupplybelow)
                    // Each threshold needs DIGITAL_OUTPUT and its own bit; the DO5 threshold also
                    // needs a device other than BaseBRTUDevice.
                    it.hidden = {
                        lslUse.enumValue != LowSupplyLimitUse.DIGITAL_OUTPUT
                                || !lslActivateDO4.boolValue
                    }
                    it.binding = lslActivateDo4WhenReturnBelow
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_activatedo5)
                    it.hidden = { device is BaseBRTUDevice || lslUse.enumValue != LowSupplyLimitUse.DIGITAL_OUTPUT }
                    it.binding = lslActivateDO5
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_whensupplybelow)
                    it.hidden = {
                        device is BaseBRTUDevice
                                || lslUse.enumValue != LowSupplyLimitUse.DIGITAL_OUTPUT
                                || !lslActivateDO5.boolValue
                    }
                    it.binding = lslActivateDo5WhenReturnBelow
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_lowsupplylimit_differential)
                    // Reads the bits rather than lslUse, so it shows whenever DO4 or DO5 is set.
                    // For example, with bits 0 and 2 both set at load, lslUse is ANALOG_OUTPUT,
                    // yet the differential shows until a selection clears DO4.
                    it.hidden = {
                        !lslActivateDO4.boolValue
                                && !lslActivateDO5.boolValue
                    }
                    it.binding = lslDifferential
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_analogoutput1preheating),
                {
                    // Gated on the older AO1 wrapper reading PREHEAT_ONLY or PREHEAT_AND_HEATING.
                    // Raw 0, raw 3 and unmapped values keep it hidden.
                    hasGeneralSection
                        && (analogOutput1Function.enumValue == AnalogOutput1Function.PREHEAT_ONLY
                        || analogOutput1Function.enumValue == AnalogOutput1Function.PREHEAT_AND_HEATING)
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_output_setpoint)
                    it.binding = preheatingAo1Setpoint
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_analogoutput1preheating_lowlimit)
                    // Hidden while the AO1 low supply limit bit is set, when the low supply limit
                    // section carries the same PreheatLowLimit wrapper.
                    it.hidden = { lslActivateAO1.boolValue }
                    it.binding = preheatingAo1LowLimit
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_analogoutput1preheating_proportional)
                    it.binding = preheatingAo1Proportional
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_analogoutput1preheating_integral)
                    it.binding = preheatingAo1Integral
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_analogoutput1heating),
                {
                    // PREHEAT_AND_HEATING shows this section together with the preheating one,
                    // while HEATING_ONLY shows it alone.
                    hasGeneralSection
                        && (analogOutput1Function.enumValue == AnalogOutput1Function.PREHEAT_AND_HEATING
                        || analogOutput1Function.enumValue == AnalogOutput1Function.HEATING_ONLY)
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_output_setpoint)
                    it.binding = heatingAo1Setpoint
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_output_mode)
                    it.binding = heatingAo1Mode
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_output_value)
                    it.binding = heatingAo1Band
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.shared_heating_analogoutput1),
                {
                    // Shown when AO1 serves morning warm-up or an analog low supply limit,
                    // whatever its function. It binds the same wrapper objects as the output
                    // section above, so when both show they edit the same registers. None of its
                    // elements hide on the function, and its freeze switch ignores hasCooling().
                    hasGeneralSection
                        && (mwuActivateAo1.boolValue
                        || lslUse.enumValue == LowSupplyLimitUse.ANALOG_OUTPUT)
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_enablepulsing)
                    it.binding = enablePulsing
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_enablereverseacting)
                    it.binding = enableReverseActing
                },
                SelectionElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_range)
                    it.binding = analogOutput1Range
                },
                SwitchElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_freezeprotection)
                    it.binding = ao1Freeze
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_heating_analogoutput1_freezeprotectionvalue)
                    it.hidden = { ao1Freeze.signedValue == 0 }
                    it.binding = ao1Freeze
                }
            )
        )

    }

    /**
     * True when the unit's cooling mode register selects any cooling, so analog output 1 is not
     * left to heating alone and its freeze protection is not offered. A missing register reads as
     * no cooling.
     */
    private fun hasCooling(): Boolean =
        ((device.holdingRegister("CoolingMode", true)?.value as? SignedRegisterValue)?.value ?: 0) != 0

    /**
     * Each enum pairs a raw register value with a string resource. The companion fills a
     * value-to-entry map when it is initialized, fromInt returns null for any value not in it, and
     * toDeviceValue writes the entry's value back. This one covers raw 0 through 4.
     */
    private enum class HeatingDemandSource constructor(val value: Int, val res: Int) {
        MATH_1(0, R.string.shared_heating_e_heatingdemandsource_math1),
        MATH_2(1, R.string.shared_heating_e_heatingdemandsource_math2),
        MATH_3(2, R.string.shared_heating_e_heatingdemandsource_math3),
        MATH_4(3, R.string.shared_heating_e_heatingdemandsource_math4),
        MATH_5(4, R.string.shared_heating_e_heatingdemandsource_math5);

        /**
         * Looks up res through MainApplication's resources on every call rather than storing the
         * text in the entry.
         */
        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<HeatingDemandSource> {
            private val map = mutableMapOf<Int, HeatingDemandSource>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            // linkedWrappers is ignored, so the result depends on the raw value alone. For
            // example, 2 gives MATH_3 and 7 gives null.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: HeatingDemandSource, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<HeatingDemandSource> {
                return values()
            }
        }

    }

    /**
     * Public; the output 4 hidden lambdas compare against its HEATING_STAGE entry. Raw values 0 to
     * 2.
     */
    enum class DigitalOutput4Function constructor(val value: Int, val res: Int) {
        OFF(0, R.string.shared_heating_e_digitaloutput4function_off),
        PREHEAT_PERMISSION(1, R.string.shared_heating_e_digitaloutput4function_preheatpermission),
        HEATING_STAGE(2, R.string.shared_heating_e_digitaloutput4function_heatingstage);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<DigitalOutput4Function> {
            private val map = mutableMapOf<Int, DigitalOutput4Function>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: DigitalOutput4Function, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<DigitalOutput4Function> {
                return values()
            }
        }

    }

    /**
     * The same entries as DigitalOutput4Function plus HOT_GAS_REHEAT at 3, used only by the
     * selector shown from 0x02C6.
     */
    private enum class DigitalOutput4FunctionWithHGR constructor(val value: Int, val res: Int) {
        OFF(0, R.string.shared_heating_e_digitaloutput4function_off),
        PREHEAT_PERMISSION(1, R.string.shared_heating_e_digitaloutput4function_preheatpermission),
        HEATING_STAGE(2, R.string.shared_heating_e_digitaloutput4function_heatingstage),
        HOT_GAS_REHEAT(3, R.string.shared_heating_e_digitaloutput4function_hotgasreheat);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<DigitalOutput4FunctionWithHGR> {
            private val map = mutableMapOf<Int, DigitalOutput4FunctionWithHGR>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: DigitalOutput4FunctionWithHGR, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<DigitalOutput4FunctionWithHGR> {
                return values()
            }
        }

    }

    /**
     * Public; its HEATING_STAGE and EXHAUST_FAN entries decide which DO5 fields show. Raw values 0
     * to 3.
     */
    enum class DigitalOutput5Function constructor(val value: Int, val res: Int) {
        OFF(0, R.string.shared_heating_e_digitaloutput5function_off),
        HEATING_STAGE(1, R.string.shared_heating_e_digitaloutput5function_heatingstage),
        EXHAUST_FAN(2, R.string.shared_heating_e_digitaloutput5function_exhaustfan),
        BASEBOARD(3, R.string.shared_heating_e_digitaloutput5function_baseboard);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<DigitalOutput5Function> {
            private val map = mutableMapOf<Int, DigitalOutput5Function>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: DigitalOutput5Function, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<DigitalOutput5Function> {
                return values()
            }
        }

    }

    private enum class DigitalOutput5Mode constructor(val value: Int, val res: Int) {
        PROPORTIONAL(0, R.string.shared_heating_e_digitaloutput5mode_proportional),
        DIFFERENTIAL(1, R.string.shared_heating_e_digitaloutput5mode_differential);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<DigitalOutput5Mode> {
            private val map = mutableMapOf<Int, DigitalOutput5Mode>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            // The device mapping here does not go by the value field: raw 0 reads as DIFFERENTIAL
            // and raw 1 as PROPORTIONAL, and any other value gives null.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = when(deviceValue) {
                0 -> DIFFERENTIAL
                1 -> PROPORTIONAL
                else -> null
            }

            // Writes the same pairing as fromDeviceValue, so reading a raw value and writing the
            // entry back returns the raw value unchanged; for example, raw 1 reads as PROPORTIONAL
            // and writes back 1.
            override fun toDeviceValue(value: DigitalOutput5Mode, linkedWrappers: Map<String, Wrapper>?) = when(value) {
                PROPORTIONAL -> 1
                DIFFERENTIAL -> 0
            }

            override fun enumValues(): Array<DigitalOutput5Mode> {
                return values()
            }
        }

    }

    /**
     * Public; the AO1 hidden lambdas and the preheating and heating section predicates compare
     * against its entries. Raw values 0 to 3.
     */
    enum class AnalogOutput1Function constructor(val value: Int, val res: Int) {
        OFF(0, R.string.shared_heating_e_analogoutput1function_off),
        PREHEAT_ONLY(1, R.string.shared_heating_e_analogoutput1function_preheatonly),
        PREHEAT_AND_HEATING(2, R.string.shared_heating_e_analogoutput1function_preheatandheating),
        HEATING_ONLY(3, R.string.shared_heating_e_analogoutput1function_heatingonly);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<AnalogOutput1Function> {
            private val map = mutableMapOf<Int, AnalogOutput1Function>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: AnalogOutput1Function, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<AnalogOutput1Function> {
                return values()
            }
        }

    }

    /**
     * The AO1 list plus HOT_GAS_REHEAT at 4, used only by the selector shown from 0x02C6.
     */
    private enum class AnalogOutput1FunctionWithHGR constructor(val value: Int, val res: Int) {
        OFF(0, R.string.shared_heating_e_analogoutput1function_off),
        PREHEAT_ONLY(1, R.string.shared_heating_e_analogoutput1function_preheatonly),
        PREHEAT_AND_HEATING(2, R.string.shared_heating_e_analogoutput1function_preheatandheating),
        HEATING_ONLY(3, R.string.shared_heating_e_analogoutput1function_heatingonly),
        HOT_GAS_REHEAT(4, R.string.shared_heating_e_analogoutput1function_hotgasreheat);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<AnalogOutput1FunctionWithHGR> {
            private val map = mutableMapOf<Int, AnalogOutput1FunctionWithHGR>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: AnalogOutput1FunctionWithHGR, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<AnalogOutput1FunctionWithHGR> {
                return values()
            }
        }

    }

    /**
     * Three entries for raw 0 to 2; any other raw value maps to null.
     */
    private enum class AnalogOutput1Range constructor(val value: Int, val res: Int) {
        V_0_10(0, R.string.shared_heating_e_analogoutput1range_0to10),
        V_2_10(1, R.string.shared_heating_e_analogoutput1range_2to10),
        V_0_5(2, R.string.shared_heating_e_analogoutput1range_0to5);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<AnalogOutput1Range> {
            private val map = mutableMapOf<Int, AnalogOutput1Range>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: AnalogOutput1Range, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<AnalogOutput1Range> {
                return values()
            }
        }

    }

    /**
     * Mapped by the value field, raw 0 PROPORTIONAL and raw 1 DIFFERENTIAL; used by the AO1
     * heating mode selector.
     */
    private enum class AnalogOutput1Mode constructor(val value: Int, val res: Int) {
        PROPORTIONAL(0, R.string.shared_heating_e_analogoutput1mode_proportional),
        DIFFERENTIAL(1, R.string.shared_heating_e_analogoutput1mode_differential);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<AnalogOutput1Mode> {
            private val map = mutableMapOf<Int, AnalogOutput1Mode>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: AnalogOutput1Mode, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<AnalogOutput1Mode> {
                return values()
            }
        }

    }

    /**
     * Read through the 0x07 mask of MornWarmUpDampOvrMode; masked raw 0 and 1 map to entries, and
     * any other masked value maps to null.
     */
    private enum class ZDOMode constructor(val value: Int, val res: Int) {
        POSITION(0, R.string.shared_heating_e_zdomode_position),
        FLOW(1, R.string.shared_heating_e_zdomode_flow);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<ZDOMode> {
            private val map = mutableMapOf<Int, ZDOMode>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: ZDOMode, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<ZDOMode> {
                return values()
            }
        }

    }

    /**
     * Public; the derivation at the top of initializeSections, the onUpdated callback and several
     * hidden lambdas use it. It has exactly three entries, which the callback's when covers one by
     * one.
     */
    enum class LowSupplyLimitUse constructor(val value: Int, val res: Int) {
        NONE(0, R.string.shared_heating_e_lowsupplylimituse_none),
        ANALOG_OUTPUT(1, R.string.shared_heating_e_lowsupplylimituse_analogoutput),
        DIGITAL_OUTPUT(2, R.string.shared_heating_e_lowsupplylimituse_digitaloutput);

        override fun toString(): String = MainApplication.getResources().getString(res)

        companion object : DeviceMappedEnum<LowSupplyLimitUse> {
            private val map = mutableMapOf<Int, LowSupplyLimitUse>()

            init {
                values().forEach { map[it.value] = it }
            }

            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: LowSupplyLimitUse, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues(): Array<LowSupplyLimitUse> {
                return values()
            }
        }

    }
}
