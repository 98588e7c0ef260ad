/*
 * Builds the settings sections for a device's data log page: a list of data log entries, a storage
 * summary and a log file section. The storage figures are worked out once from three holding
 * registers when the connector is not offline, and are otherwise shown as not available. Entries
 * are read in order from the accessor until one is missing or invalid. The new sections are
 * appended after the ones the superclass adds.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.DataLogEntry
import com.tellebex.focus.focus.DataLogEntryRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.UnsignedIntegerRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DataLogEntryInputElement
import com.tellebex.focus.utilities.DataLogEntryRegisterWrapper
import com.tellebex.focus.utilities.UnsignedInputElement
import com.tellebex.focus.utilities.UnsignedIntegerRegisterWrapper
import com.tellebex.fusion.foundation.ByteCountFormatter

class NCDataLogConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()
        val isConnected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        val accessor = DeviceAccessor.fromDevice(device)
        // Devices whose accessor is not an NCDeviceAccessor get only the sections added by the
        // superclass.
        if (accessor !is NCDeviceAccessor) return

        // Each of these keeps the not-available text unless all three registers below hold
        // unsigned values and the connector is not offline.
        var storageUsed: String = getString(R.string.generic_na)
        var storageTotal = getString(R.string.generic_na)
        var storageFree = getString(R.string.generic_na)
        var currentSize = getString(R.string.generic_na)
        device.holdingRegister("DataLogUsedSectors")?.value?.let { usedSectors ->
            if (usedSectors is UnsignedIntegerRegisterValue) {
                device.holdingRegister("DataLogTotalSectors")?.value?.let { totalSectors ->
                    if (totalSectors is UnsignedIntegerRegisterValue) {
                        device.holdingRegister("DataLogFileSize")?.value?.let { fileSize ->
                            if (fileSize is UnsignedIntegerRegisterValue) {
                                if (isConnected) {
                                    val SECTOR_SIZE = 512
                                    // Used bytes count whole sectors plus the current file size:
                                    // with 10 used sectors and a 300-byte file, used is 10 * 512 +
                                    // 300 = 5420.
                                    val used = usedSectors.value * SECTOR_SIZE + fileSize.value
                                    val total = totalSectors.value * SECTOR_SIZE
                                    // Continuing the example with 100 total sectors, total is
                                    // 51200 and free is 51200 - 5420 = 45780.
                                    val free = total - used
                                    // All four figures are formatted with the MEMORY count style.
                                    storageUsed = ByteCountFormatter.string(bytes = (used).toLong(), countStyle = ByteCountFormatter.CountStyle.MEMORY)
                                    storageFree = ByteCountFormatter.string(bytes = (free).toLong(), countStyle = ByteCountFormatter.CountStyle.MEMORY)
                                    storageTotal = ByteCountFormatter.string(bytes = (total).toLong(), countStyle = ByteCountFormatter.CountStyle.MEMORY)
                                    currentSize = ByteCountFormatter.string(bytes = (fileSize.value).toLong(), countStyle = ByteCountFormatter.CountStyle.MEMORY)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Binds the maximum-size input in the log file section to the DataLogMaxSize register.
        val dataLogSizeWrapper = UnsignedIntegerRegisterWrapper(device, "DataLogMaxSize")

        var dataLogListElements: Array<Element> = emptyArray()
        // Indices run from 1 to the device's maximum, inclusive, and index i is bound to the
        // register named DataLogEntry followed by i.
        for (i in 1..(accessor.device as NCDevice).MAXIMUM_NUMBER_OF_DATA_LOG_ENTRIES) {
            // Entries are taken with liveValue = false. A null entry ends the list early.
            val dataLog = accessor.dataLogEntry(i, liveValue = false) ?: break
            val isValid = dataLog.isValid
            val placeholder = String.format(getString(R.string.generic_device_format), dataLog.deviceAddress)
            val configuredDevice = ProjectManager.deviceAtAddress(dataLog.deviceAddress)
            // A device configured at the entry's address is shown by its detailed name; otherwise
            // the formatted address placeholder is used.
            val deviceName = if (configuredDevice != null) DeviceAccessor.fromDevice(configuredDevice).detailedName else placeholder
            val dataLogEntryWrapper = DataLogEntryRegisterWrapper(device, "DataLogEntry$i")
            // An invalid slot is given a fresh DataLogEntry as its value, so the add row starts
            // from a blank entry.
            if (!isValid) dataLogEntryWrapper.registerValue = DataLogEntryRegisterValue(DataLogEntry())
            dataLogListElements += DataLogEntryInputElement {
                it.add = !isValid
                it.text = if (isValid) deviceName else getString(R.string.nc_datalog_dataloglist_adddatalog)
                it.binding = dataLogEntryWrapper
                // userInfo carries the 1-based entry index for this row.
                it.userInfo = i
            }
            // The first invalid entry is shown as an "add" row, unless the device is read-only
            if (!isValid) {
                // This removes the element just appended, and the loop stops at the first invalid
                // slot whether or not the device is read-only.
                if (isReadOnly) dataLogListElements = dataLogListElements.copyOfRange(0, dataLogListElements.size - 1)
                break
            }
        }
        // Sections are appended in this order: entry list, storage, then log file.
        sections += Section(
                name = getString(R.string.nc_datalog_dataloglist),
                elements = dataLogListElements
        )

        sections += Section(
                name = getString(R.string.nc_datalog_storage),
                elements = arrayOf(
                        StringElement {
                            it.text = getString(R.string.nc_datalog_storage_storageused)
                            it.binding = StringWrapper(storageUsed)
                        },
                        StringElement {
                            it.text = getString(R.string.nc_datalog_storage_storagefree)
                            it.binding = StringWrapper(storageFree)
                        },
                        StringElement {
                            it.text = getString(R.string.nc_datalog_storage_storagetotal)
                            it.binding = StringWrapper(storageTotal)
                        }
                )
        )

        sections += Section(
                name = getString(R.string.nc_datalog_logfile),
                elements = arrayOf(
                        StringElement {
                            it.text = getString(R.string.nc_datalog_logfile_currentsize)
                            it.binding = StringWrapper(currentSize)
                        },
                        UnsignedInputElement {
                            it.text = getString(R.string.nc_datalog_logfile_maximumsize)
                            it.binding = dataLogSizeWrapper
                        }
                )
        )
    }

    /**
     * No button identifiers are handled on this page.
     */
    override fun buttonElement(identifier: String) {}
}
