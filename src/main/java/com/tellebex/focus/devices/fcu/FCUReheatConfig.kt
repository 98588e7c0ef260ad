/*
 * Builds a device's reheat configuration screen. The screen has a control section (setpoint, mode
 * selection, band), a supplemental-heating section with three thresholds, and an "other" section
 * that holds the ignore-fan-proof switch. Each row is bound to a wrapper that addresses a device
 * register by name. The last section also takes a visibility predicate that reads the
 * input-profile register, so the switch depends on the hardware version and on that register's
 * current value. The nested ReheatMode enum acts as the mapper between raw register integers and
 * selectable constants, and it renders each constant as a localized label.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.BitSignedRegisterWrapper
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class FCUReheatConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()

        val reheatDemandSetpoint = SignedRegisterWrapper(device, "ReheatDemandSP")
        // The ReheatMode companion object is passed as the mapper, so register value 0 shows as
        // DIFFERENTIAL and 1 shows as PROPORTIONAL.
        val reheatMode = EnumSignedRegisterWrapper(device, "ReheatMode", ReheatMode)
        val reheatDemandBand = SignedRegisterWrapper(device, "ReheatDemandBand")
        val reheatDemandDelay = SignedRegisterWrapper(device, "EmergHeatDemand")
        val reheatSupplyTemperatureLimit = SignedRegisterWrapper(device, "EmergHeatSupplyLim")
        val reheatTimeLimit = SignedRegisterWrapper(device, "EmergHeatDelayTime")

        val ignoreProofOfFan = SignedRegisterWrapper(device, "ReheatIgnoreFanProof")

        // Both wrappers read the same "InputProfile" register. The whole signed value is used on
        // hardware below 30, and bit 0 is used on hardware 30 or newer.
        val inputProfile = SignedRegisterWrapper(device, "InputProfile")
        val enableFanProof = BitSignedRegisterWrapper(device, "InputProfile", 0) // only on hardware 30 or newer

        sections.add(
            Section(
                getString(R.string.fcu_reheat_control),
                SignedInputElement {
                    it.text = getString(R.string.fcu_reheat_control_setpoint)
                    it.binding = reheatDemandSetpoint
                },
                SelectionElement {
                    it.text = getString(R.string.fcu_reheat_control_action)
                    it.binding = reheatMode
                },
                SignedInputElement {
                    it.text = getString(R.string.fcu_reheat_control_band)
                    it.binding = reheatDemandBand
                }
            )
        )

        sections.add(
            Section(
                getString(R.string.fcu_reheat_supplementalheating),
                SignedInputElement {
                    it.text = getString(R.string.fcu_reheat_supplementalheating_startwhendemandgreaterthan)
                    it.binding = reheatDemandDelay
                },
                SignedInputElement {
                    it.text = getString(R.string.fcu_reheat_supplementalheating_andsupplytemplessthan)
                    it.binding = reheatSupplyTemperatureLimit
                },
                SignedInputElement {
                    it.text = getString(R.string.fcu_reheat_supplementalheating_uninterruptedperiod)
                    it.binding = reheatTimeLimit
                }
            )
        )

        // hide ignore fan proof when using fan proof input
        val showOther: () -> Boolean = {
            (device.hardwareVersion < 30 && inputProfile.signedValue != 1) || (device.hardwareVersion >= 30 && !enableFanProof.boolValue)
        }
        // showOther is passed as a function rather than a Boolean, so calling it re-reads the
        // current register values. Example: hardware 25 with InputProfile 1 gives false, so the
        // section is hidden. Hardware 25 with InputProfile 2 gives true, so the section is shown.
        sections.add(
            Section(
                getString(R.string.fcu_reheat_other),
                showOther,
                SwitchElement {
                    it.text = getString(R.string.fcu_reheat_other_ignoreproofoffan)
                    it.binding = ignoreProofOfFan
                }
            )
        )
    }

    /**
     * value is the integer stored in the device register, and res is the string resource used for
     * the display label.
     */
    enum class ReheatMode(val value: Int, val res: Int) {
        DIFFERENTIAL(0, R.string.fcu_reheat_e_reheatmode_differential),
        PROPORTIONAL(1, R.string.fcu_reheat_e_reheatmode_proportional);

        companion object : DeviceMappedEnum<ReheatMode> {
            /**
             * The lookup map is built once from all constants. An unknown register value such as 2
             * gives null from fromInt.
             */
            private val map = ReheatMode.values().associateBy { it.value }
            fun fromInt(type: Int) = map[type]

            /**
             * linkedWrappers is ignored, so the mapping depends only on the raw device value.
             */
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?): ReheatMode? {
                return fromInt(deviceValue)
            }

            override fun toDeviceValue(value: ReheatMode, linkedWrappers: Map<String, Wrapper>?): Int {
                return value.value
            }

            override fun enumValues(): Array<ReheatMode> {
                return ReheatMode.values()
            }
        }

        /**
         * Converting a constant to a string yields its localized label from
         * MainApplication.resources, not the constant's name.
         */
        override fun toString(): String {
            return MainApplication.resources.getString(res)
        }
    }
}
