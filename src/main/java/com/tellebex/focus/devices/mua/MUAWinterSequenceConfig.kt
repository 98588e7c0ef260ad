/*
 * Builds the winter-sequence settings screen for an MUA device as two sections of rows, each bound
 * by register name to a signed wrapper over the device. The heating-basis selection decides which
 * scale rows are visible. With DEMAND, the zone demand min, mid and max rows and the discharge SP
 * min row show. Otherwise the outside temperature max and min rows show. The discharge SP mid and
 * max rows show in both modes. The nested enum converts between the selection and the raw register
 * through its companion.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class MUAWinterSequenceConfig : DeviceConfigCategoryFragment() {

    /**
     * The base setup runs first, and then this method appends to sections. Every wrapper is
     * created before any section, so the hidden lambdas below can capture heatingBasedOn.
     */
    override fun initializeSections() {
        super.initializeSections()

        val generalEnableBelow = SignedRegisterWrapper(device, "WinterSeqEnOutTemp")
        val generalProportional = SignedRegisterWrapper(device, "ModulatingHeatPropBand")
        val generalIntegral = SignedRegisterWrapper(device, "ModulatingHeatIntegral")

        // The companion is passed as the converter, so this wrapper's enumValue comes from the
        // companion's device-value mapping rather than from the enum's value field.
        val heatingBasedOn = EnumSignedRegisterWrapper(device, "ControlHeatingBasedOnDemand", HeatingBasedOn.Companion)

        val zoneDemandMin = SignedRegisterWrapper(device, "DemandScaleMin")
        val zoneDemandMid = SignedRegisterWrapper(device, "DemandScaleMid")
        val zoneDemandMax = SignedRegisterWrapper(device, "DemandScaleMax")

        val outsideTempMin = SignedRegisterWrapper(device, "OutsideTempScaleMin")
        val outsideTempMax = SignedRegisterWrapper(device, "OutsideTempScaleMax")

        val dischargeAirSPMin = SignedRegisterWrapper(device, "DischargeTempScaleMin")
        val dischargeAirSPMid = SignedRegisterWrapper(device, "DischargeTempScaleMid")
        val dischargeAirSPMax = SignedRegisterWrapper(device, "DischargeTempScaleMax")

        sections.add(Section(getString(R.string.mua_wintersequence_general),
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_general_enablebelow)
                    binding = generalEnableBelow
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_general_proportional)
                    binding = generalProportional
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_general_integral)
                    binding = generalIntegral
                }))

        sections.add(Section(getString(R.string.mua_wintersequence_dischargeairtemperaturescale),
                SelectionElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_basedon)
                    binding = heatingBasedOn
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_zonedemandmin)
                    // Each hidden rule is a lambda, so it can be checked again whenever the
                    // selection changes rather than fixed at build time. For example, a register
                    // value of 1 maps to DEMAND, which shows this row and hides the outside
                    // temperature rows. If enumValue is null, this test is true and the row hides,
                    // while the outside temperature rows show.
                    hidden = { heatingBasedOn.enumValue != HeatingBasedOn.DEMAND }
                    binding = zoneDemandMin
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_zonedemandmid)
                    hidden = { heatingBasedOn.enumValue != HeatingBasedOn.DEMAND }
                    binding = zoneDemandMid
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_zonedemandmax)
                    hidden = { heatingBasedOn.enumValue != HeatingBasedOn.DEMAND }
                    binding = zoneDemandMax
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_dischargeairspmin)
                    hidden = { heatingBasedOn.enumValue != HeatingBasedOn.DEMAND }
                    binding = dischargeAirSPMin
                },
                SignedInputElement {
                    // In outside-temperature mode, the visible rows read as pairs. Outside temp
                    // max sits beside discharge SP mid, and outside temp min sits beside discharge
                    // SP max.
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_outsidetempmax)
                    hidden = { heatingBasedOn.enumValue == HeatingBasedOn.DEMAND }
                    binding = outsideTempMax
                },
                SignedInputElement {
                    // This row has no hidden rule, so it shows in both modes.
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_dischargeairspmid)
                    binding = dischargeAirSPMid
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_outsidetempmin)
                    hidden = { heatingBasedOn.enumValue == HeatingBasedOn.DEMAND }
                    binding = outsideTempMin
                },
                SignedInputElement {
                    text = getString(R.string.mua_wintersequence_dischargeairtemperaturescale_dischargeairspmax)
                    binding = dischargeAirSPMax
                }))
    }

    /**
     * The value field holds 0 for DEMAND and 1 for OUTSIDE_TEMPERATURE, which is the reverse of
     * the register encoding in the companion.
     */
    enum class HeatingBasedOn(val value: Int, val res: Int) {
        DEMAND(0, R.string.mua_wintersequence_e_heatingbasedon_demand),
        OUTSIDE_TEMPERATURE(1, R.string.mua_wintersequence_e_heatingbasedon_outsidetemperature);

        companion object : DeviceMappedEnum<HeatingBasedOn> {
            /**
             * The map is keyed by the value field. If two constants shared a value, associateBy
             * would keep only the last one.
             */
            private val map = HeatingBasedOn.values().associateBy(HeatingBasedOn::value);
            /**
             * The lookup uses the value field, not the register encoding, and returns null for any
             * number it does not hold.
             */
            fun fromInt(type: Int) = map[type]

            // The device register uses 1 for demand and 0 for outside temperature
            override fun toDeviceValue(value: HeatingBasedOn, linkedWrappers: Map<String, Wrapper>): Int {
                return when (value) {
                    DEMAND -> 1
                    OUTSIDE_TEMPERATURE -> 0
                }
            }

            /**
             * Only 0 and 1 are accepted. Any other raw value gives null rather than a default
             * choice.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): HeatingBasedOn? {
                return when (deviceValue) {
                    0 -> OUTSIDE_TEMPERATURE
                    1 -> DEMAND
                    else -> return null
                }
            }

            /**
             * This returns the constants in declaration order, DEMAND then OUTSIDE_TEMPERATURE.
             */
            override fun enumValues(): Array<HeatingBasedOn> {
                return values()
            }
        }

        /**
         * The string resource is resolved on every call, so MainApplication.resources must be
         * ready before a constant is turned into text.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }
}
