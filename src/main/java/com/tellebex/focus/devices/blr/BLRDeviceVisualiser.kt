/*
 * Builds the table of sections shown for a BLR device. The first section shows the controller's
 * date and time, read from holding registers; the second shows status flags and occupancy; the
 * third holds switch and percentage override elements. The init block adds the same clock register
 * names to monitoredHoldingRegisters that dateComponentsFromRegisters later reads. Each read of
 * sections builds the arrays anew. Labels are fixed at build time, while bindings and hidden
 * conditions are closures evaluated later. Accessor configuration flags and device hardware and
 * software versions decide which override rows appear.
 */
package com.tellebex.focus.devices.blr

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.BLRDevice
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.fusion.foundation.Calendar
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

class BLRDeviceVisualiser( device: BLRDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser(device, associatedDevices, delegate) {

    /**
     * Shared by both clock bindings. Each binding sets timeZone and both styles before formatting,
     * because the other binding may have changed them.
     */
    private val dateFormatter = DateFormatter()

	init {
		this.layoutResId = R.layout.blr
        // These names must match the registers that dateComponentsFromRegisters reads.
        this.monitoredHoldingRegisters.addAll(arrayOf("TimeZone", "TimeSetYear", "TimeSetMonth", "TimeSetWeekday", "TimeSetDay", "TimeSetHours", "TimeSetMinutes", "TimeSetSeconds"))
	}

	/**
     * Override tags
     */
    companion object {
        /**
         * Values assigned to the override elements' tag. Tags are not unique per row: OV_Boiler1
         * marks both the modulating valve row and the Boiler1 switch, but their hidden conditions
         * never show both at once.
         */
        const val OV_BackupBoiler = "BackupBoiler"
        const val OV_Boiler1 = "Boiler1"
        const val OV_Boiler2 = "Boiler2"
        const val OV_Boiler3 = "Boiler3"
        const val OV_Boiler4 = "Boiler4"
        const val OV_ModulatingValve = "ModulatingValve"
        const val OV_Occupancy = "Occupancy"
        const val OV_AO1Pump = "AO1Pump"
        const val OV_DO5Pump = "DO5Pump"
        const val OV_DO1Pump = "DO1Pump"
        const val OV_DO2Pump = "DO2Pump"
    }

    override val sections: Array<Section>
        get() {
        // Captured once per build, so the status and clock closures use this snapshot. The
        // overrides section's hidden closure instead checks isOnline each time it is evaluated.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
		var sections = arrayOf<Section>()
        val context = MainApplication.instance!!
        // A device whose accessor is not a BLRDeviceAccessor gets an empty section array.
        val accessor = DeviceAccessor.fromDevice( device ) as? BLRDeviceAccessor ?: return sections

		// Device Information
		sections += Section(
			context.getString(R.string.dev_visualiser_deviceinfo),
			{ !device.hasRealTimeClock },
			arrayOf(
				StringElement( null, {
					it.text = context.getString(R.string.dev_visualiser_deviceinfo_date)
					// Yields the N/A text when offline or when the calendar cannot build a date
					// from the register values.
					it.binding = StringGenerator({
						var stringValue = context.getString(R.string.generic_na)
						if (connected) {
							val dateComponents = dateComponentsFromRegisters()
							val calendar = Calendar(Calendar.Identifier.GREGORIAN)
							calendar.dateFrom(dateComponents)?.let {
								dateFormatter.timeZone = dateComponents.timeZone
								dateFormatter.dateStyle = DateFormatter.Style.LONG
								dateFormatter.timeStyle = DateFormatter.Style.NONE
								val day = dateFormatter.stringFrom(it)
								// The pattern EEEE gives the full weekday name, which is placed
								// before the long-style date.
								dateFormatter.dateFormat = "EEEE"
								val weekDay = dateFormatter.stringFrom(it)
								stringValue = "$weekDay, $day"
							}
						}
						stringValue
					})

				} ),
				StringElement( null, {
					it.text = context.getString(R.string.dev_visualiser_deviceinfo_time)
					it.binding = StringGenerator({
						// Same fallback as the date row: N/A unless connected and the components
						// form a valid date.
						var stringValue = context.getString(R.string.generic_na)
						if (connected) {
							val dateComponents = dateComponentsFromRegisters()
							val calendar = Calendar(Calendar.Identifier.GREGORIAN)
							calendar.dateFrom(dateComponents)?.let {
								dateFormatter.timeZone = dateComponents.timeZone
								dateFormatter.dateStyle = DateFormatter.Style.NONE
								dateFormatter.timeStyle = DateFormatter.Style.SHORT
								val time = dateFormatter.stringFrom(it)
								// The pattern z gives the short time zone name shown after the
								// time, built from the zone derived from the TimeZone register.
								dateFormatter.dateFormat = "z"
								val timeZone = dateFormatter.stringFrom(it)
								stringValue = "$time $timeZone"
							}
						}
						stringValue
					})
				} )
			)
		)

        // Status
        val boilerCalcProofWrapper = SignedRegisterWrapper( device, "BoilerCalculatedProof", true )
        // The wrappers are created once per build and read by the string generators below. Any
        // nonzero signed value shows Yes, and zero shows No.
        val maxSPRequestedWrapper = SignedRegisterWrapper( device, "MaxSetpointRequested", true )
        val boilerDisabledWrapper = SignedRegisterWrapper( device, "BoilerDisabled", true )
        sections += Section(
            context.getString(R.string.dev_visualiser_status),
			null,
            arrayOf(
                SignedElement( null, {
                    it.text = context.getString(R.string.blr_visualiser_status_calculatedsetpoint)
                    it.binding = SignedRegisterWrapper( device, "SupplyWaterTargetSP", true )
                } ),
                StringElement( null, {
                    it.text = context.getString(R.string.blr_visualiser_status_boilerproofcalc)
                    // Shown only while connected and when the accessor reports that the return
                    // sensor is used.
                    it.hidden = { !connected || !accessor.useReturnSensor }
                    it.binding = StringGenerator({
                        if (boilerCalcProofWrapper.signedValue != 0) context.getString(R.string.generic_yes) else context.getString(R.string.generic_no)
                    })
                } ),
                StringElement( null, {
                    it.text = context.getString(R.string.blr_visualiser_status_maxsetpointrequested)
                    // Requires software version 710 or later and hardware version 30 or later. For
                    // example, software 709 hides this row whatever the hardware.
                    it.hidden = { !connected || device.softwareVersion < 710 || device.hardwareVersion < 30 }
                    it.binding = StringGenerator({
                        if (maxSPRequestedWrapper.signedValue != 0) context.getString(R.string.generic_yes) else context.getString(R.string.generic_no)
                    })
                } ),
                StringElement( null, {
                    it.text = context.getString(R.string.blr_visualiser_status_boilerdisabled)
                    it.hidden = { !connected || device.softwareVersion < 710 || device.hardwareVersion < 30 }
                    it.binding = StringGenerator({
                        if (boilerDisabledWrapper.signedValue != 0) context.getString(R.string.generic_yes) else context.getString(R.string.generic_no)
                    })
                } ),
                StringElement( null, {
                    it.text = context.getString(R.string.dev_visualiser_status_occupancy)
                    it.binding = StringGenerator({
                        var stringValue = context.getString(R.string.generic_na)
                        // Shows N/A when the Occupancy input register is missing or not signed. A
                        // value of 1 reads as occupied, and any other value, such as 0 or 2, reads
                        // as unoccupied.
                        device.inputRegister("Occupancy")?.let { value ->
                            (value.value as? SignedRegisterValue)?.let { signedValue ->
                                stringValue = if (signedValue.value == 1) {
                                    context.getString(R.string.dev_visualiser_status_occupancy_occupied)
                                } else {
                                    context.getString(R.string.dev_visualiser_status_occupancy_unoccupied)
                                }
                            }
                        }
                        stringValue
                    } )
                } )
            )
        )

        // Override Sections
        sections += Section("Overrides",
            context.getString(R.string.dev_visualiser_deviceoverrides),
            {
                // Hides the whole overrides section whenever the default connector is not online,
                // checked each time it is evaluated.
                !ConnectorManager.defaultConnector.isOnline
            },
            arrayOf(
            SwitchTriStateOffOnAuto255OverrideElement(device, "ScheduleOverride", null, {
                it.tag = OV_Occupancy
                it.text = context.getString(R.string.blr_visualiser_override_occupancy)
            }),
            BasicOver100OverrideElement(device, "ModulatingValveOverride", null, {
                it.tag = OV_Boiler1
                // Shown only when useModulatingBoiler is true. It drives the
                // ModulatingValveOverride register under the Boiler1 label.
                it.hidden = { (accessor.numberOfBoilers < 1 && !accessor.useModulatingBoiler ) || !accessor.useModulatingBoiler }
                it.text = context.getString(R.string.blr_visualiser_override_boiler1)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "Boiler1Override", null, {
                it.tag = OV_Boiler1
                // Shown only when the boiler is not modulating and at least one boiler is
                // configured, so at most one of the two Boiler1 rows appears.
                it.hidden = { (accessor.numberOfBoilers < 1 && !accessor.useModulatingBoiler ) || accessor.useModulatingBoiler }
                it.text = context.getString(R.string.blr_visualiser_override_boiler1)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "Boiler2Override", null, {
                it.tag = OV_Boiler2
                // The rows for boilers 2 to 4 follow numberOfBoilers. For example, 3 boilers shows
                // the rows for boilers 2 and 3 and hides boiler 4.
                it.hidden = { (accessor.numberOfBoilers < 2 ) }
                it.text = context.getString(R.string.blr_visualiser_override_boiler2)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "Boiler3Override", null, {
                it.tag = OV_Boiler3
                it.hidden = { (accessor.numberOfBoilers < 3) }
                it.text = context.getString(R.string.blr_visualiser_override_boiler3)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "Boiler4Override", null, {
                it.tag = OV_Boiler4
                it.hidden = { (accessor.numberOfBoilers < 4) }
                it.text = context.getString(R.string.blr_visualiser_override_boiler4)
            }),
            BasicOver100OverrideElement(device, "ModulatingBoiler2Override", null, {
                it.tag = OV_Boiler2
                // Shown only for a modulating boiler with more than one boiler on software 720 or
                // later. It can appear alongside the Boiler2 switch row.
                it.hidden = { (!accessor.useModulatingBoiler || accessor.numberOfBoilers <= 1 || device.softwareVersion < 720) }
                it.text = context.getString(R.string.blr_visualiser_override_boiler2)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "Boiler4Override", null, {
                it.tag = OV_BackupBoiler
                // Shown only when both the modulating and the backup modulating flags are set. It
                // writes the Boiler4Override register under the backup boiler label.
                it.hidden = { (!accessor.useModulatingBoiler || !accessor.useBackupModulatingBoiler) }
                it.text = context.getString(R.string.blr_visualiser_override_backupboiler)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "DO5PumpOverride", null, {
                it.tag = OV_DO5Pump
                // Hardware 31 and later shows the DO5 and AO1 pump labels. Older hardware shows
                // the DO1 and DO2 labels on the same two registers, so the two label pairs never
                // appear together.
                it.hidden = { device.hardwareVersion < 31 }
                it.text = context.getString(R.string.blr_visualiser_override_do5pump)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "AO1PumpOverride", null, {
                it.tag = OV_AO1Pump
                // The second pump row also requires useDualPumps.
                it.hidden = { device.hardwareVersion < 31 || !accessor.useDualPumps }
                it.text = context.getString(R.string.blr_visualiser_override_ao1pump)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "DO5PumpOverride", null, {
                // Writes DO5PumpOverride under the DO1 pump label for hardware below 31.
                it.tag = OV_DO1Pump
                it.hidden = { device.hardwareVersion >= 31 }
                it.text = context.getString(R.string.blr_visualiser_override_do1pump)
            }),
            SwitchTriStateOffOnAuto255OverrideElement(device, "AO1PumpOverride", null, {
                it.tag = OV_DO2Pump
                // Writes AO1PumpOverride under the DO2 pump label, only on hardware below 31 with
                // dual pumps.
                it.hidden = { device.hardwareVersion >= 31 || !accessor.useDualPumps }
                it.text = context.getString(R.string.blr_visualiser_override_do2pump)
            }),
            BasicOver100OverrideElement(device, "ModulatingValveOverride", null, {
                it.tag = OV_ModulatingValve
                // Writes the same ModulatingValveOverride register as the modulating Boiler1 row,
                // but under its own tag, and is shown only when the valve is included in the
                // sequence.
                it.hidden = { !accessor.valveIncludedInSequence }
                it.text = context.getString(R.string.blr_visualiser_override_modulatingvalve)
            }),
        ))

        return sections
    }

    /**
     * Reads each clock holding register. A register that is missing or not signed leaves that
     * component unset, and the calendar may then fail to build a date.
     */
    private fun dateComponentsFromRegisters(): DateComponents {
        val comp = DateComponents()
        (device.holdingRegister("TimeZone", true)?.value as? SignedRegisterValue)?.let {
            // The register holds the GMT offset in hours, shifted by 12. For example, 14 gives (14
            // - 12) * 3600 = 7200 seconds.
            comp.timeZone = TimeZone.fromSecondsFromGMT(( it.value - 12) * 60 * 60)
        }
        (device.holdingRegister("TimeSetYear", true)?.value as? SignedRegisterValue)?.let {
            // The register stores the year since 2000. For example, 24 becomes 2024.
            comp.year = it.value + 2000
        }
        (device.holdingRegister("TimeSetMonth", true)?.value as? SignedRegisterValue)?.let {
            comp.month = it.value
        }
        (device.holdingRegister("TimeSetWeekday", true)?.value as? SignedRegisterValue)?.let {
            // The weekday register counts from zero, so 1 is added. For example, a stored 0
            // becomes weekday 1.
            comp.weekday = it.value + 1
        }
        (device.holdingRegister("TimeSetDay", true)?.value as? SignedRegisterValue)?.let {
            comp.day = it.value
        }
        (device.holdingRegister("TimeSetHours", true)?.value as? SignedRegisterValue)?.let {
            comp.hour = it.value
        }
        (device.holdingRegister("TimeSetMinutes", true)?.value as? SignedRegisterValue)?.let {
            comp.minute = it.value
        }
        (device.holdingRegister("TimeSetSeconds", true)?.value as? SignedRegisterValue)?.let {
            comp.second = it.value
        }
        // Returns the components even when some fields were never set.
        return comp
    }

}
