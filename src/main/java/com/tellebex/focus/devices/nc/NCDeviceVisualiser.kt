/*
 * Builds the table sections that show an NC device's state: device date and time, active
 * weekly-routine schedules, schedule devices, network settings and override controls. Reading
 * `sections` walks the schedule devices through an `NCDeviceAccessor`, collects the weekly
 * routines they use and rewrites `monitoredHoldingRegisters` so the routine day registers are
 * watched. The elements use `StringGenerator` bindings, so register values and connection state
 * are read each time a row is shown, not when the section is built. The date and time rows share
 * one `DateFormatter` and rebuild `DateComponents` from the "Timezone" and "CurrentTime" registers
 * on every evaluation. If the accessor is not an `NCDeviceAccessor`, no sections are produced.
 */
package com.tellebex.focus.devices.nc

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.CurrentTimeRegisterValue
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.IPAddressRegisterValue
import com.tellebex.focus.focus.MACAddressRegisterValue
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.ui.fragments.NetworkControllerInputElement
import com.tellebex.focus.utilities.MACAddressWrapper
import com.tellebex.focus.utilities.ScheduleDeviceOverrideElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.WeeklyRoutinesStatusOverrideElement
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

class NCDeviceVisualiser(device: NCDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null): DeviceVisualiser(device, associatedDevices, delegate) {

    init {
        // "WeeklyRoutinesStatus" also marks a position: the `sections` getter deletes every
        // register name after it before adding the day registers again, so it must stay in the
        // list.
        monitoredHoldingRegisters.addAll(arrayOf("Timezone", "CurrentTime", "WeeklyRoutinesStatus"))
    }

    /**
     * Recomputed on every read: each access rebuilds all element arrays and changes
     * `monitoredHoldingRegisters`, so reading it has side effects.
     */
    override val sections: Array<Section>
        get() {
        var sections = arrayOf<Section>()
        val deviceAccessor = DeviceAccessor.fromDevice(this.device)
        if (deviceAccessor is NCDeviceAccessor) {
            // Schedules
            val app = MainApplication.instance!!
            // A set, so a routine used by several schedule devices produces only one status row
            // and one override.
            var weeklyRoutines = setOf<Int>()
            var scheduleDevices = arrayOf<UsedItem>()
            var deviceNumber = 0
            // Schedule devices are numbered from 1, and the loop stops at the first number for
            // which `scheduleDevice` returns null. For example, if devices 1 to 3 exist, number 4
            // ends the loop and any later numbers are never checked.
            while (true) {
                deviceNumber += 1
                val scheduleDevice = deviceAccessor.scheduleDevice(deviceNumber) ?: break
                // A schedule device whose `weeklyRoutine1` equals 255 is left out of both the
                // routine set and the device list.
                if (scheduleDevice.weeklyRoutine1 != 255)  {
                    weeklyRoutines = weeklyRoutines + scheduleDevice.weeklyRoutine1
                    // This address-based label is the fallback name, and it is kept when the
                    // project has no device at that address or that device has no type.
                    var deviceName = String.format(app.getString(R.string.nc_visualiser_devices_device), scheduleDevice.deviceAddress)
                    val deviceType = deviceAccessor.scheduleDestination(deviceNumber)
                    val associatedDevice = ProjectManager.deviceAtAddress(scheduleDevice.deviceAddress)
                    if (associatedDevice != null && associatedDevice.type != null) {
                        var typeSuffix = ""
                        if (deviceType != null) {
                            val slots = deviceAccessor.availableScheduleSlots
                            // The suffix is added only when the destination is found among the
                            // available slots and there is more than one slot. For example, with
                            // two slots and the destination in the second, the index 1 becomes "
                            // (2)".
                            var  typeIndex = slots.indexOf(deviceType)
                            if (typeIndex != -1 && slots.size > 1) {
                                typeIndex += 1   // Display as one-indexed
                                typeSuffix = " ($typeIndex)"
                            }
                        }
                        val deviceShortName = Device.shortNameForType(associatedDevice.type!!)
                        deviceName = "${associatedDevice.name} - $deviceShortName #${scheduleDevice.deviceAddress}$typeSuffix"
                    }
                    // Stored zero-based. The bindings and override register names below add 1 to
                    // get back to the accessor's numbering.
                    scheduleDevices += UsedItem(deviceName, deviceNumber - 1)  // Zero index
                }
            }
            // Weekly routines
            var weeklyRoutinesStatus = arrayOf<UsedItem>()
            // Truncating after the marker keeps the list from growing on every read of `sections`.
            // Without it, the day registers would be appended again each time.
            val weeklyRoutinesIndex = this.monitoredHoldingRegisters.indexOf("WeeklyRoutinesStatus")
            if (weeklyRoutinesIndex != -1) {
                this.monitoredHoldingRegisters.subList(
                    weeklyRoutinesIndex + 1,
                    this.monitoredHoldingRegisters.size
                ).clear()
            }
            for (routine in weeklyRoutines) {
                let {
                    // Monitor all the live day values
                    val weeklyRoutineDays = deviceAccessor.device.MAXIMUM_NUMBER_OF_WEEKLY_ROUTINE_DAYS
                    // Adds one register name per day. For example, routine 0 with 7 days adds
                    // "WeeklyRoutine1Day1" to "WeeklyRoutine1Day7". The `> 0` guard stops the
                    // do-while from adding a day when the maximum is zero.
                    var day = 0
                    if (weeklyRoutineDays > 0) {
                        do {
                            day += 1
                            this.monitoredHoldingRegisters.add("WeeklyRoutine${routine + 1}Day${day}")
                        } while (day < weeklyRoutineDays)
                    }
                    // Now get the actual name of the routine
                    val routineData = deviceAccessor.weeklyRoutineIdentification(routine + 1) // One-indexed
                    if (routineData != null) {
                        weeklyRoutinesStatus += UsedItem(routineData.name, routine) // Zero indexed
                    }
                }
            }
            if (weeklyRoutinesStatus.size > 1) {
                // Sorted by routine name with the natural string order, so rows appear
                // alphabetically rather than in the order of routine numbers.
                weeklyRoutinesStatus.sortWith { a, b -> compareValues(a.text, b.text) }
            }

            var activeSchedulesSection = arrayOf<Element>()
            var deviceOverridesSection = arrayOf<Element>()
            // Each routine adds one row to the active schedules and one override, in the same
            // sorted order.
            for (weeklyRoutine in weeklyRoutinesStatus) {
                // Schedule
                activeSchedulesSection += StringElement {
                    it.text = weeklyRoutine.text
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        if (ConnectorManager.defaultConnector.isOnline) {
                            // Reads the status when the row is rendered. `weeklyRoutine.index` is
                            // the zero-based routine number and is used directly to index
                            // `statuses`.
                            val status = deviceAccessor.weeklyRoutinesStatus()
                            val statusForDevice = status.statuses[weeklyRoutine.index]
                            // Update the labels
                            string = if (statusForDevice.occupied)
                                app.getString(R.string.generic_occupied)
                            else
                                app.getString(R.string.generic_unoccupied)
                        }
                        string
                    }
                }
                // Override
                deviceOverridesSection += WeeklyRoutinesStatusOverrideElement(this.device, "WeeklyRoutinesStatus", weeklyRoutine.index) { it.text = weeklyRoutine.text }
            }
            // Associated devices
            var associatedDevicesSection : Array<Element> = arrayOf()
            for (scheduleDevice in scheduleDevices) {
                associatedDevicesSection += StringElement {
                    it.text = scheduleDevice.text
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        // Looks up the schedule device again at render time with its one-based
                        // number, so the occupancy shown is live. If the device is no longer
                        // present, the row shows N/A.
                        val sheuldeDevice = deviceAccessor.scheduleDevice(scheduleDevice.index + 1)   // One indexed
                        if (sheuldeDevice != null) {
                            // Update the labels
                            if (ConnectorManager.defaultConnector.isOnline) {
                                if (sheuldeDevice.occupied)
                                    string = app.getString(R.string.generic_occupied)
                                else
                                    string = app.getString(R.string.generic_unoccupied)
                            }
                        }
                        string
                    }
                }
                // The register name is one-based, so stored index 0 gives "ScheduleDevice1".
                deviceOverridesSection += ScheduleDeviceOverrideElement(this.device, "ScheduleDevice${scheduleDevice.index + 1}") { it.text = scheduleDevice.text }
            }

            val deviceInformationSection = arrayOf<Element>(
                StringElement {
                    it.text = app.getString(R.string.dev_visualiser_deviceinfo_date)
                    // Evaluated when the row is displayed, so the row hides itself on devices
                    // without a real-time clock.
                    it.hidden = { !device.hasRealTimeClock }
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        if (ConnectorManager.defaultConnector.isOnline) {
                            // Components are rebuilt from the registers on each evaluation. The
                            // date is formatted twice: first in the long date style, then with the
                            // "EEEE" weekday pattern. The result has the form "<weekday>, <long
                            // date>".
                            val components = this@NCDeviceVisualiser.dateComponentsFromRegisters()
                            if (components != null) {
                                val calendar = Calendar(Calendar.Identifier.GREGORIAN)
                                val date = calendar.dateFrom(components)
                                if (date != null) {
                                    // The formatter is shared with the time row, which changes its
                                    // styles and pattern. Every setting used here is therefore set
                                    // again before formatting.
                                    this@NCDeviceVisualiser.dateFormatter.timeZone = components.timeZone
                                    this@NCDeviceVisualiser.dateFormatter.dateStyle = DateFormatter.Style.LONG
                                    this@NCDeviceVisualiser.dateFormatter.timeStyle = DateFormatter.Style.NONE
                                    var dateString = this@NCDeviceVisualiser.dateFormatter.stringFrom(date)
                                    this@NCDeviceVisualiser.dateFormatter.dateFormat = "EEEE"
                                    dateString = "${this@NCDeviceVisualiser.dateFormatter.stringFrom(date)}, $dateString"
                                    string = dateString
                                }
                            }
                        }
                        string
                    }
                },
                StringElement {
                    it.text = app.getString(R.string.dev_visualiser_deviceinfo_time)
                    it.hidden = { !device.hasRealTimeClock }
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        if (ConnectorManager.defaultConnector.isOnline) {
                            val components = this@NCDeviceVisualiser.dateComponentsFromRegisters()
                            if (components != null) {
                                val calendar = Calendar(Calendar.Identifier.GREGORIAN)
                                val date = calendar.dateFrom(components)
                                if (date != null) {
                                    this@NCDeviceVisualiser.dateFormatter.timeZone = components.timeZone
                                    this@NCDeviceVisualiser.dateFormatter.dateStyle = DateFormatter.Style.NONE
                                    // Short time style, followed by a second pass with the "z"
                                    // pattern that appends the time-zone name of the components'
                                    // zone, for example "<time> <zone>".
                                    this@NCDeviceVisualiser.dateFormatter.timeStyle = DateFormatter.Style.SHORT
                                    var timeString = this@NCDeviceVisualiser.dateFormatter.stringFrom(date)
                                    this@NCDeviceVisualiser.dateFormatter.dateFormat = "z"
                                    timeString += " ${this@NCDeviceVisualiser.dateFormatter.stringFrom(date)}"
                                    string = timeString
                                }
                            }
                        }
                        string
                    }
                },
            )

            // The MAC address is read once, when the sections are built, not at render time. The
            // wrapper keeps whatever value it starts with if the register is missing or holds
            // another value type.
            val macAddressWrapper = MACAddressWrapper()
            val macValue = device.holdingRegister("MACAddress")?.value as? MACAddressRegisterValue
            if (macValue != null) {
                val macAddress = macValue.value
                if (macAddress != null)
                    macAddressWrapper.macAddressValue = macAddress
            }

            val networkInformationSection = arrayOf<Element>(
                StringElement {
                    it.text = app.getString(R.string.nc_visualiser_networkinformation_macaddress)
                    // Two rows share the MAC label and have opposite visibility: offline shows the
                    // plain N/A row, online shows the input element bound to the wrapper.
                    it.hidden = { ConnectorManager.defaultConnector.isOnline }
                    it.binding = StringWrapper(app.getString(R.string.generic_na))
                },
                NetworkControllerInputElement {
                    it.text = app.getString(R.string.nc_visualiser_networkinformation_macaddress)
                    it.hidden = { !ConnectorManager.defaultConnector.isOnline }
                    it.binding = macAddressWrapper
                },
                StringElement {
                    it.text = app.getString(R.string.nc_visualiser_networkinformation_ipaddress)
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        if (ConnectorManager.defaultConnector.isOnline) {
                            // The safe cast means a missing register or one of another value type
                            // leaves the row at N/A.
                            val data = device.holdingRegister("IPAddress")?.value as? IPAddressRegisterValue
                            if (data != null)
                                string = data.value.stringValue
                        }
                        string
                    }
                },
                StringElement {
                    it.text = app.getString(R.string.nc_visualiser_networkinformation_subnetmask)
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        if (ConnectorManager.defaultConnector.isOnline) {
                            val data = device.holdingRegister("SubnetMask")?.value as? IPAddressRegisterValue
                            if (data != null)
                                string = data.value.stringValue
                        }
                        string
                    }
                },
                StringElement {
                    it.text = app.getString(R.string.nc_visualiser_networkinformation_defaultgateway)
                    it.binding = StringGenerator {
                        var string = app.getString(R.string.generic_na)
                        if (ConnectorManager.defaultConnector.isOnline) {
                            val data = device.holdingRegister("DefaultGateway")?.value as? IPAddressRegisterValue
                            if (data != null)
                                string = data.value.stringValue
                        }
                        string
                    }
                }
            )

            // Construct the sections
            var sectionTitle = app.getString(R.string.nc_visualiser_deviceinformation)
            // Device information and network information have no section-level hidden condition,
            // so they are shown offline too, with their rows showing N/A or hidden.
            sections += Section(sectionTitle, deviceInformationSection)
            sectionTitle = app.getString(R.string.nc_visualiser_activeschedules)
            // The schedule, device and override sections are hidden while the default connector is
            // offline.
            sections += Section(sectionTitle, { !ConnectorManager.defaultConnector.isOnline }, activeSchedulesSection)
            sectionTitle = app.getString(R.string.nc_visualiser_devices)
            sections += Section(sectionTitle, { !ConnectorManager.defaultConnector.isOnline }, associatedDevicesSection)

            sectionTitle = app.getString(R.string.nc_visualiser_networkinformation)
            sections += Section(sectionTitle, networkInformationSection)
            sectionTitle = app.getString(R.string.dev_visualiser_deviceoverrides)
            // This section is also passed the fixed string "Overrides" ahead of the localised
            // title.
            sections += Section("Overrides", sectionTitle, { !ConnectorManager.defaultConnector.isOnline }, deviceOverridesSection)
        }
        return sections
    }

    /**
     * One formatter is shared by both date-info bindings, which is why each binding sets all the
     * settings it needs before formatting.
     */
    private val dateFormatter = DateFormatter()
    /**
     * Fills `DateComponents` from the "Timezone" and "CurrentTime" registers. Any field whose
     * register is missing, or holds another value type, stays at its default.
     */
    private fun dateComponentsFromRegisters(): DateComponents? {
        val components = DateComponents()
        // Time zone
        val timeZoneValue = this.device.holdingRegister("Timezone", true)?.value as? SignedRegisterValue
        if (timeZoneValue != null)
            // The register holds an hour offset biased by 12. For example, 14 gives +2 hours (7200
            // seconds), 12 gives GMT and 7 gives -5 hours.
            components.timeZone = TimeZone.fromSecondsFromGMT((timeZoneValue.value - 12) * 60 * 60)
        // Set the date and time if we can
        val dateTimeValue = this.device.holdingRegister("CurrentTime", true)?.value as? CurrentTimeRegisterValue
        if (dateTimeValue != null) {
            // The register holds the year relative to 2000, so 2000 is added here.
            components.year = dateTimeValue.value.year + 2000
            components.month = dateTimeValue.value.month
            components.day = dateTimeValue.value.day
            components.hour = dateTimeValue.value.hours
            components.minute = dateTimeValue.value.minutes
            components.second = dateTimeValue.value.seconds
            // The register's day of week starts at 0, while the components expect 1 for the first
            // day, so 0 becomes 1.
            components.weekday = dateTimeValue.value.dayOfWeek + 1    // One-indexed
        }
        return components
    }

    /**
     * Pairs a display label with a zero-based index. It is used for both schedule devices and
     * weekly routines, and the index is converted to one-based only where the accessor or register
     * names need it.
     */
    data class UsedItem(val text: String, val index: Int)
}
