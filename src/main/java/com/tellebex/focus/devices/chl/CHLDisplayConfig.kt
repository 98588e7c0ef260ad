/*
 * Builds the display settings category for a CHL device by appending one section of switches after
 * the base sections. Each switch is bound through an InvertedBitSignedRegisterWrapper to one bit
 * of the device's "DispOnly" register, and some are hidden depending on hardware version and
 * chiller type.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.InvertedBitSignedRegisterWrapper

class CHLDisplayConfig : DeviceConfigCategoryFragment() {

    /**
     * If the device's accessor is not a CHLDeviceAccessor, the safe cast yields null and no
     * section is added.
     */
    override fun initializeSections() {
        super.initializeSections()

        (DeviceAccessor.fromDevice(device) as? CHLDeviceAccessor)?.also { accessor ->
            sections.add(
                Section(
                    getString(R.string.chl_display_general),
                    SwitchElement {
                        text = getString(R.string.chl_display_general_showoutsideairreading)
                        // Bit indices 0x00 to 0x04 select a different bit of the same DispOnly
                        // register for each switch.
                        binding = InvertedBitSignedRegisterWrapper(device, "DispOnly", 0x00)
                    },
                    SwitchElement {
                        text = getString(R.string.chl_display_general_showreturnwatersensor)
                        binding = InvertedBitSignedRegisterWrapper(device, "DispOnly", 0x01)
                    },
                    SwitchElement {
                        text = getString(R.string.chl_display_general_showenteringcondenserwatersensor)
                        // Hidden unless chillerType is 0.
                        hidden = { accessor.chillerType != 0 }
                        binding = InvertedBitSignedRegisterWrapper(device, "DispOnly", 0x02)
                    },
                    SwitchElement {
                        text = getString(R.string.chl_display_general_showleavingcondenserwatersensor)
                        // Both conditions must pass to show it: hardware version 29 hides it even
                        // when chillerType is 0.
                        hidden = { device.hardwareVersion < 30 || accessor.chillerType != 0 }
                        binding = InvertedBitSignedRegisterWrapper(device, "DispOnly", 0x03)
                    },
                    SwitchElement {
                        text = getString(R.string.chl_display_general_showalarmcontactstate)
                        // Hidden on hardware versions below 30.
                        hidden = { device.hardwareVersion < 30 }
                        binding = InvertedBitSignedRegisterWrapper(device, "DispOnly", 0x04)
                    },
                )
            )
        }
    }
}
