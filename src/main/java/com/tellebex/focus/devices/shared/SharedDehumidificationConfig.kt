/*
 * Builds the dehumidification settings screen for a device as sections of elements that read and
 * write device registers through wrapper objects. initializeSections picks the register keys for
 * the device family, creates one wrapper per register, and then adds five sections. Their hidden
 * lambdas read those same wrappers, so the source of demand and the enable flag decide which other
 * settings appear. The source and the enable flag are two bits of one register, and the update
 * callbacks of their elements keep the two consistent. SourceOfDemand converts between that bit's
 * integer and the labelled choices of the source selector.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.focus.RTUSDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.BoolBelow255SignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumBitSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Device-config fragment whose only work here is filling sections in initializeSections; the
 * device, sections and getString it uses come from DeviceConfigCategoryFragment.
 */
class SharedDehumidificationConfig : DeviceConfigCategoryFragment() {
    /**
     * Choices for where dehumidification demand comes from; value is the integer exchanged with
     * the device, and res is the string resource used as the label.
     */
    enum class SourceOfDemand(val value: Int, val res: Int) {
        REMOTE(0, R.string.shared_dehumidification_e_sourceofdemand_remote),
        LOCAL(1, R.string.shared_dehumidification_e_sourceofdemand_local);

        /**
         * Returns the localized label from res instead of the constant name, so anything that
         * prints the enum shows translated text.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<SourceOfDemand> {
            /**
             * Built once from all constants; the values 0 and 1 are distinct, so each integer maps
             * to exactly one constant.
             */
            private val map = values().associateBy(SourceOfDemand::value)
            /**
             * Returns null for any integer without a constant, e.g. 2.
             */
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored; the result depends only on the raw device value, and
             * unmapped values give null.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): SourceOfDemand? {
                return fromInt(deviceValue)
            }

            /**
             * Inverse of fromDeviceValue: REMOTE writes 0 and LOCAL writes 1.
             */
            override fun toDeviceValue(value: SourceOfDemand, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            /**
             * All constants in declaration order, REMOTE then LOCAL.
             */
            override fun enumValues(): Array<SourceOfDemand> = values()
        }
    }

    /**
     * Picks family-specific register keys, creates every wrapper up front, then appends the
     * general, demand, cooling, preheating and zone-damper sections in that order.
     */
    override fun initializeSections() {
        // The parent's setup runs before any section is added here.
        super.initializeSections()

        // The BRTU check comes first, so a device matching BaseBRTUDevice takes the first branch
        // even if it also matches BaseRTUDevice.
        val isBrtu = device is BaseBRTUDevice
        val demandSetpointKey: String
        val demandProportionalKey: String
        val demandIntegralKey: String
        val demandFanRestartOffsetKey: String
        val demandOutTempCutoffKey: String
        val economizerSetpointKey: String
        val economizerProportionalKey: String
        val economizerChangeoverKey: String
        // The keys are vals without initializers, so every branch that continues must assign all
        // eight; the final else returns instead.
        if (isBrtu) {
            // The BRTU branch sets every demand and economizer key to an empty string; only the
            // RTU branch names real registers.
            demandSetpointKey = ""
            demandProportionalKey = ""
            demandIntegralKey = ""
            demandFanRestartOffsetKey = ""
            demandOutTempCutoffKey = ""
            economizerSetpointKey = ""
            economizerProportionalKey = ""
            economizerChangeoverKey = ""
        } else if (device is BaseRTUDevice) {
            demandSetpointKey = "DehumidificationSetpoint"
            demandProportionalKey = "DehumidProportional"
            demandIntegralKey = "DehumidIntegral"
            demandFanRestartOffsetKey = "DehumidFanRestartOffset"
            demandOutTempCutoffKey = "DehumidOutTempCutoff"
            economizerSetpointKey = "DehumidEconoSP"
            economizerProportionalKey = "DehumidEconoProp"
            economizerChangeoverKey = "DehumidEconoChangeover"
        }
        else {
            // Devices of any other family get no sections from this method.
            return
        }


        // Bit 1 of UseDehumidificationSequence holds the source of demand, mapped through
        // SourceOfDemand.
        val sourceWrapper = EnumBitSignedRegisterWrapper(device, "UseDehumidificationSequence", 1, SourceOfDemand)
        // Bit 0 of the same register holds the enable flag, so this wrapper and sourceWrapper
        // share one register.
        val enableDehumidificationWrapper = BitSignedRegisterWrapper(device, "UseDehumidificationSequence", 0)

        // These wrappers use the keys chosen above, so on BRTU devices they are built with empty
        // keys.
        val demandSetpointWrapper = SignedRegisterWrapper(device, demandSetpointKey)
        val demandProportionalWrapper = SignedRegisterWrapper(device, demandProportionalKey)
        val demandIntegralWrapper = SignedRegisterWrapper(device, demandIntegralKey)
        val demandOutTempCutoffWrapper = SignedRegisterWrapper(device, demandOutTempCutoffKey)

        // The same wrapper backs both the fan restart offset switch and its numeric input further
        // down.
        val demandFanRestartOffsetWrapper = BoolBelow255SignedRegisterWrapper(device, demandFanRestartOffsetKey)
        // The cooling stage keys are fixed and identical for every device family.
        val cooling1SetpointWrapper = SignedRegisterWrapper(device, "DehumidCoolStage1SP")
        val cooling1DifferentialWrapper = SignedRegisterWrapper(device, "DehumidCoolStage1Diff")
        val cooling2SetpointWrapper = SignedRegisterWrapper(device, "DehumidCoolStage2SP")
        val cooling2DifferentialWrapper = SignedRegisterWrapper(device, "DehumidCoolStage2Diff")

        val economizerSetpointWrapper = SignedRegisterWrapper(device, economizerSetpointKey)
        val economizerProportionalWrapper = SignedRegisterWrapper(device, economizerProportionalKey)
        val economizerChangeoverWrapper = SignedRegisterWrapper(device, economizerChangeoverKey)

        val authorizePreheatingWrapper = SignedRegisterWrapper(device, "UseDehumidificationPreheat")
        val preheatSetpointWrapper = SignedRegisterWrapper(device, "DehumidPreheatSP")

        val minimumPositionWrapper = SignedRegisterWrapper(device, "DehumidZoneDamperMinPos")

        // No element binds AO1Function; it is read only by the preheating section's condition.
        val analogOutput1FunctionWrapper = SignedRegisterWrapper(device, "AO1Function")


        // General section: the source selector plus two switches bound to the same enable bit.
        sections.add(
            Section(
                getString(R.string.shared_dehumidification_general),
                arrayOf(
                    SelectionElement {
                        text = getString(R.string.shared_dehumidification_general_source)
                        // The source selector is shown only on RTUDevice and RTUSDevice, and only
                        // when the hardware version is at least 31 and the software version is at
                        // least 720. Failing either one hides it.
                        hidden = {
                            if (device !is RTUDevice && device !is RTUSDevice) {
                                true
                            } else if (device.hardwareVersion < 31 || device.softwareVersion < 720) {
                                true
                            }
                            else {
                                false
                            }
                        }
                        binding = sourceWrapper
                        // Picking LOCAL forces the enable bit on; picking REMOTE leaves the enable
                        // bit as it was.
                        onUpdated = {
                            if (sourceWrapper.enumValue == SourceOfDemand.LOCAL) {
                                enableDehumidificationWrapper.boolValue = true
                            }
                        }
                    },
                    SwitchElement {
                        // Editable enable switch, shown while the source is anything but LOCAL,
                        // including when the source value maps to no constant.
                        text = getString(R.string.shared_dehumidification_general_enabledehumidification)
                        hidden = {
                            sourceWrapper.enumValue == SourceOfDemand.LOCAL
                        }
                        binding = enableDehumidificationWrapper
                        // Only on an RTUSDevice with hardware 31 or newer and software 720 or
                        // newer does toggling the switch rewrite the source; other devices keep
                        // their source. Example: turning it on there sets source to LOCAL, which
                        // hides this switch and shows the read-only twin below.
                        onUpdated = {
                            if (device is RTUSDevice) {
                                if (device.hardwareVersion < 31 || device.softwareVersion < 720) {
                                    // Do not auto-toggle source
                                }
                                else {
                                    if (enableDehumidificationWrapper.boolValue) {
                                        sourceWrapper.value = SourceOfDemand.LOCAL.value
                                    }
                                    else {
                                        sourceWrapper.value = SourceOfDemand.REMOTE.value
                                    }
                                }
                            }
                        }
                    },
                    SwitchElement {
                        // Read-only twin of the enable switch, shown only when the source is
                        // LOCAL; for any source value exactly one of the two switches is visible.
                        text = getString(R.string.shared_dehumidification_general_enabledehumidification)
                        hidden = {
                            sourceWrapper.enumValue != SourceOfDemand.LOCAL
                        }
                        binding = enableDehumidificationWrapper
                        // Disabled because LOCAL forces the enable bit on, so the user may not
                        // clear it here.
                        disabled = true
                    },
                )
            )
        )
        sections.add(
            Section(
                getString(R.string.shared_dehumidification_demand),
                {
                    // True for any device that is not a BaseRTUDevice and for any source other
                    // than LOCAL; the demand settings apply only to a BaseRTUDevice with LOCAL
                    // source.
                    device !is BaseRTUDevice || sourceWrapper.enumValue != SourceOfDemand.LOCAL
                },
                arrayOf(
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_demand_setpoint)
                        binding = demandSetpointWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_demand_proportional)
                        binding = demandProportionalWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_demand_integral)
                        binding = demandIntegralWrapper
                    },
                    SwitchElement {
                        text = getString(R.string.shared_dehumidification_demand_fanrestartoffset)
                        binding = demandFanRestartOffsetWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_demand_fanrestartoffsetvalue)
                        // The numeric input appears only while the shared fan restart offset
                        // wrapper reports true, i.e. after the switch above is on.
                        hidden = {
                            !demandFanRestartOffsetWrapper.boolValue
                        }
                        // Bound to the same wrapper as the switch, so editing the number and
                        // toggling the switch change one register.
                        binding = demandFanRestartOffsetWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_demand_outtempcutoff)
                        binding = demandOutTempCutoffWrapper
                    },
                )
            )
        )
        sections.add(
            Section(
                getString(R.string.shared_dehumidification_cooling),
                {
                    // True whenever the enable bit is off, for every device family.
                    !enableDehumidificationWrapper.boolValue
                },
                arrayOf(
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_compressorstage1setpoint)
                        binding = cooling1SetpointWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_compressorstage1differential)
                        binding = cooling1DifferentialWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_compressorstage2setpoint)
                        hidden = {
                            val register: SignedRegisterValue? = device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue
                            val coolingMode: Int? = register?.value
                            // The cooling mode is read but the element always stays visible
                            false
                        }
                        binding = cooling2SetpointWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_compressorstage2differential)
                        hidden = {
                            val register: SignedRegisterValue? = device.holdingRegister("CoolingMode")?.value as? SignedRegisterValue
                            val coolingMode: Int? = register?.value
                            // The cooling mode is read but the element always stays visible
                            false
                        }
                        binding = cooling2DifferentialWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_economizersetpoint)
                        // Shown only on an RTUDevice, or on an RTUSDevice with hardware at least
                        // 31 and software at least 720, and then only while dehumidification is
                        // enabled. Example: an RTUSDevice with hardware 31 and software 719 always
                        // hides it; any other device type hides it too.
                        hidden = {
                            if (device is RTUDevice) {
                                !enableDehumidificationWrapper.boolValue
                            }
                            else if (device is RTUSDevice) {
                                if (device.hardwareVersion < 31 || device.softwareVersion < 720) {
                                    true
                                }
                                else {
                                    !enableDehumidificationWrapper.boolValue
                                }
                            }
                            else {
                                true
                            }
                        }
                        binding = economizerSetpointWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_economizerproportional)
                        // Uses the same visibility rule as the economizer setpoint above.
                        hidden = {
                            if (device is RTUDevice) {
                                !enableDehumidificationWrapper.boolValue
                            }
                            else if (device is RTUSDevice) {
                                if (device.hardwareVersion < 31 || device.softwareVersion < 720) {
                                    true
                                }
                                else {
                                    !enableDehumidificationWrapper.boolValue
                                }
                            }
                            else {
                                true
                            }
                        }
                        binding = economizerProportionalWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_cooling_economizeralternateoutsidechangeovertemperature)
                        // Uses the same visibility rule as the economizer setpoint and
                        // proportional entries.
                        hidden = {
                            if (device is RTUDevice) {
                                !enableDehumidificationWrapper.boolValue
                            }
                            else if (device is RTUSDevice) {
                                if (device.hardwareVersion < 31 || device.softwareVersion < 720) {
                                    true
                                }
                                else {
                                    !enableDehumidificationWrapper.boolValue
                                }
                            }
                            else {
                                true
                            }
                        }
                        binding = economizerChangeoverWrapper
                    },
                )
            )
        )
        sections.add(
            Section(
                getString(R.string.shared_dehumidification_preheating),
                {
                    // True unless dehumidification is enabled and AO1Function reads 1 or 2.
                    // Example: enabled with AO1Function 3 gives true, while enabled with
                    // AO1Function 2 gives false.
                    if (enableDehumidificationWrapper.boolValue) {
                        val analogOutput1WrapperValue = analogOutput1FunctionWrapper.signedValue
                        // The range check is inclusive, so both 1 and 2 count as inside.
                        !(analogOutput1WrapperValue in 1..2)
                    }
                    else {
                        true
                    }
                },
                arrayOf(
                    SwitchElement {
                        text = getString(R.string.shared_dehumidification_preheating_authorizepreheating)
                        binding = authorizePreheatingWrapper
                    },
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_preheating_setpoint)
                        // The preheat setpoint shows only while the authorize preheating register
                        // reads as true.
                        hidden = {
                            !authorizePreheatingWrapper.boolValue
                        }
                        binding = preheatSetpointWrapper
                    }
                )
            )
        )
        sections.add(
            Section(
                getString(R.string.shared_dehumidification_zonedampers),
                {
                    // True only for BRTUSDevice and RTUSDevice; every other device type gives
                    // false.
                    device is BRTUSDevice || device is RTUSDevice
                },
                arrayOf(
                    SignedInputElement {
                        text = getString(R.string.shared_dehumidification_zonedampers_minimumposition)
                        binding = minimumPositionWrapper
                    }
                )
            )
        )
    }
}
