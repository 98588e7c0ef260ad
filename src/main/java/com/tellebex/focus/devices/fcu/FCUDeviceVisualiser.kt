/*
 * Builds the screen rows for a fan coil unit: a device-info section with date and time read from
 * the unit's clock registers, a status section, a zone-status section and a section of override
 * controls. The sections getter runs only once the device has an FCU accessor, which is passed to
 * the status and override rows. The date and time rows share one DateFormatter and read their
 * values through dateComponentsFromRegisters. The eight clock registers added in init are the same
 * ones that method reads.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.FCUFanOverrideElement
import com.tellebex.focus.utilities.FCUSystemOverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.NumberFormatter
import com.tellebex.fusion.foundation.TimeZone

class FCUDeviceVisualiser(
        device: FCUDevice,
        associatedDevices: Array<Device>,
        delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser(device, associatedDevices, delegate) {

    companion object {
        const val OV_Fan = "Fan"
        const val OV_FourPipeCoolValve = "FourPipeCoolValve"
        const val OV_FourPipeHeatValve = "FourPipeHeatValve"
        const val OV_Occupancy = "Occupancy"
        const val OV_Reheat = "Reheat"
        const val OV_System = "System"
        const val OV_TwoPipeValve = "TwoPipeValve"
    }

    /**
     * Shared by the date and time bindings. Each binding sets every style and pattern it uses
     * before formatting, so neither depends on what the other left behind.
     */
    internal val dateFormatter = DateFormatter()
    private var numberFormatter = NumberFormatter()

    init {
        layoutResId = R.layout.fcu

        // These eight names match the registers read by dateComponentsFromRegisters, so the date
        // and time rows have values to show.
        monitoredHoldingRegisters.addAll(arrayOf("TimeZone", "TimeSetYear", "TimeSetMonth",
                "TimeSetWeekday", "TimeSetDay", "TimeSetHours", "TimeSetMinutes", "TimeSetSeconds"))
    }

    /**
     * Builds a new array of sections on every read. Nothing is cached between calls.
     */
    override val sections: Array<Section> get() {
        // Read once, when the sections are built, and then captured by the date and time bindings.
        // If the device was offline when the sections were built, those rows show the generic
        // not-available text even after it comes back online, until the sections are built again.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // The double-bang throws if the application instance is not set.
        val app = MainApplication.instance!!
        var sections = arrayOf<Section>()

        // If the accessor is not an FCUDeviceAccessor, none of the sections are added and the
        // getter returns an empty array.
        val accessor = DeviceAccessor.fromDevice(device)
        if (accessor is FCUDeviceAccessor) {
            val da: FCUDeviceAccessor = accessor

            // Device info
            sections = sections.plus(Section(
                    app.getString(R.string.dev_visualiser_deviceinfo),
                    { !device.hasRealTimeClock },
                    arrayOf(

                            // Date
                            StringElement { sender ->
                                sender.text = app.getString(R.string.dev_visualiser_deviceinfo_date)
                                // The binding runs each time the row's text is generated, so the
                                // registers are read fresh every time.
                                sender.binding = StringGenerator {
                                    var result = app.getString(R.string.generic_na)
                                    if (connected) {
                                        val dateComponents = dateComponentsFromRegisters()
                                        val calendar = Calendar(Calendar.Identifier.GREGORIAN)
                                        // dateFrom may return null when the components do not form
                                        // a date, for example when registers are missing. In that
                                        // case the row keeps the not-available text.
                                        val date = calendar.dateFrom(dateComponents)
                                        if (date != null) {
                                            dateFormatter.timeZone = dateComponents.timeZone
                                            dateFormatter.dateStyle = DateFormatter.Style.LONG
                                            dateFormatter.timeStyle = DateFormatter.Style.NONE
                                            val shortDate = dateFormatter.stringFrom(date)
                                            // The first call gives the long date. The pattern then
                                            // switches to the full weekday name, so the result
                                            // reads as "weekday, long date".
                                            dateFormatter.dateFormat = "EEEE"
                                            result = dateFormatter.stringFrom(date) + ", " + shortDate
                                        }
                                    }
                                    result
                                }
                            },

                            // Time
                            StringElement { sender ->
                                sender.text = app.getString(R.string.dev_visualiser_deviceinfo_time)
                                // Same steps as the date binding, but it produces a short time
                                // followed by the time zone name.
                                sender.binding = StringGenerator {
                                    var result = app.getString(R.string.generic_na)
                                    if (connected) {
                                        val dateComponents = dateComponentsFromRegisters()
                                        val calendar = Calendar(Calendar.Identifier.GREGORIAN)
                                        val date = calendar.dateFrom(dateComponents)
                                        if (date != null) {
                                            dateFormatter.timeZone = dateComponents.timeZone
                                            dateFormatter.dateStyle = DateFormatter.Style.NONE
                                            dateFormatter.timeStyle = DateFormatter.Style.SHORT
                                            val shortTime = dateFormatter.stringFrom(date)
                                            // The pattern "z" formats the zone name from the time
                                            // zone set just above, which comes from the TimeZone
                                            // register offset.
                                            dateFormatter.dateFormat = "z"
                                            result = shortTime + " " + dateFormatter.stringFrom(date)
                                        }
                                    }
                                    result
                                }
                            }
                    )))

            // Status
            sections = sections.plus(Section(
                    app.getString(R.string.dev_visualiser_status),
                    null,
                    arrayOf(
                            StringElement { OccupancyStatusElement(app, this@FCUDeviceVisualiser)(it) },
                            StringElement { WaterCoilModeElement(app, da, this@FCUDeviceVisualiser)(it) },
                            StringElement { SupplementalHeatElement(app, da, this@FCUDeviceVisualiser)(it) },
                            StringElement { AlarmStateElement(app, da, this@FCUDeviceVisualiser)(it) },
                            StringElement { PurgeStateElement(app, da, this@FCUDeviceVisualiser)(it) }
                    )))

            // Zone status, hidden while offline
            // Signed temperature
            val zoneTemp = SignedRegisterWrapper(device, "ZoneTemp", true)

            // All three zone rows are given the same zoneTemp wrapper, so they work from one
            // signed reading of the ZoneTemp register.
            sections = sections.plus(
                    Section(
                            app.getString(R.string.dev_visualiser_zonestatus),
                            ZoneOfflineHidden,
                            arrayOf(
                                    SignedElement { ZoneTempSectionConfig(app, this@FCUDeviceVisualiser, zoneTemp)(it) },
                                    SignedElement { DemandSectionConfig(app, this@FCUDeviceVisualiser, zoneTemp)(it) },
                                    StringElement { SetpointsSectionConfig(app, zoneTemp, this@FCUDeviceVisualiser)(it) }
                            )))

            // Device overrides: each switch row and its 0 to 100 row share a register and a tag;
            // their hidden checks keep at most one of the pair on screen.
            sections = sections.plus(Section("Overrides",
                    app.getString(R.string.dev_visualiser_deviceoverrides),
                    OverridesSectionHiddenWhenOffline,
                    arrayOf(
                    SwitchTriStateOffOnAuto255OverrideElement(device, "ScheduleOverride") { OccupancyOverride(app)(it) },
                    FCUFanOverrideElement(device, "FanOverride") { FanOverride(app)(it) },
                    SwitchOver100OverrideElement(device, "ReheatOverride") { ReheatSwitchOverride(app, da)(it) },
                    BasicOver100OverrideElement(device, "ReheatOverride") { ReheatBasicOverride(app, da)(it) },
                    SwitchOver100OverrideElement(device, "TwoPipeValveOverride") { TwoPipeValveSwitchOverride(app, da)(it) },
                    BasicOver100OverrideElement(device, "TwoPipeValveOverride") { TwoPipeValveBasicOverride(app, da)(it) },
                    SwitchOver100OverrideElement(device, "FourPipeHeatValveOverride") { HeatValveSwitchOverride(app, da)(it) },
                    BasicOver100OverrideElement(device, "FourPipeHeatValveOverride") { HeatValveBasicOverride(app, da)(it) },
                    SwitchOver100OverrideElement(device, "FourPipeCoolValveOverride") { CoolValveOverride(app, da, this@FCUDeviceVisualiser)(it) },
                    BasicOver100OverrideElement(device, "FourPipeCoolValveOverride") { BasicCoolValveOverride(app, da, this@FCUDeviceVisualiser)(it) },
                    FCUSystemOverrideElement(device, "SystemModeUserOverride") { SystemModeOverride(app)(it) }
                    )))
        }

        // Holds the four sections in the order they were added, or is empty when the accessor
        // check failed.
        return sections
    }

    // Builds date components from the device's clock registers
    internal fun dateComponentsFromRegisters(): DateComponents {

        // Any register that is missing, or whose value is not a SignedRegisterValue, leaves its
        // component unset. The calendar conversion may then return null.
        val dateComponents = DateComponents()

        // time zone register holds the GMT offset in hours, shifted by 12
        var registerValue = (device.holdingRegister("TimeZone", true)?.value as? SignedRegisterValue)?.value
        // Subtracting 12 and converting hours to seconds turns the stored value into a GMT offset.
        // For example, 14 becomes (14 - 12) * 3600 = 7200 seconds, which is GMT+2. A value of 12
        // is GMT, and 0 is GMT-12.
        if (registerValue != null) dateComponents.timeZone = TimeZone.fromSecondsFromGMT((registerValue - 12) * 60 * 60)

        // year
        registerValue = (device.holdingRegister("TimeSetYear", true)?.value as? SignedRegisterValue)?.value
        // The register holds the year as an offset from 2000, so 2000 is added back to get the
        // full year.
        if (registerValue != null) dateComponents.year = registerValue + 2000

        // month
        registerValue = (device.holdingRegister("TimeSetMonth", true)?.value as? SignedRegisterValue)?.value
        if (registerValue != null) dateComponents.month = registerValue

        // weekday
        registerValue = (device.holdingRegister("TimeSetWeekday", true)?.value as? SignedRegisterValue)?.value
        // The register counts weekdays from 0 and DateComponents counts from 1, so a stored 0
        // becomes weekday 1.
        if (registerValue != null) dateComponents.weekday = registerValue + 1

        // day
        registerValue = (device.holdingRegister("TimeSetDay", true)?.value as? SignedRegisterValue)?.value
        if (registerValue != null) dateComponents.day = registerValue

        // hours
        registerValue = (device.holdingRegister("TimeSetHours", true)?.value as? SignedRegisterValue)?.value
        if (registerValue != null) dateComponents.hour = registerValue

        // minutes
        registerValue = (device.holdingRegister("TimeSetMinutes", true)?.value as? SignedRegisterValue)?.value
        if (registerValue != null) dateComponents.minute = registerValue

        // seconds
        registerValue = (device.holdingRegister("TimeSetSeconds", true)?.value as? SignedRegisterValue)?.value
        if (registerValue != null) dateComponents.second = registerValue

        // Only the components whose registers were read are set. The date and time bindings depend
        // on the Gregorian calendar to build a date from them.
        return dateComponents
    }
}
