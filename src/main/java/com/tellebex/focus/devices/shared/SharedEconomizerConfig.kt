/*
 * Builds the economizer settings screen for a heat pump or rooftop unit as a list of table
 * sections, each element bound to a device register through a wrapper. Five enums turn numeric
 * register codes into localized labels, and their DeviceMappedEnum companions do the conversion
 * for EnumSignedRegisterWrapper. initializeSections picks register names by device kind, creates
 * one wrapper per setting, then adds sections whose condition and hidden lambdas read those
 * wrappers each time they are evaluated. Most sections are tied to the economizer switch, and the
 * control section also to a constant-cooling flag read once.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.BoolWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The device and the sections list come from DeviceConfigCategoryFragment; all wiring of registers
 * to rows happens in initializeSections.
 */
class SharedEconomizerConfig: DeviceConfigCategoryFragment() {

    /**
     * Maps the limit-type register: 0 is supply temperature and 1 is mixed temperature. toString
     * returns the localized label, so selection lists show readable text.
     */
    @Suppress("EnumEntryName", "unused")
    private enum class LimType(val value: Int,
                               val res: Int) {
        SUPPLY_TEMP(0, R.string.shared_economizer_e_limtype_supplytemp),
        MIX_TEMP(1, R.string.shared_economizer_e_limtype_mixtemp);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        /**
         * The companion object is passed as the mapper argument to EnumSignedRegisterWrapper,
         * which is why it implements DeviceMappedEnum.
         */
        companion object: DeviceMappedEnum<LimType> {
            /**
             * Built once from each entry's value; if two entries shared a value, the later one
             * would take the key.
             */
            private val map = values().associateBy(SharedEconomizerConfig.LimType::value)
            /**
             * Unknown codes give null, e.g. fromInt(7) returns null, and fromDeviceValue passes
             * that null on. linkedWrappers is ignored.
             */
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: LimType, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues() = values()
        }
    }

    /**
     * The two-option control mode list, bound when the M2000 RTU condition below does not hold.
     */
    @Suppress("EnumEntryName", "unused")
    private enum class ControlSetup(val value: Int,
                               val res: Int) {
        DAMPER_POSITION(0, R.string.shared_economizer_e_controlsetup_damperposition),
        SUPPLY_TEMP(1, R.string.shared_economizer_e_controlsetup_supplytemp);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ControlSetup> {
            private val map = values().associateBy(SharedEconomizerConfig.ControlSetup::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: ControlSetup, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues() = values()
        }
    }

    /**
     * A three-option mapping of the same EconoControlMode register, adding code 2 for mixed
     * temperature. Its wrapper drives every hidden lambda in the control section, even when the
     * two-option wrapper is the one shown.
     */
    @Suppress("EnumEntryName", "unused")
    enum class ControlSetupM2000RTU(val value: Int,
                               val res: Int) {
        DAMPER_POSITION(0, R.string.shared_economizer_e_controlsetup_damperposition),
        SUPPLY_TEMP(1, R.string.shared_economizer_e_controlsetup_supplytemp),
        MIX_TEMP(2, R.string.shared_economizer_e_controlsetup_mixtemp);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<ControlSetupM2000RTU> {
            private val map = values().associateBy(SharedEconomizerConfig.ControlSetupM2000RTU::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: ControlSetupM2000RTU, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues() = values()
        }
    }

    /**
     * Register codes start at 0 while labels start at 1, e.g. a stored 2 maps to SPEED_3.
     */
    @Suppress("EnumEntryName")
    private enum class DamperSpeed(val value: Int,
                               val res: Int) {
        SPEED_1(0, R.string.shared_economizer_e_damperspeed_1),
        SPEED_2(1, R.string.shared_economizer_e_damperspeed_2),
        SPEED_3(2, R.string.shared_economizer_e_damperspeed_3),
        SPEED_4(3, R.string.shared_economizer_e_damperspeed_4),
        SPEED_5(4, R.string.shared_economizer_e_damperspeed_5);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<DamperSpeed> {
            private val map = values().associateBy(SharedEconomizerConfig.DamperSpeed::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: DamperSpeed, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues() = values()
        }
    }

    /**
     * Maps the analog output range register: 0 is 0–10, 1 is 2–10 and 2 is 0–5.
     */
    @Suppress("EnumEntryName", "unused")
    private enum class OutputRange(val value: Int,
                               val res: Int) {
        V_0_10(0, R.string.shared_economizer_e_outputrange_0to10),
        V_2_10(1, R.string.shared_economizer_e_outputrange_2to10),
        V_0_5(2, R.string.shared_economizer_e_outputrange_0to5);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object: DeviceMappedEnum<OutputRange> {
            private val map = values().associateBy(SharedEconomizerConfig.OutputRange::value)
            fun fromInt(type: Int) = map[type]

            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(deviceValue)

            override fun toDeviceValue(value: OutputRange, linkedWrappers: Map<String, Wrapper>?) = value.value

            override fun enumValues() = values()
        }
    }

    /**
     * Reads nothing from the device up front except the constant-cooling flag; every other value
     * is read and written through wrappers when rows are shown or edited.
     */
    override fun initializeSections() {
        // The base setup runs first, before any economizer section is appended.
        super.initializeSections()

        val econoChangeKey: String
        val econoDiffKey: String
        val econoLimTypeKey: String
        val outDamperDiffKey: String
        val coolAltKey: String
        // BaseHPDevice is tested first, so a device matching both checks gets the heat pump
        // register names. A device matching neither returns here and gets no economizer sections.
        if (device is BaseHPDevice) {
            econoChangeKey = "EconoChangeOverTemp"
            econoDiffKey = "EconoChangeOverDiff"
            // Heat pumps have no limit-type register name, so the LimType wrapper gets an empty
            // key; its row is hidden for any device that is not an RTUDevice.
            econoLimTypeKey = ""
            outDamperDiffKey = "OutsideDamperDiff"
            coolAltKey = "CoolAltDiff"
        }
        else if (device is BaseRTUDevice) {
            econoChangeKey = "EconoChangeTemp"
            econoDiffKey = "EconoChangeDiff"
            econoLimTypeKey = "EconoLimType"
            outDamperDiffKey = "OutDampDiff"
            coolAltKey = "CoolAltBand"
        }
        else {
            return
        }

        // Each wrapper reads and writes one named register; the same name is used on both device
        // kinds unless chosen above.
        val useEconomizer = SignedRegisterWrapper(device, "UseEcono")
        val econoChangeWrapper = SignedRegisterWrapper(device, econoChangeKey)
        val econoDiffWrapper = SignedRegisterWrapper(device, econoDiffKey)
        val controlSetupWrapper = EnumSignedRegisterWrapper(device, "EconoControlMode", ControlSetup)
        // Both control-mode wrappers point at the same register, so they always agree on the
        // stored code; code 0 is DAMPER_POSITION in either mapping.
        val controlSetupM2000RTU = EnumSignedRegisterWrapper(device, "EconoControlMode", ControlSetupM2000RTU)
        var controlSetup: SelectionBinding = controlSetupWrapper
        // Hardware version 30 or higher on an RTUDevice shows the three-option list; every other
        // device shows two options.
        if (device.hardwareVersion >= 30 && device is RTUDevice) {
            controlSetup = controlSetupM2000RTU
        }
        val econoSetpoint = SignedRegisterWrapper(device, "EconoSP")
        val econoProportional = SignedRegisterWrapper(device, "EconoProp")
        val econoMaxTemp = SignedRegisterWrapper(device, "EconoMaxTemp")
        val econoLimType = EnumSignedRegisterWrapper(device, econoLimTypeKey, LimType)
        val econoLimTemp = SignedRegisterWrapper(device, "EconoLimTemp")
        val damperSpeed = EnumSignedRegisterWrapper(device, "EconoDamperSpeed", DamperSpeed)
        val outDamperDifferential = SignedRegisterWrapper(device, outDamperDiffKey)
        val outputRange = EnumSignedRegisterWrapper(device, "EconoRange", OutputRange)
        val minDamperPosition = SignedRegisterWrapper(device, "EconoMinDampPos")
        // Not backed by a register; it only controls whether the morning ventilation time row is
        // visible, starting from BoolWrapper's own initial state.
        val enableMorningVentilationPeriod = BoolWrapper()
        val morningVentilationPeriod = SignedRegisterWrapper(device, "EconoMornVentTime")
        val permitMechanicalCooling = SignedRegisterWrapper(device, "EconoComprOK")
        val coolAltSetpoint = SignedRegisterWrapper(device, "CoolAltSP")
        val coolAltDifferential = SignedRegisterWrapper(device, coolAltKey)

        // Evaluated once here and not refreshed. On a BaseRTUDevice a non-zero register gives
        // true, e.g. 1 gives true and 0 gives false. A missing register, a value that is not a
        // SignedRegisterValue, or a non-RTU device all end as false.
        val constCoolSeqEnabled = (device.holdingRegister("ConstCoolSeqEnabled")?.value as? SignedRegisterValue)?.let {
            if (device is BaseRTUDevice)
                return@let it.value != 0

            return@let null
        } ?: false

        // This section has no condition lambda, so the economizer switch itself is never hidden.
        sections.add(Section(getString(R.string.shared_economizer_general),
            SwitchElement {
                text = getString(R.string.shared_economizer_general_useeconomizer)
                binding = useEconomizer
                // Runs after each switch change but writes only when the economizer is on and the
                // device is a heat pump below hardware version 30. Turning it off writes nothing,
                // so the compressor count and output function keep the values set here.
                onUpdated = {
                    if (useEconomizer.boolValue && device is BaseHPDevice && device.hardwareVersion < 30) {
                        // Older heat pumps: limit to one compressor and reset analog output 1 when the economizer is on
                        SignedRegisterWrapper(device, "NumCompr").signedValue = 1
                        SignedRegisterWrapper(device, "AnalogOutput1Function").signedValue = 0
                    }
                }
            }
        ))

        // The condition is true while the economizer switch is off.
        sections.add(Section(getString(R.string.shared_economizer_outdoortempchangeover), {
            !useEconomizer.boolValue
        },
            SignedInputElement {
                text = getString(R.string.shared_economizer_outdoortempchangeover_setpoint)
                binding = econoChangeWrapper
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_outdoortempchangeover_differential)
                binding = econoDiffWrapper
            }
        ))

        // Unlike the other economizer sections, this condition is also true whenever the
        // constant-cooling flag was non-zero on load, regardless of the switch.
        sections.add(Section(getString(R.string.shared_economizer_econocontrol), {
            constCoolSeqEnabled || !useEconomizer.boolValue
        },
            SelectionElement {
                text = getString(R.string.shared_economizer_econocontrol_controlsetup)
                binding = controlSetup
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_econocontrol_setpoint)
                // In damper-position mode econoSetpoint and econoProportional are shown as
                // setpoint and proportional band; in any other mode the same two registers
                // reappear below as demand minimum and maximum. Each pair is hidden by the
                // opposite test, so one pair is visible at a time.
                hidden = { controlSetupM2000RTU.enumValue != ControlSetupM2000RTU.DAMPER_POSITION }
                binding = econoSetpoint
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_econocontrol_proportional)
                hidden = { controlSetupM2000RTU.enumValue != ControlSetupM2000RTU.DAMPER_POSITION }
                binding = econoProportional
            },
            SelectionElement {
                text = getString(R.string.shared_economizer_econocontrol_minimum)
                // Also hidden on any device that is not an RTUDevice, which covers the empty
                // limit-type key used for heat pumps.
                hidden = { controlSetupM2000RTU.enumValue != ControlSetupM2000RTU.DAMPER_POSITION || device !is RTUDevice }
                binding = econoLimType
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_econocontrol_temperature)
                hidden = { controlSetupM2000RTU.enumValue != ControlSetupM2000RTU.DAMPER_POSITION }
                // econoLimTemp is shown here as the limit temperature in damper-position mode and
                // further down as the minimum target temperature in the other modes.
                binding = econoLimTemp
            },
            SignedInputElement {
                // Same register as the setpoint row above, shown under a different label outside
                // damper-position mode.
                text = getString(R.string.shared_economizer_econocontrol_mathdemandmin)
                hidden = { controlSetupM2000RTU.enumValue == ControlSetupM2000RTU.DAMPER_POSITION }
                binding = econoSetpoint
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_econocontrol_mathdemandmax)
                hidden = { controlSetupM2000RTU.enumValue == ControlSetupM2000RTU.DAMPER_POSITION }
                binding = econoProportional
            },
            SignedInputElement {
                // econoMaxTemp has only this one row, so it is never shown in damper-position
                // mode.
                text = getString(R.string.shared_economizer_econocontrol_targettempmax)
                hidden = { controlSetupM2000RTU.enumValue == ControlSetupM2000RTU.DAMPER_POSITION }
                binding = econoMaxTemp
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_econocontrol_targettempmin)
                hidden = { controlSetupM2000RTU.enumValue == ControlSetupM2000RTU.DAMPER_POSITION }
                binding = econoLimTemp
            }
        ))

        // Condition true while the economizer switch is off.
        sections.add(Section(getString(R.string.shared_economizer_dampersetup), {
            !useEconomizer.boolValue
        },
            SelectionElement {
                text = getString(R.string.shared_economizer_dampersetup_damperspeed)
                binding = damperSpeed
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_dampersetup_damperdifferential)
                binding = outDamperDifferential
            },
            SelectionElement {
                text = getString(R.string.shared_economizer_dampersetup_outputrange)
                binding = outputRange
            }
        ))

        // Condition true while the economizer switch is off.
        sections.add(Section(getString(R.string.shared_economizer_limits), {
            !useEconomizer.boolValue
        },
            SignedInputElement {
                text = getString(R.string.shared_economizer_limits_mindamperposition)
                binding = minDamperPosition
            },
            SwitchElement {
                text = getString(R.string.shared_economizer_limits_enablemorningventilationperiod)
                binding = enableMorningVentilationPeriod
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_limits_morningventilationperiod)
                // Depends only on the local BoolWrapper, so toggling the switch above changes
                // visibility without touching any register.
                hidden = { !enableMorningVentilationPeriod.boolValue }
                binding = morningVentilationPeriod
            }
        ))

        // Condition true while the economizer switch is off.
        sections.add(Section(getString(R.string.shared_economizer_mechanicalcoolingsetup), {
            !useEconomizer.boolValue
        },
            SwitchElement {
                text = getString(R.string.shared_economizer_mechanicalcoolingsetup_permitmechanicalcooling)
                binding = permitMechanicalCooling
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_mechanicalcoolingsetup_alternativesetpoint)
                // Hidden when the constant-cooling flag was set on load or when mechanical cooling
                // is not permitted; the differential row below follows the same rule.
                hidden = { constCoolSeqEnabled || !permitMechanicalCooling.boolValue }
                binding = coolAltSetpoint
            },
            SignedInputElement {
                text = getString(R.string.shared_economizer_mechanicalcoolingsetup_alternativedifferential)
                hidden = { constCoolSeqEnabled || !permitMechanicalCooling.boolValue }
                binding = coolAltDifferential
            }
        ))
    }
}
