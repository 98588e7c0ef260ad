/*
 * Builds the table of sections shown for a base HP device: device information, math functions,
 * status, zone status and overrides, in that display order. Each element is filled in by a setup
 * object that receives the Android context and, where needed, this visualiser, the device accessor
 * or a shared register wrapper. The init block adds the eight clock holding registers to the
 * monitored set, and dateComponentsFromRegisters turns those same registers into a DateComponents
 * value. The sections getter rebuilds everything on every read and returns an empty array unless
 * the device's accessor is a BaseHPDeviceAccessor.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.BasicOver100VFDOverrideElement
import com.tellebex.focus.utilities.CompressorBitOverrideElement
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.StringRegisterWrapper
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOverrideElement
import com.tellebex.focus.utilities.SystemOverrideElement
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/* Visualiser for base HP devices. */
class BaseHPDeviceVisualiser(device: BaseHPDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) :
        DeviceVisualiser(device, associatedDevices, delegate) {
    /**
     * Constant keys reachable without an instance; each value is the name after the OV_ prefix.
     * The code shown here does not read them itself.
     */
    companion object {
        const val OV_Occupancy = "Occupancy"
        const val OV_Compressor = "Compressor"
        const val OV_VFD = "VFD"
        const val OV_Damper = "Damper"
        const val OV_HeaterOut5 = "HeaterOut5"
        const val OV_HeaterAO1 = "HeaterAO1"
        const val OV_Economizer = "Economizer"
        const val OV_Fan = "Fan"
        const val OV_System = "System"
    }

    /**
     * Marked internal, so other classes in the same module can use this visualiser's formatter.
     */
    internal val dateFormatter = DateFormatter()

    /**
     * The layout resource and the monitored registers are set during construction, before any
     * caller can read sections.
     */
    init {
        layoutResId = R.layout.base_hp

        // These are exactly the registers that dateComponentsFromRegisters reads, so the clock
        // fields are added to the monitored list from construction onward.
        monitoredHoldingRegisters.addAll(arrayOf(
            "TimeZone",
            "TimeSetYear",
            "TimeSetMonth",
            "TimeSetWeekday",
            "TimeSetDay",
            "TimeSetHours",
            "TimeSetMinutes",
            "TimeSetSeconds"
        ))
    }

    /**
     * The sections for the visualiser.
     *
     * @return The sections for this view for th current visualiser device's state.
     */
    override val sections: Array<Section> get() {
        // Connector state is read once per getter call, and every element built below captures
        // this snapshot. Any state other than OFFLINE counts as connected, so sections must be
        // read again to reflect a later change.
        val connected = ConnectorManager.getDefaultConnector().state != Connector.State.OFFLINE
        // The non-null assertion throws if the application instance has not been set yet.
        val context = MainApplication.instance!!
        var sections: Array<Section> = arrayOf()

        // The accessor is chosen from the device at each read.
        val deviceAccessor = DeviceAccessor.fromDevice(device)
        // Only this branch adds sections, and the smart cast lets setup objects take
        // deviceAccessor as a BaseHPDeviceAccessor.
        if (deviceAccessor is BaseHPDeviceAccessor) {

            /*
            Device information
             */
            run {
                val title = context.getString(R.string.dev_visualiser_deviceinfo)
                // Unlike connected, this lambda runs when visibility is checked, so it follows the
                // device's current hasRealTimeClock value.
                val hidden = { -> !device.hasRealTimeClock }
                val elements = arrayOf<Element>(
                    // Date.
                    StringElement(null) { DeviceInfoDateElement(context, connected, this@BaseHPDeviceVisualiser)(it) },

                    // Time.
                    StringElement(null) { DeviceInfoTimeElement(context, connected, this@BaseHPDeviceVisualiser)(it) }
                )
                // Section order follows the order of these run blocks, so moving a block reorders
                // the screen.
                sections += Section(title, hidden, elements)
            }

            /*
            Math Functions
             */
            run {
                val title = context.getString(R.string.dev_visualiser_mathfunctions)
                // The whole math section is hidden for devices that are not an HPDevice, whatever
                // each slot's own hidden check returns.
                val hidden = {-> device !is HPDevice}
                val elements = arrayOf<Element>(
                    NameInputSignedElement(null) {
                        // All five slots follow the same pattern with numbers 1 to 5: a name
                        // register, a per-slot hidden check, a signed Math register and a per-slot
                        // update handler. Adding a slot means keeping all four numbers matched.
                        it.nameBinding = StringRegisterWrapper(device, "DisplayMath1Name")
                        it.hidden = MathSlot1Hidden(deviceAccessor)
                        it.binding = SignedRegisterWrapper(device, "Math1", true)
                        it.onUpdated = MathSlot1Clear(this@BaseHPDeviceVisualiser)
                    },
                    NameInputSignedElement(null) {
                        it.nameBinding = StringRegisterWrapper(device, "DisplayMath2Name")
                        it.hidden = MathSlot2Hidden(deviceAccessor)
                        it.binding = SignedRegisterWrapper(device, "Math2", true)
                        it.onUpdated = MathSlot2Clear(this@BaseHPDeviceVisualiser)
                    },
                    NameInputSignedElement(null) {
                        it.nameBinding = StringRegisterWrapper(device, "DisplayMath3Name")
                        it.hidden = MathSlot3Hidden(deviceAccessor)
                        it.binding = SignedRegisterWrapper(device, "Math3", true)
                        it.onUpdated = MathSlot3Clear(this@BaseHPDeviceVisualiser)
                    },
                    NameInputSignedElement(null) {
                        it.nameBinding = StringRegisterWrapper(device, "DisplayMath4Name")
                        it.hidden = MathSlot4Hidden(deviceAccessor)
                        it.binding = SignedRegisterWrapper(device, "Math4", true)
                        it.onUpdated = MathSlot4Clear(this@BaseHPDeviceVisualiser)
                    },
                    NameInputSignedElement(null) {
                        it.nameBinding = StringRegisterWrapper(device, "DisplayMath5Name")
                        it.hidden = MathSlot5Hidden(deviceAccessor)
                        it.binding = SignedRegisterWrapper(device, "Math5", true)
                        it.onUpdated = MathSlot5Clear(this@BaseHPDeviceVisualiser)
                    },
                )
                sections += Section(title, hidden, elements)
            }

            /*
            Status
             */
            run {
                // A single wrapper for AlarmState is created per getter call and handed to the
                // alarm element.
                val alarmState = SignedRegisterWrapper(device, "AlarmState", true)
                val title = context.getString(R.string.dev_visualiser_status)
                val elements = arrayOf<Element>(
                    StringElement(null) { HeatPumpStateStatusElement(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    // Alarm.
                    StringElement(null) { AlarmStatusElement(context, alarmState)(it) },

                    StringElement(null) { Compressor1StatusElement(context, connected, this@BaseHPDeviceVisualiser)(it) },

                    StringElement(null) { Compressor2StatusElement(context, deviceAccessor, connected, this@BaseHPDeviceVisualiser)(it) },

                    StringElement(null) { ReversingValveStatusElement(context, connected, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    StringElement(null) { AuxHeatStatusElement(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    // Heater, labelled by output depending on the hardware version.
                    StringElement(null) {
                        // Hardware version decides the label. For example, version 29 shows the
                        // output 5 heat string, while versions 30 and above show the analog output
                        // 1 heat string.
                        it.text = if (device.hardwareVersion < 30) {
                            context.getString(R.string.basehp_visualiser_status_o5heat)
                        } else {
                            context.getString(R.string.basehp_visualiser_status_ao1heat)
                        }
                        // Both the hidden check and the text generator take the visualiser and the
                        // accessor, so they are evaluated against the same device state.
                        it.hidden = AnalogHeatHidden(this@BaseHPDeviceVisualiser, deviceAccessor)
                        it.binding = StringGenerator(AnalogHeatStatusText(context, this@BaseHPDeviceVisualiser, deviceAccessor))
                    },

                    StringElement(null) { WaterSupplyStatusElement(context, deviceAccessor, this@BaseHPDeviceVisualiser)(it) }
                )
                // A null hidden value means the status section has no section-level hide check.
                sections += Section(title, null, elements)
            }

            /*
            Zone status
             */
            run {
                // One ZoneTemp wrapper is shared by the three zone elements that take it, so they
                // all read the same register binding.
                val zoneTemp = SignedRegisterWrapper(device, "ZoneTemp", true)
                val title = context.getString(R.string.dev_visualiser_zonestatus)
                // ZoneOfflineHidden is passed by reference rather than constructed per call.
                val hidden = ZoneOfflineHidden
                val elements = arrayOf<Element>(
                    SignedElement(null) { ZoneTempStatusElement(context, this@BaseHPDeviceVisualiser, zoneTemp)(it) },

                    StringElement(null) { ZoneStatusSetpointsElement(context, this@BaseHPDeviceVisualiser, zoneTemp)(it) },

                    SignedElement(null) { ZoneStatusDemandSetup(context, this@BaseHPDeviceVisualiser, zoneTemp)(it) },

                    StringElement(null) { OccupancyStatusSetup(context, this@BaseHPDeviceVisualiser)(it) }
                )
                sections += Section(title, hidden, elements)
            }

            /*
            Overrides
             */
            run {

                val title = context.getString(R.string.dev_visualiser_deviceoverrides)
                // OverridesOfflineCheck is passed by reference and decides whether the whole
                // overrides section is hidden.
                val hidden = OverridesOfflineCheck
                // Four elements bind the same AnalogOut1Override register, two of the basic kind
                // and two of the switch kind. Each pair gets a heater AO1 setup or a heater output
                // 5 setup that receives the visualiser and the accessor. The bypass register is
                // likewise bound twice, once through a VFD element that also names DamperDir and
                // BypassRange.
                val elements = arrayOf<Element>(
                    // Schedule override.
                    SwitchTriStateOverrideElement(device, "ScheduleOverride", null) { OccupancyOverrideSetup(context)(it) },

                    // Economizer override.
                    BasicOver100OverrideElement(device, "EconoOverride", null) { EconomizerOverrideSetup(context, deviceAccessor)(it) },

                    // Compressor override.
                    CompressorBitOverrideElement(device, "CompressorOverride", "NumCompr", null) { CompressorOverrideSetup(context)(it) },

                    // Fan override.
                    SwitchTriStateOverrideElement(device, "FanOverride", null) { FanOverrideSetup(context)(it) },

                    // Analog output 1 overrides.
                    BasicOver100OverrideElement(device, "AnalogOut1Override", null) { HeaterAo1OverrideSetup(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    SwitchOver100OverrideElement(device, "AnalogOut1Override", null) { HeaterAo1SwitchOverrideSetup(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    BasicOver100OverrideElement(device, "AnalogOut1Override", null) { HeaterOut5OverrideSetup(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    SwitchOver100OverrideElement(device, "AnalogOut1Override", null) { HeaterOut5SwitchOverrideSetup(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    // Bypass override.
                    BasicOver100OverrideElement(device, "BypassOverride", null) { DamperOverrideSetup(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    // Bypass VFD override.
                    BasicOver100VFDOverrideElement(device,"BypassOverride", "DamperDir", "BypassRange", null) { VfdOverrideSetup(context, this@BaseHPDeviceVisualiser, deviceAccessor)(it) },

                    // System override.
                    SystemOverrideElement(device, "SystemOverride", null) { SystemModeOverrideSetup(context, this@BaseHPDeviceVisualiser)(it) }
                )
                // This call uses the four-argument Section form, with a fixed "Overrides" string
                // ahead of the localized title.
                sections += Section("Overrides", title, hidden, elements)
            }
        }

        // Each += creates a new array, so this holds every section appended above, or stays empty
        // when the accessor did not match.
        return sections
    }

    /**
     * Each register is read on its own. A field is left at its DateComponents default when the
     * register is absent or its value is not a SignedRegisterValue, so a partial result is
     * possible.
     */
    internal fun dateComponentsFromRegisters(): DateComponents {
        val dateComponents = DateComponents()

        (device.holdingRegister("TimeZone", true)?.value as? SignedRegisterValue)?.let {
            // The stored value is shifted by 12 before conversion to seconds. For example, 7 gives
            // (7 − 12) × 3600 = −18000 seconds, which is GMT−5, and 12 gives GMT itself.
            dateComponents.timeZone =
                TimeZone.fromSecondsFromGMT(((it.value - 12) * 60 * 60))
        }

        (device.holdingRegister("TimeSetYear", true)?.value as? SignedRegisterValue)?.let {
            // The year register holds an offset from 2000, so 24 becomes 2024.
            dateComponents.year = it.value + 2000
        }

        (device.holdingRegister("TimeSetMonth", true)?.value as? SignedRegisterValue)?.let {
            // Month is copied unchanged.
            dateComponents.month = it.value
        }

        (device.holdingRegister("TimeSetWeekday", true)?.value as? SignedRegisterValue)?.let {
            // The weekday register counts from 0 while DateComponents receives it counting from 1,
            // so 0 becomes 1 and 6 becomes 7.
            dateComponents.weekday = it.value + 1
        }

        (device.holdingRegister("TimeSetDay", true)?.value as? SignedRegisterValue)?.let {
            // Day, hour, minute and second are copied as stored, with no range check.
            dateComponents.day = it.value
        }

        (device.holdingRegister("TimeSetHours", true)?.value as? SignedRegisterValue)?.let {
            dateComponents.hour = it.value
        }

        (device.holdingRegister("TimeSetMinutes", true)?.value as? SignedRegisterValue)?.let {
            dateComponents.minute = it.value
        }

        (device.holdingRegister("TimeSetSeconds", true)?.value as? SignedRegisterValue)?.let {
            dateComponents.second = it.value
        }

        // The caller gets whatever subset of fields was found, with no validation that the result
        // forms a real date.
        return dateComponents
    }
}
