/*
 * Builds the math settings screen for a device as a list of table sections, each row bound to one
 * named device register through a wrapper. initializeSections first picks register names by device
 * family, then creates one wrapper per register, then adds a general section and five math
 * sections with the same layout. Each source register gets two enum wrappers, one for firmware
 * before 740 and one for 740 and up, and the version checks in the hidden lambdas decide which row
 * shows. The three private enums convert between raw register integers and labels from string
 * resources, and both source enums store OFF on the device as 255.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HYDDevice
import com.tellebex.focus.focus.RTUDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Fills the sections list using the device member it inherits; every row added here is built
 * inside initializeSections.
 */
class SharedMathConfig: DeviceConfigCategoryFragment() {
    /**
     * Calls super first and then appends. For a device outside the four families, both when
     * expressions return early, so this method adds nothing.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Register names differ per device family; unsupported devices get no sections
        val demandFilterRegister = when (device) {
            is BRTUDevice -> "DemandFilter"
            is RTUDevice -> "DemandFilter"
            is HPDevice -> "DemandFilter"
            is HYDDevice -> ""
            else -> return
        }
        // Same family split as above, only the name differs: BRTU and RTU use the short name, HP
        // and HYD the longer one.
        val unoccupiedModeRegister = when (device) {
            is BRTUDevice -> "MathUnocMode"
            is RTUDevice -> "MathUnocMode"
            is HPDevice -> "MathUnoccupiedMode"
            is HYDDevice -> "MathUnoccupiedMode"
            else -> return
        }

        // Wrappers are created once per screen build, and each element below captures its own
        // wrapper through the binding assignment.
        val generalPollRate = SignedRegisterWrapper(device, "MathRefreshRate")
        val generalListRefreshRate = SignedRegisterWrapper(device, "ListRefreshRate")
        val generalDemandFilter = SignedRegisterWrapper(device, demandFilterRegister)
        // The enum wrapper decodes through the MathUnoccupiedMode companion, so the row offers
        // labelled choices rather than a raw integer.
        val generalUnoccupiedMode = EnumSignedRegisterWrapper(device, unoccupiedModeRegister, MathUnoccupiedMode)

        // These wrappers read the same MathNSource registers as the MathSource wrappers below but
        // decode them with the older list, where raw 8 means ANALOG_COOLING instead of
        // COOLING_OUTPUT.
        val math1SourcePre740 = EnumSignedRegisterWrapper(device, "Math1Source", MathSourcePre740)
        val math2SourcePre740 = EnumSignedRegisterWrapper(device, "Math2Source", MathSourcePre740)
        val math3SourcePre740 = EnumSignedRegisterWrapper(device, "Math3Source", MathSourcePre740)
        val math4SourcePre740 = EnumSignedRegisterWrapper(device, "Math4Source", MathSourcePre740)
        val math5SourcePre740 = EnumSignedRegisterWrapper(device, "Math5Source", MathSourcePre740)

        // Each source is paired with a group register, which is shown only for some source values.
        val math1Source = EnumSignedRegisterWrapper(device, "Math1Source", MathSource)
        val math1Group = SignedRegisterWrapper(device, "Math1Group")

        val math2Source = EnumSignedRegisterWrapper(device, "Math2Source", MathSource)
        val math2Group = SignedRegisterWrapper(device, "Math2Group")

        val math3Source = EnumSignedRegisterWrapper(device, "Math3Source", MathSource)
        val math3Group = SignedRegisterWrapper(device, "Math3Group")

        val math4Source = EnumSignedRegisterWrapper(device, "Math4Source", MathSource)
        val math4Group = SignedRegisterWrapper(device, "Math4Group")

        val math5Source = EnumSignedRegisterWrapper(device, "Math5Source", MathSource)
        val math5Group = SignedRegisterWrapper(device, "Math5Group")

        val res = getString(R.string.shared_math_general)

        sections.add(Section(res,
            SignedInputElement {
                it.text = getString(R.string.shared_math_general_pollrate)
                it.binding = generalPollRate
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_general_listrefreshrate)
                it.binding = generalListRefreshRate
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_general_demandfilter)
                // Hides the row for HYDDevice, which got a blank register name above, so no demand
                // filter field shows for that family.
                it.hidden = { device is HYDDevice }
                it.binding = generalDemandFilter
            },
            SelectionElement {
                it.text = getString(R.string.shared_math_general_unoccupiedmode)
                it.binding = generalUnoccupiedMode
            }
        ))

        // Firmware 740 and up uses the MathSource list, older firmware the pre-740 list
        sections.add(Section(getString(R.string.shared_math_math1),
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                // Exactly one of the two source rows is visible: at version 739 this pre-740 row
                // shows, and at 740 the row below shows instead.
                it.hidden = { device.softwareVersion >= 740 }
                it.binding = math1SourcePre740
            },
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion < 740 }
                it.binding = math1Source
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_mathx_group)
                // As a lambda this reads the decoded value of the 740-and-up wrapper each time it
                // runs. For example, raw 255 decodes to OFF and raw 8 to COOLING_OUTPUT, and both
                // hide the group row, while raw 3 leaves the row visible.
                it.hidden = { math1Source.enumValue == MathSource.COOLING_OUTPUT || math1Source.enumValue == MathSource.OFF }
                it.binding = math1Group
            }
        ))

        // Sections 2 to 5 repeat the math 1 layout, each with its own source and group registers.
        sections.add(Section(getString(R.string.shared_math_math2),
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion >= 740 }
                it.binding = math2SourcePre740
            },
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion < 740 }
                it.binding = math2Source
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_mathx_group)
                it.hidden = { math2Source.enumValue == MathSource.COOLING_OUTPUT || math2Source.enumValue == MathSource.OFF }
                it.binding = math2Group
            }
        ))

        sections.add(Section(getString(R.string.shared_math_math3),
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion >= 740 }
                it.binding = math3SourcePre740
            },
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion < 740 }
                it.binding = math3Source
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_mathx_group)
                it.hidden = { math3Source.enumValue == MathSource.COOLING_OUTPUT || math3Source.enumValue == MathSource.OFF }
                it.binding = math3Group
            }
        ))

        sections.add(Section(getString(R.string.shared_math_math4),
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion >= 740 }
                it.binding = math4SourcePre740
            },
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion < 740 }
                it.binding = math4Source
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_mathx_group)
                it.hidden = { math4Source.enumValue == MathSource.COOLING_OUTPUT || math4Source.enumValue == MathSource.OFF }
                it.binding = math4Group
            }
        ))

        sections.add(Section(getString(R.string.shared_math_math5),
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion >= 740 }
                it.binding = math5SourcePre740
            },
            SelectionElement {
                it.text = getString(R.string.shared_math_mathx_source)
                it.hidden = { device.softwareVersion < 740 }
                it.binding = math5Source
            },
            SignedInputElement {
                it.text = getString(R.string.shared_math_mathx_group)
                it.hidden = { math5Source.enumValue == MathSource.COOLING_OUTPUT || math5Source.enumValue == MathSource.OFF }
                it.binding = math5Group
            }
        ))
    }



    /**
     * Raw register codes are 0 for MAX_DEMAND and 1 for NORMAL. toString resolves the label from
     * string resources through MainApplication at call time.
     */
    private enum class MathUnoccupiedMode(val value: Int, val res: Int) {
        MAX_DEMAND(0, R.string.shared_math_e_mathunoccupiedmode_maxdemand),
        NORMAL(1, R.string.shared_math_e_mathunoccupiedmode_normal);

        override fun toString(): String = MainApplication.resources.getString(res)
        companion object: DeviceMappedEnum<MathUnoccupiedMode> {
            // Unlike the two source enums, this has no fallback: an unmatched raw value such as 2
            // yields null.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): MathUnoccupiedMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: MathUnoccupiedMode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }

            override fun enumValues(): Array<MathUnoccupiedMode> = MathUnoccupiedMode.values()

            // Built once from values() and keyed by the register code; the codes 0 and 1 are
            // distinct, so no entry is lost.
            private val map = MathUnoccupiedMode.values().associateBy(MathUnoccupiedMode::value)
            fun fromInt(type: Int) = map[type]

        }
    }

    /**
     * The pre-740 source list matches MathSource at codes 0 to 7 and 9 and differs only at 8.
     */
    private enum class MathSourcePre740(val value: Int, val res: Int) {
        WEIGHTED_AVERAGE(0, R.string.shared_math_e_mathsource_weightedaverage),
        MAX_HEATING(1, R.string.shared_math_e_mathsource_maxheating),
        MAX_COOLING(2, R.string.shared_math_e_mathsource_maxcooling),
        WEIGHTED_AVERAGE_HEAT_ONLY(3, R.string.shared_math_e_mathsource_weightedaverageheatonly),
        WEIGHTED_AVERAGE_COOL_ONLY(4, R.string.shared_math_e_mathsource_weightedaveragecoolonly),
        MATH_OCCUPANCY(5, R.string.shared_math_e_mathsource_mathoccupancy),
        MATH_OVERRIDE(6, R.string.shared_math_e_mathsource_mathoverride),
        RADIANT_REQUEST(7, R.string.shared_math_e_mathsource_radiantrequest),
        ANALOG_COOLING(8, R.string.shared_math_e_mathsource_analogcooling),
        OFF(9, R.string.shared_math_e_mathsource_off);
        override fun toString(): String = MainApplication.resources.getString(res)

        companion object: DeviceMappedEnum<MathSourcePre740> {
            // RADIANT_REQUEST requires version 710 or higher. ANALOG_COOLING requires a BRTUDevice
            // or RTUDevice at version 731 or higher, so an HPDevice at 735 gets false for it, and
            // so does an RTUDevice at 730. Every other entry returns true.
            override fun isValid(element: MathSourcePre740, device: Device): Boolean {
                if (element == RADIANT_REQUEST && device.softwareVersion < 710) return false
                if (element == ANALOG_COOLING && !((device is BRTUDevice || device is RTUDevice) && device.softwareVersion >= 731)) return false
                return true
            }

            // Any code missing from the map falls back to OFF. So 255, which toDeviceValue writes
            // for OFF, reads back as OFF, and so do 9 and any out-of-range value such as 40.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): MathSourcePre740 {
                val source = fromInt(deviceValue)
                if (source != null)
                    return source
                return MathSourcePre740.OFF


            }
            // OFF is stored on the device as 255
            override fun toDeviceValue(value: MathSourcePre740, linkedWrappers: Map<String, Wrapper>): Int {
                // OFF's own code 9 is never written. The round trip is OFF, written as 255, which
                // misses the map and is read back as OFF. Every other entry writes its own code
                // unchanged, so MAX_COOLING writes 2.
                if (value != MathSourcePre740.OFF) {
                    return value.value
                }
                return 255
            }

            // Returns every constant, including RADIANT_REQUEST and ANALOG_COOLING; isValid above
            // reports which ones a given device allows.
            override fun enumValues(): Array<MathSourcePre740> = MathSourcePre740.values()

            // Codes 0 to 9 are distinct, so associateBy keeps all ten entries and 255 has no key.
            private val map = MathSourcePre740.values().associateBy(MathSourcePre740::value)
            fun fromInt(type: Int) = map[type]
        }
    }
    /**
     * The newer source list: code 8 is COOLING_OUTPUT, and together with OFF it is one of the two
     * values that hide the group row.
     */
    private enum class MathSource(val value: Int, val res: Int) {
        WEIGHTED_AVERAGE(0, R.string.shared_math_e_mathsource_weightedaverage),
        MAX_HEATING(1, R.string.shared_math_e_mathsource_maxheating),
        MAX_COOLING(2, R.string.shared_math_e_mathsource_maxcooling),
        WEIGHTED_AVERAGE_HEAT_ONLY(3, R.string.shared_math_e_mathsource_weightedaverageheatonly),
        WEIGHTED_AVERAGE_COOL_ONLY(4, R.string.shared_math_e_mathsource_weightedaveragecoolonly),
        MATH_OCCUPANCY(5, R.string.shared_math_e_mathsource_mathoccupancy),
        MATH_OVERRIDE(6, R.string.shared_math_e_mathsource_mathoverride),
        RADIANT_REQUEST(7, R.string.shared_math_e_mathsource_radiantrequest),
        COOLING_OUTPUT(8, R.string.shared_math_e_mathsource_coolingoutput),
        OFF(9, R.string.shared_math_e_mathsource_off);


        override fun toString(): String = MainApplication.resources.getString(res)



        companion object: DeviceMappedEnum<MathSource> {
            // Same fallback as the pre-740 list, so unmatched codes such as 255 or 12 become OFF.
            // This keeps the hidden check for the group row working on unknown device data.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): MathSource {
                val source = fromInt(deviceValue)
                if (source != null)
                    return source
                return MathSource.OFF


            }
            // OFF is stored on the device as 255
            override fun toDeviceValue(value: MathSource, linkedWrappers: Map<String, Wrapper>): Int {
                // As in the pre-740 list, OFF is written as 255 rather than 9, and every other
                // entry writes its own code.
                if (value != MathSource.OFF) {
                    return value.value
                }
                return 255
            }

            override fun enumValues(): Array<MathSource> = MathSource.values()

            // Keyed by the codes 0 to 9, so a lookup of 255 misses and fromDeviceValue supplies
            // OFF.
            private val map = MathSource.values().associateBy(MathSource::value)
            fun fromInt(type: Int) = map[type]
        }
    }
}
