/*
 * Adds one general BACnet settings section for heat pump and VAV devices. It binds a signed input
 * to the MaxMaster register and an unsigned input to the DeviceInstance register.
 * initializeSections runs the base setup first and then appends to the inherited sections list.
 * For any other device type the list stays as the base left it.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedInputElement
import com.tellebex.focus.utilities.UnsignedIntegerRegisterWrapper

/**
 * Configuration category for BACnet that is shared between multiple devices.
 */
class SharedBACnetConfig : DeviceConfigCategoryFragment() {
    /**
     * Calling the base first places the BACnet section after anything the base implementation has
     * already put in sections.
     */
    override fun initializeSections() {
        super.initializeSections()

        // Get the device and wrap its registers
        if (device is BaseHPDevice || device is VAVDevice) {
            val maxmastersWrapper = SignedRegisterWrapper(device, "MaxMaster")
            // DeviceInstance uses the unsigned wrapper and is paired with an UnsignedInputElement
            // below, while MaxMaster uses the signed wrapper with a SignedInputElement.
            val deviceinstanceWrapper = UnsignedIntegerRegisterWrapper(device, "DeviceInstance")

            // Add the section
            sections.add(
                Section(
                    getString(R.string.shared_bacnet_general),
                    SignedInputElement {
                        it.text = getString(R.string.shared_bacnet_general_maxmaster)
                        it.binding = maxmastersWrapper
                    },
                    UnsignedInputElement {
                        it.text = getString(R.string.shared_bacnet_general_deviceinstance)
                        it.binding = deviceinstanceWrapper
                    }
                )
            )
        }
    }
}
