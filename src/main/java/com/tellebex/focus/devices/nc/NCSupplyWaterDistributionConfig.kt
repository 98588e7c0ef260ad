/*
 * Configures where supply water temperature comes from and which devices it is distributed to. The
 * source is a selection over project devices of four device types with software version 740 or
 * later, plus a leading "none" entry. The destinations come from a bit register in which each set
 * bit marks a device address. Each destination becomes a `DestinationInputElement`, and an extra
 * "add" element appears when the screen is editable.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.FLXDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.DestinationInputElement
import com.tellebex.focus.utilities.DestinationInputWrapper
import com.tellebex.focus.utilities.IntGenerator

internal class NCSupplyWaterDistributionConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()

        val accessor = DeviceAccessor.fromDevice(device)
        // For a device that is not an NC accessor, the method stops after the base sections, so
        // neither section is added.
        if (accessor !is NCDeviceAccessor)
            return

        // Only the listed device types at software version 740 or later qualify, and they are
        // sorted by device name before being mapped to address and name entries.
        var compatible = ProjectManager.devices(true).values.sortedBy { it.name }.mapNotNull {
            if ((it is BLRDevice || it is CHLDevice || it is FCUDevice || it is FLXDevice) && it.softwareVersion >= 740) {
                val deviceAccessor = DeviceAccessor.fromDevice(it)
                ArraySignedRegisterWrapper.ArrayEntry(it.address, deviceAccessor.detailedName)
            } else
                null
        }.toMutableList()
        // Inserted at position 0 so "none", with address 0, heads the list no matter how the
        // devices sort.
        compatible.add(0, ArraySignedRegisterWrapper.ArrayEntry(0, getString(R.string.generic_none)))

        val source = ArraySignedRegisterWrapper(device, "SupplyWaterSource", compatible.toTypedArray())

        sections += Section(getString(R.string.nc_outsidetempdistribution_source),
            SelectionElement {
                it.text = getString(R.string.nc_outsidetempdistribution_source_device)
                it.binding = source
                // When the source changes, the elements are reloaded twice, once with the default
                // argument and once with `true`.
                it.onUpdated = {
                    reloadCurrentElements()
                    reloadCurrentElements(true)
                }
            }
        )


        val destination = arrayListOf<Element>()

        // If this register is missing or is not a `BitRegisterValue`, `destination` stays empty
        // and the destination section has a title but no rows.
        val r = device.holdingRegister("SupplyWaterTempDistribution")?.value
        if (r is BitRegisterValue) {
            val compatible = arrayListOf<Pair<Int, String>>()
            // The bit index is the device address, so bits [false, true, false, true] yield
            // destinations at addresses 1 and 3.
            for (i in r.value.indices) {
                if (r.value[i]) {
                    var name = "Device #${i}"
                    // An address with no project device keeps the fallback label "Device #i".
                    val target = ProjectManager.deviceAtAddress(i)
                    if (target != null)
                        name = DeviceAccessor.fromDevice(target).detailedName
                    compatible += Pair(i, name)
                }
            }
            // Rows are ordered by display name, not by address.
            compatible.sortBy { it.second }

            for ((index, name) in compatible) {
                val binding = DestinationInputWrapper().apply {
                    deviceAddress = index
                }
                destination += DestinationInputElement {
                    it.add = false
                    it.mode = DestinationInputElement.Mode.SUPPLY_WATER_DISTRIBUTION
                    it.text = name
                    it.binding = binding
                    it.userInfo = index
                }
            }
            // The add row is built only when editing is allowed.
            if (!isReadOnly) {
                val binding = DestinationInputWrapper()
                destination += DestinationInputElement {
                    it.add = true
                    it.mode = DestinationInputElement.Mode.SUPPLY_WATER_DISTRIBUTION
                    // The exclusion is read lazily through the generator, so it follows the
                    // source's current value rather than its value when the row was built.
                    it.exclude = IntGenerator { source.signedValue }
                    it.text = getString(R.string.nc_supplywaterdistribution_destination_adddestination)
                    it.binding = binding
                }
            }
        }

        sections += Section(getString(R.string.nc_supplywaterdistribution_destination),
            *destination.toTypedArray()
        )
    }
}
