/*
 * Builds the device's limits settings screen as three titled sections of signed input fields, each
 * bound to one named device register. initializeSections first runs the base setup, then creates
 * one SignedRegisterWrapper per register and appends the sections in list order: discharge-air low
 * limits, the discharge-air high limit, then lockout conditions. Each input element is set up by a
 * lambda that gives it a label string and its register binding.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.R
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class MUALimitsConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        // The base setup runs first, so anything it prepares for this fragment is in place before
        // sections are appended below.
        super.initializeSections()

        // The string is the register name the wrapper binds to. The variable names and labels use
        // their own wording, so the register name is the only link to the device value.
        val dischargeAirLowCloseWhenBelow = SignedRegisterWrapper(device, "DischargeTempLowLimit")

        val dischargeAirLowOpenWhenAbove = SignedRegisterWrapper(device, "DischargeTempReEnable")

        val dischargeAirLowIgnoreForFirst = SignedRegisterWrapper(device, "DamperRunTimeWhileBelowDischargeLim")

        val dischargeAirHighStopWhenAbove = SignedRegisterWrapper(device, "DischargeTempHighLimit")

        val lockoutModeWhenDALLTriggered3xWithin = SignedRegisterWrapper(device, "DischargeLowLimitRepeatTime")

        val lockoutModeWhenFADWithoutProofFor = SignedRegisterWrapper(device, "DamperOpenTimeWithoutProof")

        val lockoutModeWhenFanActiveWithoutProofFor = SignedRegisterWrapper(device, "FanRunTimeWithoutProof")

        // Sections are appended in this order, and fields keep the order they have inside each
        // arrayOf.
        sections.apply {
            add(Section(
                    getString(R.string.mua_limits_dischargeairlow),
                    *arrayOf(
                            SignedInputElement { it.text = getString(R.string.mua_limits_dischargeairlow_closewhenbelow); it.binding = dischargeAirLowCloseWhenBelow },
                            SignedInputElement { it.text = getString(R.string.mua_limits_dischargeairlow_openwhenabove); it.binding = dischargeAirLowOpenWhenAbove },
                            SignedInputElement { it.text = getString(R.string.mua_limits_dischargeairlow_ignoreforfirst); it.binding = dischargeAirLowIgnoreForFirst }
                    )
            ))

            add(Section(
                    getString(R.string.mua_limits_dischargeairhigh),
                    *arrayOf(
                            SignedInputElement { it.text = getString(R.string.mua_limits_dischargeairhigh_stopwhenabove); it.binding = dischargeAirHighStopWhenAbove }
                    )
            ))

            // This section groups three registers with different names under one lockout heading:
            // a repeat time and two without-proof run times.
            add(Section(
                    getString(R.string.mua_limits_lockoutmode),
                    *arrayOf(
                            SignedInputElement { it.text = getString(R.string.mua_limits_lockoutmode_lowlimit3xwithin); it.binding = lockoutModeWhenDALLTriggered3xWithin },
                            SignedInputElement { it.text = getString(R.string.mua_limits_lockoutmode_damperwithoutprooffor); it.binding = lockoutModeWhenFADWithoutProofFor },
                            SignedInputElement { it.text = getString(R.string.mua_limits_lockoutmode_fanactivewithoutprooffor); it.binding = lockoutModeWhenFanActiveWithoutProofFor }
                    )
            ))
        }
    }

}
