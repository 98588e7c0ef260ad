/*
 * Lets the user pick a destination device (or none) and, on save, records that choice as a bit in
 * a holding register of the configured device. onCreate reads the destination address, the add
 * flag, the mode and an address to exclude from the fragment arguments, before it calls
 * super.onCreate. initializeSections builds the filtered device list into the shared
 * destinationDevice wrapper. deleteElement and onSave both read or change that wrapper, so they
 * need initializeSections to have run first. onSave copies the chosen address into value and, in
 * the two distribution modes, updates the matching bit register.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.DeleteElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.utilities.ArraySignedWrapper

class DestinationInputFragment: DeviceConfigCategoryFragment() {
    var value: Int = 0
    var mode: Mode = Mode.DEFAULT
    var add: Boolean = false
    var valid: Boolean = true
    var exclude: Int? = null

    enum class Mode(val value: Int) {
        DEFAULT(0),
        OUTSIDE_TEMP_DISTRIBUTION(1),
        SUPPLY_WATER_DISTRIBUTION(2)
        ;

        companion object {
            /**
             * An unknown number has no matching entry, so first throws NoSuchElementException, for
             * example fromInt(3).
             */
            fun fromInt(value: Int) = values().first { it.value == value }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Any key that is missing leaves its default: 0, false, DEFAULT or null.
        arguments?.let {
            if (it.containsKey("deviceAddressValue")) {
                value = it.getInt("deviceAddressValue")
            }
            if (it.containsKey("add")) {
                add = it.getBoolean("add")
            }
            if (it.containsKey("mode")) {
                mode = Mode.fromInt(it.getInt("mode"))
            }
            if (it.containsKey("exclude")) {
                exclude = it.getInt("exclude")
            }
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Set only in initializeSections. Reaching deleteElement or onSave before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var destinationDevice: ArraySignedWrapper

    override fun initializeSections() {
        super.initializeSections()

        val allDevices = ProjectManager.devices(true).values.sortedBy { it.name }
        val devices = allDevices.mapNotNull {
            var ignore = false
            // A null exclude matches no address, so then nothing is dropped here.
            if (it.address == exclude) ignore = true
            when (mode) {
                Mode.SUPPLY_WATER_DISTRIBUTION -> {
                    // Only supply water mode narrows the list further, to masters, FCU and FLX
                    // devices. Other modes apply only the exclude filter.
                    if (!(it.isMaster || it is FCUDevice || it is FLXDevice)) ignore = true
                }

                else -> {}
            }
            if (ignore) return@mapNotNull null
            ArraySignedWrapper.ArrayEntry(
                it.address,
                DeviceAccessor.fromDevice(it).detailedName
            )
        }.toMutableList()
        // The "none" entry goes first with index 0, so a value of 0 means no destination.
        devices.add(0, ArraySignedWrapper.ArrayEntry(0, getString(R.string.generic_none)))
        destinationDevice = ArraySignedWrapper(devices.toTypedArray())
        destinationDevice.signedValue = value
        // If value is not in the filtered list, for example an excluded address 12, the label
        // falls back to "Device #12".
        val deviceName = devices.firstOrNull { it.index == value }?.text ?: "Device #$value"

        sections.add(
            Section ("",
                SelectionElement {
                    it.text = getString(R.string.destination_device)
                    // The two hidden lambdas are opposites: adding shows the editable selection,
                    // otherwise the read-only name is shown.
                    it.hidden = { !add }
                    it.binding = destinationDevice
                },
                StringElement {
                    it.text = getString(R.string.destination_device)
                    it.hidden = { add }
                    it.binding = StringWrapper(deviceName)
                }
            )
        )


        sections.add(Section (
            "",
            { isReadOnly },
            DeleteElement {
                it.text = getString(R.string.destination_delete)
                // Deleting is offered only when editing an existing destination, not when adding
                // one.
                it.hidden = { add }
            }
        ))
    }

    override fun deleteElement() {
        // Setting 0 means a later onSave takes 0 from the wrapper and so clears the destination.
        destinationDevice.signedValue = 0
        valid = false
    }

    override fun onSave(completion: (success: Boolean, data: Any?) -> Unit) {
        destinationDevice.apply {
            // A null signedValue keeps the value passed in through the arguments.
            signedValue?.let {
                this@DestinationInputFragment.value = it
            }
        }

        when(mode) {
            Mode.OUTSIDE_TEMP_DISTRIBUTION -> {
                var handled = false
                // When userInfo is present it is the bit index, and the bit becomes whether a
                // destination is chosen. For example, userInfo 3 with value 5 sets bit 3, and with
                // value 0 clears it.
                userInfo?.let {
                    val register = device.holdingRegister("OutsideTemperatureDistribution")
                    val reg = register?.value as? BitRegisterValue
                    reg?.let { rv ->
                        rv.value[it] = value != 0
                        device.setHoldingRegister("OutsideTemperatureDistribution", BitRegisterValue(rv.value))
                        handled = true
                    }
                }
                // This fallback also runs when the register is missing or is not a
                // BitRegisterValue. Here value itself is the bit index. Value 7 sets bit 7, and
                // value 0 changes no bit but still writes the register back.
                if (!handled) {
                    val register = device.holdingRegister("OutsideTemperatureDistribution")
                    val reg = register?.value as? BitRegisterValue
                    reg?.let { rv ->
                        if (value != 0) {
                            rv.value[value] = true
                        }
                        device.setHoldingRegister("OutsideTemperatureDistribution", BitRegisterValue(rv.value))
                    }
                }
            }

            // Same steps as the outside temperature case, applied to the
            // SupplyWaterTempDistribution register.
            Mode.SUPPLY_WATER_DISTRIBUTION -> {
                var handled = false
                userInfo?.let {
                    val register = device.holdingRegister("SupplyWaterTempDistribution")
                    val reg = register?.value as? BitRegisterValue
                    reg?.let { rv ->
                        rv.value[it] = value != 0
                        device.setHoldingRegister("SupplyWaterTempDistribution", BitRegisterValue(rv.value))
                        handled = true
                    }
                }
                if (!handled) {
                    val register = device.holdingRegister("SupplyWaterTempDistribution")
                    val reg = register?.value as? BitRegisterValue
                    reg?.let { rv ->
                        if (value != 0) {
                            rv.value[value] = true
                        }
                        device.setHoldingRegister("SupplyWaterTempDistribution", BitRegisterValue(rv.value))
                    }
                }
            }

            else -> {}
        }

        // Reports success with no data in every case, even when no register was found to update.
        completion(true, null)
    }
}
