/*
 * Builds the settings for how an NC device takes an outside temperature reading and passes it on
 * to other devices. Both sections are built only when the device's accessor is an
 * NCDeviceAccessor. The first section picks the source device through the
 * "OutsideTemperatureSource" register. The second section lists destinations read from the bits of
 * the "OutsideTemperatureDistribution" holding register. The source wrapper is returned from its
 * block so that the add-destination row can read the currently selected source each time it is
 * asked.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.DestinationInputElement
import com.tellebex.focus.utilities.DestinationInputWrapper
import com.tellebex.focus.utilities.IntGenerator

class NCOutsideTempDistributionConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {

        super.initializeSections()

        val ncDeviceAccessor = DeviceAccessor.fromDevice(device)
        if (ncDeviceAccessor is NCDeviceAccessor) {
            val device = this.device

            // Outside Temperature Input
            val source = run {
                // The source options are every device from ProjectManager.devices(true), sorted by
                // name, each mapped to its address and detailed name.
                val devices = ProjectManager.devices(true).values.sortedBy { it.name}.map { ArraySignedRegisterWrapper.ArrayEntry(it.address, DeviceAccessor.fromDevice(it).detailedName) }.toMutableList()
                // The "none" entry is inserted at position 0 after sorting, so it always leads the
                // list, and it stores the value 0.
                devices.add(0, ArraySignedRegisterWrapper.ArrayEntry(0, getString(R.string.generic_none)))
                val wrapper = ArraySignedRegisterWrapper(device, "OutsideTemperatureSource", devices.toTypedArray())
                sections.add(Section(getString(R.string.nc_outsidetempdistribution_source), arrayOf(
                    SelectionElement {
                        it.text = getString(R.string.nc_outsidetempdistribution_source_device)
                        it.binding = wrapper
                        it.onUpdated = {
                            // Update the whole card because the editing below depends on what's selected
                            reloadCurrentElements()
                            reloadCurrentElements(true)
                        }
                    }
                )))
                // Returning the wrapper makes it the value of source, which the exclude generator
                // below reads.
                wrapper
            }

            // List of Destinations
            run {
                val destinationInputElements = mutableListOf<Element>()

                // If the register is missing or is not a bit value, config is null: no rows are
                // added, but the section below is still added, empty.
                val config = device.holdingRegister("OutsideTemperatureDistribution")?.value as? BitRegisterValue
                if (config != null) {
                    // Each set bit's index is taken as a destination device address; for example,
                    // bits [false, true, false, true] give addresses 1 and 3, and an address with
                    // no known device is labelled "Device #3".
                    val enabledDestinations = config.value.indices.filter { config.value[it] }.map { bitIndex -> Pair(bitIndex, (ProjectManager.deviceAtAddress(bitIndex)?.let { DeviceAccessor.fromDevice(it).detailedName } ?: "Device #$bitIndex")) }

                    // Rows are ordered by their label text, not by address.
                    enabledDestinations.sortedBy { it.second }.forEach {destination ->
                        val wrapper = DestinationInputWrapper()
                        wrapper.deviceAddress = destination.first
                        destinationInputElements.add(DestinationInputElement {
                            it.add = false
                            it.mode = DestinationInputElement.Mode.OUTSIDE_TEMP_DISTRIBUTION
                            it.text = destination.second
                            it.binding = wrapper
                            // userInfo carries the destination's address, and add = false marks
                            // the row as an existing destination.
                            it.userInfo = destination.first
                        })
                    }

                    // The add row appears only when editing is allowed and the register could be
                    // read.
                    if (!isReadOnly) {
                        val wrapper = DestinationInputWrapper()
                        destinationInputElements.add(DestinationInputElement {
                            it.add = true
                            it.mode = DestinationInputElement.Mode.OUTSIDE_TEMP_DISTRIBUTION
                            // A generator is used so that source.signedValue is read when the
                            // exclusion is evaluated, not when the row is built, which keeps the
                            // currently selected source out of the destination choices.
                            it.exclude = IntGenerator {
                                source.signedValue
                            }
                            it.text = getString(R.string.nc_outsidetempdistribution_destination_adddestination)
                            it.binding = wrapper
                        })
                    }
                }

                sections.add(Section(getString(R.string.nc_outsidetempdistribution_destination), destinationInputElements.toTypedArray()))
            }
        }
    }
}
