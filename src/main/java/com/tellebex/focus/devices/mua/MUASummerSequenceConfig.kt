/*
 * Builds the summer sequence settings page for an MUA device as table sections whose inputs are
 * each bound to a named signed device register through a wrapper. initializeSections first creates
 * one wrapper per register, then adds three sections, but only when the device's accessor is an
 * MUADeviceAccessor. Rows show or hide through lambdas that read the wrappers and the accessor's
 * mechCoolingSetup(false). Bit 0x80 of that value picks the layout. With the bit clear, the page
 * shows a switch and per-stage thresholds. With it set, it shows a two-choice selection,
 * proportional and integral terms, and the discharge air scale. The CalculateUsing enum converts
 * that selection to and from the register's raw number.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import java.util.LinkedHashMap

/**
 * Relies on the inherited device and sections from DeviceConfigCategoryFragment, which
 * initializeSections reads and appends to.
 */
class MUASummerSequenceConfig : DeviceConfigCategoryFragment() {

    /**
     * value is the enum's own index used by fromInt, and res is the string resource for its label;
     * the number the device stores is a separate encoding handled in the companion.
     */
    enum class CalculateUsing(val value: Int, val res: Int) {
        ZONE_DEMAND(0, R.string.mua_summersequence_e_calculateusing_zonedemand),
        OUTSIDE_TEMPERATURE(1, R.string.mua_summersequence_e_calculateusing_outsidetemperature);

        /**
         * Looks the label up through MainApplication.resources on every call instead of caching it
         * at construction.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<CalculateUsing> {
            /**
             * Keyed by each constant's own value; the two values are distinct, so no entry
             * overwrites another, and LinkedHashMap keeps declaration order.
             */
            private val map = LinkedHashMap<Int, CalculateUsing>()

            init {
                for (calculateUsing in values()) {
                    map[calculateUsing.value] = calculateUsing
                }
            }

            /**
             * Returns null for anything but 0 or 1. It uses the enum's own value, not the device
             * encoding: fromInt(1) gives OUTSIDE_TEMPERATURE while fromDeviceValue(1) gives
             * ZONE_DEMAND, so raw register numbers must not be passed here.
             */
            fun fromInt(type: Int): CalculateUsing? {
                return map[type]
            }

            // The device stores these in the opposite order of the enum's own values
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): CalculateUsing? = when (deviceValue) {
                // Any other raw number, such as 2 or -1, falls to null, and the discharge scale
                // rows that test for a particular choice then all hide.
                1 -> CalculateUsing.ZONE_DEMAND
                0 -> CalculateUsing.OUTSIDE_TEMPERATURE
                else -> null
            }

            /**
             * Exact inverse of fromDeviceValue, so a round trip keeps the raw number: 1 becomes
             * ZONE_DEMAND and goes back to 1. linkedWrappers is not read in either direction.
             */
            override fun toDeviceValue(value: CalculateUsing, linkedWrappers: Map<String, Wrapper>): Int = when (value) {
                CalculateUsing.ZONE_DEMAND -> 1
                CalculateUsing.OUTSIDE_TEMPERATURE -> 0
            }

            /**
             * Declaration order, ZONE_DEMAND then OUTSIDE_TEMPERATURE, not the order of the
             * device's raw numbers.
             */
            override fun enumValues(): Array<CalculateUsing> = values()
        }
    }

    /**
     * Calls super first so the base class's sections come before these. If
     * DeviceAccessor.fromDevice does not return an MUADeviceAccessor, the as? cast yields null,
     * let is skipped and none of the three sections is added, although the wrappers below are
     * still built.
     */
    override fun initializeSections() {
        super.initializeSections()

        val generalEnableAbove =
            SignedRegisterWrapper(device, "SummerSeqEnOutTemp")
        // This wrapper and generalCalculateUsing wrap the same register,
        // ControlCoolingBasedOnDemand. The switch reads it through boolValue, and the selection
        // reads it as CalculateUsing. Only one of the two rows is visible at a time.
        val generalBasedOnZoneDemand =
            SignedRegisterWrapper(device, "ControlCoolingBasedOnDemand")
        val generalCalculateUsing = EnumSignedRegisterWrapper(
            device, "ControlCoolingBasedOnDemand",
            CalculateUsing
        )
        // Each stage threshold register is bound to two rows below, an "activate" label and an
        // "enable" label, and the switch decides which of the pair shows.
        val generalActivateStage1WhenAbove =
            SignedRegisterWrapper(device, "CoolStage1OutEnableTemp")
        val generalActivateStage2WhenAbove =
            SignedRegisterWrapper(device, "CoolStage2OutEnableTemp")
        val coolingBasedOnDemandStage1SP =
            SignedRegisterWrapper(device, "CoolStage1Setpoint")
        val coolingBasedOnDemandStage1Diff =
            SignedRegisterWrapper(device, "CoolStage1Differential")
        val coolingBasedOnDemandStage2SP =
            SignedRegisterWrapper(device, "CoolStage2Setpoint")
        val coolingBasedOnDemandStage2Diff =
            SignedRegisterWrapper(device, "CoolStage2Differential")
        // Shown only when the selection reads OUTSIDE_TEMPERATURE.
        val dischargeOutsideTempMin =
            SignedRegisterWrapper(device, "CoolOutsideTempScaleMin")
        val dischargeOutsideTempMax =
            SignedRegisterWrapper(device, "CoolOutsideTempScaleMax")
        // These three are shown only when the selection reads ZONE_DEMAND.
        val dischargeZoneDemandMin =
            SignedRegisterWrapper(device, "CoolDemandScaleMin")
        val dischargeZoneDemandDefault =
            SignedRegisterWrapper(device, "CoolDemandScaleMid")
        val dischargeZoneDemandMax =
            SignedRegisterWrapper(device, "CoolDemandScaleMax")
        val dischargeAirSPMin =
            SignedRegisterWrapper(device, "CoolDischargeTempScaleMin")
        val dischargeAirSPDefault =
            SignedRegisterWrapper(device, "CoolDischargeTempScaleMid")
        val dischargeAirSPMax =
            SignedRegisterWrapper(device, "CoolDischargeTempScaleMax")
        // The proportional and integral rows appear only with bit 0x80 set.
        val generalProportional =
            SignedRegisterWrapper(device, "ModulatingCoolPropBand")
        val generalIntegral =
            SignedRegisterWrapper(device, "ModulatingCoolIntegral")

        (DeviceAccessor.fromDevice(device) as? MUADeviceAccessor)?.let { deviceAccessor ->
            sections.add(
                Section(
                    getString(R.string.mua_summersequence_general),
                    SignedInputElement {
                        // No hidden lambda, so this row shows regardless of the bit or the switch.
                        it.text =
                            getString(R.string.mua_summersequence_general_enableabove)
                        it.binding = generalEnableAbove
                    },
                    SwitchElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_basedonzonedemand)
                        // Hidden when bit 0x80 is set. For example, a setup value of 0x81 masks to
                        // 0x80, which is nonzero, so the row is hidden; 0x01 masks to 0, so it
                        // shows.
                        it.hidden = { (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0 }
                        it.binding = generalBasedOnZoneDemand
                    },
                    SelectionElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_calculateusing)
                        // Exact complement of the switch's test, so for any setup value exactly
                        // one of the switch and the selection is visible.
                        it.hidden = { (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0x80 }
                        it.binding = generalCalculateUsing
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_activatestage1whenabove)
                        // Visible only with bit 0x80 clear and the switch off; with the bit set,
                        // both activate rows and both enable rows hide whatever the switch reads.
                        it.hidden = {
                            generalBasedOnZoneDemand.boolValue || (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0
                        }
                        it.binding = generalActivateStage1WhenAbove
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_activatestage2whenabove)
                        it.hidden = {
                            generalBasedOnZoneDemand.boolValue || (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0
                        }
                        it.binding = generalActivateStage2WhenAbove
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_enablestage1whenabove)
                        // Opposite switch test from the activate rows, so with the bit clear
                        // exactly one label per stage shows, and either one writes the same
                        // register.
                        it.hidden = {
                            !generalBasedOnZoneDemand.boolValue || (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0
                        }
                        it.binding = generalActivateStage1WhenAbove
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_enablestage2whenabove)
                        it.hidden = {
                            !generalBasedOnZoneDemand.boolValue || (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0
                        }
                        it.binding = generalActivateStage2WhenAbove
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_general_proportional)
                        // Same test as the selection row, so the selection, proportional and
                        // integral rows appear together.
                        it.hidden = { (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0x80 }
                        it.binding = generalProportional
                    },
                    SignedInputElement {
                        it.text = getString(R.string.mua_summersequence_general_integral)
                        it.hidden = { (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0x80 }
                        it.binding = generalIntegral
                    }
                )
            )
            sections.add(
                Section(
                    getString(R.string.mua_summersequence_coolingbasedondemand),
                    {
                        // True under the same condition that hides the two enable-stage rows, so
                        // this section's setpoints and differentials line up with those rows:
                        // switch on and bit 0x80 clear.
                        !generalBasedOnZoneDemand.boolValue || (deviceAccessor.mechCoolingSetup(false) and 0x80) != 0
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_coolingbasedondemand_stage1setpoint)
                        it.binding = coolingBasedOnDemandStage1SP
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_coolingbasedondemand_stage1differential)
                        it.binding = coolingBasedOnDemandStage1Diff
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_coolingbasedondemand_stage2setpoint)
                        it.binding = coolingBasedOnDemandStage2SP
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_coolingbasedondemand_stage2differential)
                        it.binding = coolingBasedOnDemandStage2Diff
                    }
                )
            )
            // True when softwareVersion is below 720 or bit 0x80 is clear. For example, version
            // 719 gives true whatever the bit, while version 720 with the bit set gives false.
            sections.add(
                Section(
                    getString(R.string.mua_summersequence_dischargeairtemperaturescale),
                    {
                        (device.softwareVersion < 720) ||
                                ((deviceAccessor.mechCoolingSetup(false) and 0x80) != 0x80)
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_zonedemandmin)
                        // A null enumValue from an unknown raw number is not equal to ZONE_DEMAND,
                        // so this row hides. In that case the outside-temperature rows hide too.
                        it.hidden = {
                            (generalCalculateUsing.enumValue != CalculateUsing.ZONE_DEMAND)
                        }
                        it.binding = dischargeZoneDemandMin
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_zonedemanddefault)
                        it.hidden = {
                            (generalCalculateUsing.enumValue != CalculateUsing.ZONE_DEMAND)
                        }
                        it.binding = dischargeZoneDemandDefault
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_zonedemandmax)
                        it.hidden = {
                            (generalCalculateUsing.enumValue != CalculateUsing.ZONE_DEMAND)
                        }
                        it.binding = dischargeZoneDemandMax
                    },
                    SignedInputElement {
                        // The outside-temperature rows list max before min, the reverse of the
                        // zone-demand rows above.
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_outsidetempmax)
                        it.hidden = {
                            (generalCalculateUsing.enumValue != CalculateUsing.OUTSIDE_TEMPERATURE)
                        }
                        it.binding = dischargeOutsideTempMax
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_outsidetempmin)
                        it.hidden = {
                            (generalCalculateUsing.enumValue != CalculateUsing.OUTSIDE_TEMPERATURE)
                        }
                        it.binding = dischargeOutsideTempMin
                    },
                    SignedInputElement {
                        // No hidden lambda here or on the default row, so both stay listed under
                        // either selection.
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_dischargeairspmin)
                        it.binding = dischargeAirSPMin
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_dischargeairspdefault)
                        it.binding = dischargeAirSPDefault
                    },
                    SignedInputElement {
                        it.text =
                            getString(R.string.mua_summersequence_dischargeairtemperaturescale_dischargeairspmax)
                        it.hidden = {
                            (generalCalculateUsing.enumValue != CalculateUsing.ZONE_DEMAND)
                        }
                        it.binding = dischargeAirSPMax
                    }
                )
            )
        }
    }


}
