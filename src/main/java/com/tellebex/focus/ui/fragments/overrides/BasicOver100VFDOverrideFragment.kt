/*
 * Builds the same switch-and-value override section as the over-100 variant, but the value input
 * uses a VFD wrapper that shows either hertz or volts. On software version 740 or later, RTU and
 * HP device accessors supply the display mode and the voltage and hertz ranges. Older versions and
 * other accessor types fall back to volts. The bypass direction and range come from the holding
 * registers at overrideRegisters[0] and [1], and are set only when both hold signed values.
 */
package com.tellebex.focus.ui.fragments.overrides

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.base_hp.BaseHPDeviceAccessor
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.utilities.BoolOver100SignedRegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement

class BasicOver100VFDOverrideFragment : DeviceOverrideFragment() {

    override fun initializeSections() {
        super.initializeSections()

        val over100Element = BoolOver100SignedRegisterWrapper(device, register)
        // These vals have no initializers, so every branch below must assign all five exactly once
        // or the code does not compile.
        val useHertz: Boolean
        val minimumVFDVoltage: Int
        val maximumVFDVoltage: Int
        val displayLowHertz: Int
        val displayHighHertz: Int

        if (device.softwareVersion >= 740) {
            val deviceAccessor = DeviceAccessor.fromDevice(device)
            when (deviceAccessor) {
                is BaseRTUDeviceAccessor -> {
                    // Bit 0x80 of displaySetup selects hertz: 0x81 and 0x80 give 0x80, which is
                    // true; 0x7F gives 0, which is false.
                    useHertz = (deviceAccessor.displaySetup and 0x80) != 0

                    minimumVFDVoltage = deviceAccessor.minimumVFDVoltage
                    maximumVFDVoltage = deviceAccessor.maximumVFDVoltage

                    displayLowHertz = deviceAccessor.displayLowHertz
                    displayHighHertz = deviceAccessor.displayHighHertz
                }
                is BaseHPDeviceAccessor -> {
                    useHertz = (deviceAccessor.displaySetup and 0x80) != 0

                    minimumVFDVoltage = deviceAccessor.minimumVFDVoltage
                    maximumVFDVoltage = deviceAccessor.maximumVFDVoltage

                    displayLowHertz = deviceAccessor.displayLowHertz
                    displayHighHertz = deviceAccessor.displayHighHertz
                }
                else -> {
                    // Other accessor types display volts, with all ranges set to zero.
                    useHertz = false

                    minimumVFDVoltage = 0
                    maximumVFDVoltage = 0

                    displayLowHertz = 0
                    displayHighHertz = 0
                }
            }
        } else {
            // Versions below 740 skip the accessor entirely and use the same volts defaults.
            useHertz = false

            minimumVFDVoltage = 0
            maximumVFDVoltage = 0

            displayLowHertz = 0
            displayHighHertz = 0
        }

        // Both branches share a type that exposes bypassDir and bypassRange, so the code below
        // sets them without knowing which wrapper was built.
        val valueWrapper = if (useHertz) {
            Signed0100VFDHertzRegisterWrapper(device, valueRegister).also {
                it.minVolts = minimumVFDVoltage
                it.maxVolts = maximumVFDVoltage

                it.minHertz = displayLowHertz
                it.maxHertz = displayHighHertz
            }
        } else {
            Signed0100VFDVoltsRegisterWrapper(device, valueRegister)
        }

        // The safe call and as? give null when the register is absent or its value is not a
        // SignedRegisterValue.
        val bypassDirValueRegister =
            device.holdingRegister(overrideRegisters[0])?.value as? SignedRegisterValue
        if (bypassDirValueRegister != null) {
            val bypassRangeValueRegister =
                device.holdingRegister(overrideRegisters[1])?.value as? SignedRegisterValue

            // The direction alone is not enough: if the range register is missing or unsigned,
            // neither bypass value is set, and the wrapper keeps whatever it started with.
            if (bypassRangeValueRegister != null) {
                valueWrapper.bypassDir = bypassDirValueRegister.value
                valueWrapper.bypassRange = bypassRangeValueRegister.value
            }
        }

        sections.add(
            Section(
                "",

                SwitchElement {
                    text = getString(R.string.override_override_override)
                    binding = over100Element
                },

                SignedInputElement {
                    text = getString(R.string.override_override_value)
                    // Hidden whenever the over-100 switch reads false, whichever unit wrapper is
                    // bound.
                    hidden = { !over100Element.boolValue }
                    binding = valueWrapper
                },
            )
        )
    }
}
