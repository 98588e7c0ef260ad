/*
 * Builds the display settings screen for BRTU-family devices as a list of table sections, with
 * each element bound to a named device register through a wrapper. initializeSections runs the
 * base setup, chooses how the five display flags are stored based on the device software version,
 * and then appends six sections in a fixed order. Some elements and sections carry version or
 * device-type conditions, so which ones apply depends on the connected device. Three private enums
 * translate raw register integers to localized labels and back through their DeviceMappedEnum
 * companions, which the enum wrappers receive.
 */
package com.tellebex.focus.devices.base_brtu

import androidx.appcompat.app.AlertDialog
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.BRTUDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringInputElement
import com.tellebex.focus.table.SwitchBinding
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.BitUnsignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper

/**
 * Fragment whose only job here is filling the inherited sections list; every element reads and
 * writes through the device held by the base class.
 */
class BaseBRTUDisplayConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        // Called before any add below, so whatever the base class prepares is in place before
        // these six sections are appended after it.
        super.initializeSections()

        // Declared without initializers; Kotlin's definite-assignment check forces both branches
        // below to assign all five, and both wrapper types are accepted as SwitchBinding.
        val outTempBinding: SwitchBinding
        val retTempBinding: SwitchBinding
        val supTempBinding: SwitchBinding
        val filterBinding: SwitchBinding
        val fanBinding: SwitchBinding

        // From version 740 the display flags are bits of a single DisplaySetup register
        if (device.softwareVersion >= 740) {
            // Bit indexes 0 to 4 of DisplaySetup hold outside temperature, return temperature,
            // supply temperature, filter and fan, in that order; for example, the supply
            // temperature switch toggles only bit 2.
            outTempBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 0)
            retTempBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 1)
            supTempBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 2)
            filterBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 3)
            fanBinding = BitUnsignedRegisterWrapper(device, "DisplaySetup", 4)
        } else {
            // Before 740 each flag lives in its own register, read through a signed wrapper rather
            // than as a bit.
            outTempBinding = SignedRegisterWrapper(device, "DisplayOutTemp")
            retTempBinding = SignedRegisterWrapper(device, "DisplayRetTemp")
            supTempBinding = SignedRegisterWrapper(device, "DisplaySupTemp")
            filterBinding = SignedRegisterWrapper(device, "DisplayFilter")
            fanBinding = SignedRegisterWrapper(device, "DisplayFan")
        }

        // Sensors section: three switches plus two digital input mode selectors, of which only one
        // applies to a given version.
        sections.add(
                Section(getString(R.string.basebrtu_display_sensors),
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_sensors_showoutsidetemperaturesensor)
                            it.binding = outTempBinding
                        },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_sensors_showreturntemperaturesensor)
                            it.binding = retTempBinding
                        },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_sensors_showsupplytemperaturesensor)
                            it.binding = supTempBinding
                        },
                        SelectionElement {
                            it.text = getString(R.string.basebrtu_display_sensors_digitalinputmode)
                            // The hidden conditions on this element and the next are exact
                            // complements, so a version-739 device gets this two-option list while
                            // 740 or later gets the three-option one.
                            it.hidden = { device.softwareVersion >= 740 }
                            // Both selectors write the same DigitalInputMode register; only the
                            // enum mapping differs, so value 2 can be chosen only from the newer
                            // list.
                            it.binding = EnumSignedRegisterWrapper(device, "DigitalInputMode", DigitalInputModePre740)
                        },
                        SelectionElement {
                            it.text = getString(R.string.basebrtu_display_sensors_digitalinputmode)
                            it.hidden = { device.softwareVersion < 740 }
                            it.binding = EnumSignedRegisterWrapper(device, "DigitalInputMode", DigitalInputMode)
                        }
                )
        )

        // Filter and fan sections each hold a single switch whose binding was chosen by the
        // version check above.
        sections.add(
                Section(getString(R.string.basebrtu_display_filter),
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_filter_showfilter)
                            it.binding = filterBinding
                        }
                )
        )

        sections.add(
                Section(getString(R.string.basebrtu_display_fan),
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_fan_showfan)
                            it.binding = fanBinding
                        }
                )
        )

        // The condition lambda tests the device type, not the version, so this section's behaviour
        // depends on whether the device is a BRTUDevice.
        sections.add(
                Section(getString(R.string.basebrtu_display_mathfunctions),
                        { device !is BRTUDevice },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_showmath1)
                            // DisplayMath is a separate register from DisplaySetup and is read
                            // with a signed bit wrapper; bits 0 to 4 map to math functions 1 to 5.
                            it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 0)
                        },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_showmath2)
                            it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 1)
                        },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_showmath3)
                            it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 2)
                        },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_showmath4)
                            it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 3)
                        },
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_showmath5)
                            it.binding = BitSignedRegisterWrapper(device, "DisplayMath", 4)
                        },
                        StringInputElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_math1name)
                            it.binding = StringRegisterWrapper(device, "DisplayMath1Name")
                        },
                        StringInputElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_math2name)
                            it.binding = StringRegisterWrapper(device, "DisplayMath2Name")
                        },
                        StringInputElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_math3name)
                            it.binding = StringRegisterWrapper(device, "DisplayMath3Name")
                        },
                        StringInputElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_math4name)
                            it.binding = StringRegisterWrapper(device, "DisplayMath4Name")
                        },
                        StringInputElement {
                            it.text = getString(R.string.basebrtu_display_mathfunctions_math5name)
                            it.binding = StringRegisterWrapper(device, "DisplayMath5Name")
                        }
                )
        )

        sections.add(
                Section(getString(R.string.basebrtu_display_other),
                        { device.softwareVersion < 740 },
                        SelectionElement {
                            it.text = getString(R.string.basebrtu_display_other_description)
                            it.binding = EnumSignedRegisterWrapper(device, "DisplayLabel", DisplayLabel)
                        }
                )
        )

        sections.add(
                Section(getString(R.string.basebrtu_display_overrides),
                        SwitchElement {
                            it.text = getString(R.string.basebrtu_display_overrides_enableabsoluteoverrides)
                            // Absolute overrides use a plain signed register on every version,
                            // unlike the display flags.
                            it.binding = SignedRegisterWrapper(device, "EnableAbsoluteOverrides")
                            // Runs after the switch is updated; it reads the binding again and
                            // warns only when the new value is on, while switching off shows
                            // nothing. The !! throws if the binding is null, which the assignment
                            // just above rules out here.
                            it.onUpdated = {
                                if (it.binding!!.boolValue) {
                                    // requireContext throws if the fragment is not attached; the
                                    // OK button has a null listener, so it only dismisses the
                                    // dialog.
                                    AlertDialog.Builder(requireContext())
                                            .setTitle(R.string.alert_title_warning)
                                            .setMessage(R.string.alert_message_absoluteoverrides)
                                            .setPositiveButton(R.string.alert_button_ok, null)
                                            .create()
                                            .show()
                                }
                            }
                        }
                )
        )
    }

    /**
     * Values for the older firmware: value is the integer stored in the register and res the
     * string resource shown for it.
     */
    private enum class DigitalInputModePre740(val value: Int, val res: Int) {
        OCCUPANCY(0, R.string.basebrtu_display_e_digitalinputmode_occupancy),
        FAN_PROOF(1, R.string.basebrtu_display_e_digitalinputmode_fanproof);

        override fun toString(): String {
            // Returns the localized label instead of the constant name, using the application-wide
            // resources rather than a fragment context.
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DigitalInputModePre740> {
            /**
             * Built once from register value to constant; values are distinct, so associateBy
             * loses no entry. fromInt returns null for unknown input, for example 2 here.
             */
            private val map = values().associateBy(DigitalInputModePre740::value)
            fun fromInt(type: Int) = map[type]
            /**
             * linkedWrappers is ignored; the mapping depends only on this enum's own value.
             */
            override fun toDeviceValue(value: DigitalInputModePre740, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            /**
             * An unmapped register value yields null rather than throwing, leaving the wrapper to
             * handle a missing selection.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DigitalInputModePre740? {
                return fromInt(deviceValue)
            }
            /**
             * Lists every constant in declaration order, the same order as their register values.
             */
            override fun enumValues(): Array<DigitalInputModePre740> = values()
        }
    }

    /**
     * Same 0 and 1 entries as the older enum, extended with SCHEDULE_OVERRIDE at 2; fromInt(2)
     * returns SCHEDULE_OVERRIDE here but null in DigitalInputModePre740.
     */
    private enum class DigitalInputMode(val value: Int, val res: Int) {
        OCCUPANCY(0, R.string.basebrtu_display_e_digitalinputmode_occupancy),
        FAN_PROOF(1, R.string.basebrtu_display_e_digitalinputmode_fanproof),
        SCHEDULE_OVERRIDE(2, R.string.basebrtu_display_e_digitalinputmode_scheduleoverride);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DigitalInputMode> {
            /**
             * Same lookup scheme as the older enum: any register value other than 0, 1 or 2 maps
             * to null.
             */
            private val map = values().associateBy(DigitalInputMode::value)
            fun fromInt(type: Int) = map[type]
            override fun toDeviceValue(value: DigitalInputMode, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DigitalInputMode? {
                return fromInt(deviceValue)
            }
            override fun enumValues(): Array<DigitalInputMode> = values()
        }
    }

    /**
     * Equipment label choices stored in DisplayLabel as 0 to 4, used only by the section guarded
     * by the 740 condition.
     */
    private enum class DisplayLabel(val value: Int, val res: Int) {
        DEFAULT(0, R.string.basebrtu_display_e_displaylabel_default),
        SPLIT_SYSTEM(1, R.string.basebrtu_display_e_displaylabel_splitsystem),
        AIR_HANDLER(2, R.string.basebrtu_display_e_displaylabel_airhandler),
        FURNACE(3, R.string.basebrtu_display_e_displaylabel_furnace),
        PACKAGE_UNIT(4, R.string.basebrtu_display_e_displaylabel_packageunit);

        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }

        companion object : DeviceMappedEnum<DisplayLabel> {
            /**
             * fromInt covers exactly 0 to 4; for example 3 gives FURNACE, and 5 or a negative
             * value gives null.
             */
            private val map = values().associateBy(DisplayLabel::value)
            fun fromInt(type: Int) = map[type]
            override fun toDeviceValue(value: DisplayLabel, linkedWrappers: Map<String, Wrapper>): Int {
                return value.value
            }
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>): DisplayLabel? {
                return fromInt(deviceValue)
            }
            /**
             * Returns all five labels in declaration order, from DEFAULT to PACKAGE_UNIT.
             */
            override fun enumValues(): Array<DisplayLabel> = values()
        }
    }
}
