/*
 * Builds the table sections shown for a CHL device: device information with the date and time read
 * from the device clock registers, live status read from input registers, and a set of override
 * controls. The init block sets the layout and adds the clock holding registers to the monitored
 * list. The sections getter creates new Section and element objects each time it is read. Their
 * bindings and hidden lambdas run later and capture the connection flag, the CHL accessor and the
 * shared date formatter. The date and time text comes from dateComponentsFromRegisters, which
 * turns the raw clock registers into DateComponents.
 */
package com.tellebex.focus.devices.chl

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.CHLDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/**
 * Passes the device, its associated devices and the optional delegate straight to
 * DeviceVisualiser; the CHL-specific behaviour comes from the init block and the sections
 * override.
 */
class CHLDeviceVisualiser(device: CHLDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser(device, associatedDevices, delegate) {

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Static
    companion object {
        /**
         * Tags assigned to the override elements in sections, one per override, so each element
         * carries its own tag.
         */
        const val OV_Occupancy = "Occupancy"
        const val OV_AO1VFD = "AO1VFD"
        const val OV_DO1Pump = "DO1Pump"
        const val OV_AO2VFD = "AO2VFD"
        const val OV_DO2Pump = "DO2Pump"
        const val OV_DO3Chiller = "DO3Chiller"
        const val OV_DO4Chiller = "DO4Chiller"
        const val OV_DO5Chiller = "DO5Chiller"
        const val OV_AO3Chiller = "AO3Chiller"
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Private
    private val dateFormatter = DateFormatter()    // Shared by the date and time bindings

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    init {
        layoutResId = R.layout.chl

        // Adds the eight clock registers to the monitored holding registers inherited from
        // DeviceVisualiser; these are the same names dateComponentsFromRegisters reads with
        // liveValue = true.
        this.monitoredHoldingRegisters.addAll(arrayOf(
                "TimeZone",
                "TimeSetYear",
                "TimeSetMonth",
                "TimeSetWeekday",
                "TimeSetDay",
                "TimeSetHours",
                "TimeSetMinutes",
                "TimeSetSeconds"))
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // DeviceVisualiser
    override val sections: Array<Section> get() {
        // Read once per sections call and captured by every status and date binding, so bindings
        // built while the connector was OFFLINE keep returning N/A; the overrides section lambda
        // instead checks isOnline each time it runs.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // Throws NullPointerException if MainApplication.instance is null.
        val context = MainApplication.instance!!
        var sections = arrayOf<Section>()

        // Without a CHLDeviceAccessor the getter returns an empty array. The hidden lambdas below
        // capture this accessor and read its counts when they are evaluated. The date binding sets
        // the formatter's time zone from the components and formats the long date. It then
        // switches dateFormat to EEEE and prefixes the weekday name, giving "weekday, long date".
        // The time binding appends the zone name from format z to the short time. Both keep N/A
        // when the calendar cannot build a date.
        val chlAccessor = DeviceAccessor.fromDevice(device) as? CHLDeviceAccessor ?: return sections

        // Device info section
        sections += Section(context.getString(R.string.dev_visualiser_deviceinfo), { !device.hasRealTimeClock },
                StringElement { it.text = context.getString(R.string.dev_visualiser_deviceinfo_date); it.binding = StringGenerator { var string= context.getString(R.string.generic_na); if (connected) dateComponentsFromRegisters().let { components -> Calendar(Calendar.Identifier.GREGORIAN).dateFrom(components)?.let { date -> dateFormatter.timeZone = components.timeZone; dateFormatter.dateStyle = DateFormatter.Style.LONG; dateFormatter.timeStyle = DateFormatter.Style.NONE; val string1 = dateFormatter.stringFrom(date); dateFormatter.dateFormat = "EEEE"; val string2 = "${dateFormatter.stringFrom(date)}, $string1"; string = "$string2" } }; return@StringGenerator string } },
                StringElement { it.text = context.getString(R.string.dev_visualiser_deviceinfo_time); it.binding = StringGenerator { var string= context.getString(R.string.generic_na); if (connected) dateComponentsFromRegisters().let { components -> Calendar(Calendar.Identifier.GREGORIAN).dateFrom(components)?.let { date -> dateFormatter.timeZone = components.timeZone; dateFormatter.dateStyle = DateFormatter.Style.NONE; dateFormatter.timeStyle = DateFormatter.Style.SHORT; val string1 = dateFormatter.stringFrom(date); dateFormatter.dateFormat = "z"; val string2 = "$string1 ${dateFormatter.stringFrom(date)}"; string = "$string2" } }; return@StringGenerator string } }
        )

        // Status section
        sections += Section(context.getString(R.string.dev_visualiser_status), null,
                StringElement { it.text = context.getString(R.string.chl_visualiser_status_supplysetpoint); it.binding = StringGenerator { var string = context.getString(R.string.generic_na); if (connected) device.inputRegister("TargetTemp")?.let { string = it.getFormattedStringValue() }; return@StringGenerator string } },
                StringElement { it.text = context.getString(R.string.chl_visualiser_status_pumpstatus); it.hidden = { chlAccessor.qtyPumps < 2 }; it.binding = StringGenerator { var string = context.getString(R.string.generic_na); if (connected) device.inputRegister("PumpState")?.let { (it.value as? SignedRegisterValue)?.let { string = when(it.value) { 0 -> context.getString(R.string.chl_visualiser_status_pumpstatus_ok); 1 -> context.getString(R.string.chl_visualiser_status_pumpstatus_leadfailed); else -> context.getString(R.string.chl_visualiser_status_pumpstatus_bothfailed) } } }; return@StringGenerator string } },
                StringElement { it.text = context.getString(R.string.chl_visualiser_status_lockoutmode); it.hidden = { chlAccessor.chillerType != 0 }; it.binding = StringGenerator { var string = context.getString(R.string.generic_na); if (connected) device.inputRegister("LockoutMode")?.let { (it.value as? SignedRegisterValue)?.let { string = context.getString(if (it.value == 1) R.string.generic_yes else R.string.generic_no) } }; return@StringGenerator string } },
                StringElement { it.text = context.getString(R.string.chl_visualiser_status_outsideairtemperature); it.binding = StringGenerator { var string = context.getString(R.string.generic_na); if (connected) device.inputRegister("OutsideTemp")?.let { string = it.getFormattedStringValue() }; return@StringGenerator string } },
                StringElement { it.text = context.getString(R.string.chl_visualiser_status_alarmcontactstate); it.hidden = { device.hardwareVersion < 30 }; it.binding = StringGenerator { var string = context.getString(R.string.generic_na); if (connected) device.inputRegister("AlarmState")?.let { (it.value as? SignedRegisterValue)?.let { string = context.getString(if (it.value == 1) R.string.generic_yes else R.string.generic_no) } }; return@StringGenerator string } },
                StringElement { it.text = context.getString(R.string.dev_visualiser_status_occupancy); it.binding = StringGenerator { var string = context.getString(R.string.generic_na); if (connected) device.inputRegister("Occupancy")?.let { (it.value as? SignedRegisterValue)?.let { string = context.getString(if (it.value == 1) R.string.dev_visualiser_status_occupancy_occupied else R.string.dev_visualiser_status_occupancy_unoccupied) } }; return@StringGenerator string } }
        )

        // Overrides section
        val overrides = arrayOf<Element>(
                SwitchTriStateOffOnAuto255OverrideElement(device, "ScheduleOverride") { it.tag = OV_Occupancy; it.text = context.getString(R.string.chl_visualiser_override_occupancy) },
                SwitchTriStateOffOnAuto255OverrideElement(device, "DO1PumpOverride") { it.tag = OV_DO1Pump; it.text = context.getString(R.string.chl_vis_override_pumpdo1); it.hidden = { chlAccessor.qtyPumps < 1 } },
                BasicOver100OverrideElement(device, "AO1VfdOverride") { it.tag = OV_AO1VFD; it.text = context.getString(R.string.chl_vis_override_vfdao1); it.hidden = { chlAccessor.qtyPumps < 1 } },
                SwitchTriStateOffOnAuto255OverrideElement(device, "DO2PumpOverride") { it.tag = OV_DO2Pump; it.text = context.getString(R.string.chl_vis_override_pumpdo2); it.hidden = { chlAccessor.qtyPumps < 2 } },
                BasicOver100OverrideElement(device, "AO2VfdOverride") { it.tag = OV_AO2VFD; it.text = context.getString(R.string.chl_vis_override_vfdao2); it.hidden = { chlAccessor.qtyPumps < 2 } },
                SwitchTriStateOffOnAuto255OverrideElement(device, "DO3ChillerOverride") { it.tag = OV_DO3Chiller; it.text = context.getString(R.string.chl_vis_override_chillerdo3) },
                SwitchTriStateOffOnAuto255OverrideElement(device, "DO4ChillerOverride") { it.tag = OV_DO4Chiller; it.text = context.getString(R.string.chl_vis_override_chillerdo4); it.hidden = { chlAccessor.qtyChillers * chlAccessor.qtyChillerStages < 2 } },
                SwitchTriStateOffOnAuto255OverrideElement(device, "DO5ChillerOverride") { it.tag = OV_DO5Chiller; it.text = context.getString(R.string.chl_vis_override_chillerdo5); it.hidden = { chlAccessor.qtyChillers * chlAccessor.qtyChillerStages < 3 } },
                SwitchTriStateOffOnAuto255OverrideElement(device, "AO3ChillerOverride") { it.tag = OV_AO3Chiller; it.text = context.getString(R.string.chl_vis_override_chillerao3); it.hidden = { chlAccessor.qtyChillers * chlAccessor.qtyChillerStages < 4 } }
        )
        // The hidden lambdas compare hardware counts. The DO1 and AO1 overrides are hidden below
        // one pump, and DO2 and AO2 below two. DO4, DO5 and AO3 are hidden when qtyChillers times
        // qtyChillerStages is below 2, 3 and 4. For example, 2 chillers with 1 stage give 2, so
        // DO3 and DO4 stay visible while DO5 and AO3 are hidden.
        sections += Section("Overrides", context.getString(R.string.dev_visualiser_deviceoverrides), { !ConnectorManager.defaultConnector.isOnline }, overrides)

        // Returns three sections in order: device info, status, overrides. In status, PumpState 0
        // reads OK, 1 reads lead failed and any other value reads both failed. Lockout is hidden
        // unless chillerType is 0, and the alarm contact is hidden below hardwareVersion 30. The
        // yes/no and occupancy rows treat only 1 as yes or occupied. A missing or non-signed
        // register leaves N/A.
        return sections
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Private
    private fun dateComponentsFromRegisters(): DateComponents {
        // A new DateComponents is created on each call and filled only from registers that exist
        // and hold a SignedRegisterValue; any other register leaves its field unset. For the time
        // zone, a stored 7 gives (-12 + 7) * 3600 = -18000 seconds, five hours behind GMT.
        val components = DateComponents()

        // The time zone register holds the GMT offset in hours, shifted by 12
        device.holdingRegister("TimeZone", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.timeZone = TimeZone.fromSecondsFromGMT((-12 + it.value.toInt()) * 60 * 60) } }
        // The year register counts from 2000: a stored 9 gives year 2009.
        device.holdingRegister("TimeSetYear", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.year = 2000 + it.value } }
        // Month, day, hours and minutes are used as stored, with no offset, unlike year and
        // weekday.
        device.holdingRegister("TimeSetMonth", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.month = it.value.toInt() } }
        // The weekday register is shifted up by one, so a stored 0 becomes weekday 1.
        device.holdingRegister("TimeSetWeekday", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.weekday = it.value.toInt() + 1 } }
        device.holdingRegister("TimeSetDay", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.day = it.value.toInt() } }
        device.holdingRegister("TimeSetHours", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.hour = it.value.toInt() } }
        device.holdingRegister("TimeSetMinutes", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.minute = it.value.toInt() } }
        // The seconds register is the only source of components.second.
        device.holdingRegister("TimeSetSeconds", liveValue = true)?.let { (it.value as? SignedRegisterValue)?.let { components.second = it.value.toInt() } }

        // The result may be partial; when the calendar's dateFrom returns null for it, the date
        // and time bindings keep showing N/A.
        return components
    }
}
