/*
 * Builds the table of sections shown for an MUA device: device info, operational state, alarm,
 * zone readings and override controls. It also turns the device's clock registers into a
 * DateComponents value. The init block adds the same eight time holding registers to the monitored
 * set that dateComponentsFromRegisters later reads live. The sections getter has no backing field,
 * so every read rebuilds the whole array. It takes one snapshot of the connection state per build,
 * and each element is set up through a lambda, with StringGenerator bindings computing their text
 * from the registers.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.CoolingOff12OverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.fusion.foundation.DateComponents
import com.tellebex.fusion.foundation.DateFormatter
import com.tellebex.fusion.foundation.TimeZone

/**
 * Each element created in sections is handed this visualiser, the MUADeviceAccessor or the device,
 * so all rows read the same device.
 */
class MUADeviceVisualiser(
	device: MUADevice,
	associatedDevices: Array<Device>,
	delegate: DeviceVisualiserDelegate? = null,
) : DeviceVisualiser(device, associatedDevices, delegate) {

	companion object {

		const val OV_VFD = "VFD"
		const val OV_Fan = "Fan"
		const val OV_Alarm = "Alarm"
		const val OV_Occupancy = "Occupancy"
		const val OV_Cooling = "Cooling"
		const val OV_Economizer = "OutsideAirDamper"
		const val OV_HeatAuthorization = "HeatAuthorization"
		const val OV_ModulatingHeat = "ModulatingHeat"

	}

	internal val dateFormatter = DateFormatter()
	init {
		layoutResId = R.layout.mua

		// The same eight register names are read with liveValue = true in
		// dateComponentsFromRegisters.
		monitoredHoldingRegisters.addAll(arrayOf(
			"TimeZone",
			"TimeSetYear",
			"TimeSetMonth",
			"TimeSetWeekday",
			"TimeSetDay",
			"TimeSetHours",
			"TimeSetMinutes",
			"TimeSetSeconds"))
	}

    override val sections: Array<Section>
        get() {
        // Array += makes a new, longer array each time, so the sections appear in the order they
        // are appended below.
        var collectedSections: Array<Section> = arrayOf()
        // The lambdas below capture this value. A change in connector state shows only after
        // sections is read again.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // Throws if the application instance is not yet set.
        val context = MainApplication.instance!!

        // If the accessor is null or not an MUADeviceAccessor, no sections are shown at all, not
        // even device info.
        val deviceAccessor = DeviceAccessor.fromDevice(device) as? MUADeviceAccessor ?: return collectedSections
        collectedSections += Section(
            context.getString(R.string.dev_visualiser_deviceinfo),
            null,
            arrayOf<Element>(
				StringElement { element ->
					element.text = if (connected) deviceAccessor.productNumberDescription(context) else context.getString(R.string.generic_na)
				},
				StringElement { element ->
					element.text = if (connected) deviceAccessor.firmwareVersionDescription(context) else context.getString(R.string.generic_na)
				}
            )
        )

        collectedSections += Section(
            context.getString(R.string.mua_visualiser_operation),
            null,
            arrayOf<Element>(
                StringElement { element -> element.text =
                    if (!connected) {
                        // When offline, N/A is shown without looking at the OperationalMode
                        // register.
                        context.getString(R.string.generic_na)
                    } else if ((device.inputRegister("OperationalMode")?.value as? SignedRegisterValue)?.value == 0) {
                        context.getString(R.string.mua_visualiser_operation_operational)
                        } else {
                            // Reached for any nonzero mode, and also when the register is missing
                            // or its value is not a SignedRegisterValue, because the safe-call
                            // chain then gives null, which is not equal to 0.
                            context.getString(R.string.mua_visualiser_operation_lockedout)}
                },
            SignedElement { element ->
                element.text = context.getString(R.string.mua_visualiser_vfd)
                element.binding = deviceAccessor.vfd
            },
            )
        )

        // This one wrapper is shared by the alarm on/off row and the lockout-reason row, so both
        // read the same AlarmState register.
        val alarm = SignedRegisterWrapper(device, "AlarmState", true)
        collectedSections += Section(
            context.getString(R.string.mua_visualiser_alarm),
            null,
            arrayOf<Element>(
                StringElement { element ->
					element.text = context.getString(R.string.mua_visualiser_alarm_alarmdo5)
                    element.binding = StringGenerator {
                        // Any nonzero value counts as on; for example, 3 shows On and 0 shows Off.
                        context.getString(if (alarm.signedValue != 0) R.string.generic_on else R.string.generic_off)
                    }

                },
				// Reason for the lockout, read from the device's input registers
				StringElement { MUADeviceVisualiserAlarmSection(context, alarm, this@MUADeviceVisualiser).invoke(it) }
			)
		)

		collectedSections += Section(
			context.getString(R.string.dev_visualiser_zonestatus),
			ZoneStatusOfflineCondition,
				arrayOf<Element>(
					SignedElement { element ->
						element.text = context.getString(R.string.mua_reading_zonetemp)
						element.binding = deviceAccessor.zoneTemp
				},
				StringElement { element ->
					element.text = context.getString(R.string.mua_reading_zonetemp_status)
					// Shows the raw signed value as plain text with no formatting; for example,
					// 215 is shown as "215". The same holds for the space temperature status row
					// below.
					element.binding = StringGenerator { deviceAccessor.zoneTemp.signedValue.toString() }
				},
				SignedElement { element ->
					element.text = context.getString(R.string.mua_visualiser_spacetemp)
					element.binding = deviceAccessor.spaceTemp
				},
				StringElement { element ->
					element.text = context.getString(R.string.mua_reading_spacetemp_status)
					element.binding = StringGenerator { deviceAccessor.spaceTemp.signedValue.toString() }
				},
				SignedElement { element ->
					element.text = context.getString(R.string.mua_reading_setpoint_spacetemp_prelabel)
					element.binding = deviceAccessor.setpointSpaceTemp
				},
				SignedElement { element ->
					element.text = context.getString(R.string.mua_visualiser_reverseacting)
					element.binding = deviceAccessor.reverseActing
				},
				SignedElement { ZoneTempElementSetup(context, this@MUADeviceVisualiser, deviceAccessor)(it) },
				StringElement { ActiveSetpointsElementSetup(context, deviceAccessor, this@MUADeviceVisualiser)(it) },
				SignedElement { DemandElementSetup(context, this@MUADeviceVisualiser, deviceAccessor)(it) },
				StringElement { ZoneStatusStringElement(deviceAccessor, context, this@MUADeviceVisualiser)(it) },
				SignedElement { ZoneStatusCo2Element(context, this@MUADeviceVisualiser, deviceAccessor)(it) },
				SignedElement { ZoneStatusPressureElement(context, this@MUADeviceVisualiser, deviceAccessor)(it) })
        )

		// The cooling row and the heat-rejection row both act on the CoolingOverride register; the
		// heat-rejection row is also given MechCoolingSetup.
		collectedSections += Section(
			"Overrides",
			context.getString(R.string.dev_visualiser_deviceoverrides),
			MUADeviceVisualiserOnlineHidden,
			arrayOf<Element>(
					SwitchTriStateOffOnAuto255OverrideElement(device, "ScheduleOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_occupancy)
				},
					BasicOver100OverrideElement(device, "CoolingOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_cooling)
				},
					CoolingOff12OverrideElement(device, "CoolingOverride", "MechCoolingSetup") { element ->
					element.text = context.getString(R.string.mua_visualiser_heatrejection)
				},
					SwitchTriStateOffOnAuto255OverrideElement(device, "DamperOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_damper)
				},
					SwitchTriStateOffOnAuto255OverrideElement(device, "FanOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_fan)
				},
					SwitchTriStateOffOnAuto255OverrideElement(device, "HeatAuthorizationOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_heatauth)
				},
					BasicOver100OverrideElement(device, "ModulatingHeatOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_modulatingheat)
				},
					BasicOver100OverrideElement(device, "VFDOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_voltage)
				},
					SwitchTriStateOffOnAuto255OverrideElement(device, "AlarmOverride") { element ->
					element.text = context.getString(R.string.mua_visualiser_alarm_alarmdo5)
				}
			)
		)

		return collectedSections
	}

	/**
	 * Each field is filled only when its register exists and holds a SignedRegisterValue. Any
	 * other field keeps the DateComponents default, so the result can be partly filled. The
	 * register blocks do not depend on each other's order.
	 */
	internal fun dateComponentsFromRegisters(): DateComponents {
		var c: DateComponents = DateComponents()

		device.holdingRegister("TimeZone", liveValue = true)?.value?.let {
			val zone = it as? SignedRegisterValue
			if (zone != null) {
				// The register stores the zone shifted by 12 hours. For example, 7 gives (7 - 12)
				// × 3600 = -18000 seconds from GMT, and 12 gives GMT itself.
				c.timeZone = TimeZone.fromSecondsFromGMT((zone.value - 12) * 60 * 60)
			}
		}

		device.holdingRegister("TimeSetYear", liveValue = true)?.value?.let {
			val y = it as? SignedRegisterValue
			if (y != null) {
				// The year is stored as an offset from 2000, so a register value of n becomes 2000
				// + n.
				c.year = y.value + 2000
			}
		}

		device.holdingRegister("TimeSetMonth", liveValue = true)?.value?.let {
			val m = it as? SignedRegisterValue
			if (m != null) {
				c.month = m.value
			}
		}

		device.holdingRegister("TimeSetWeekday", liveValue = true)?.value?.let {
			val s = it as? SignedRegisterValue
			if (s != null) {
				// The register value is shifted up by one before it is stored, so 0 becomes
				// weekday 1.
				c.weekday = s.value + 1
			}
		}

		device.holdingRegister("TimeSetDay", liveValue = true)?.value?.let {
			val d = it as? SignedRegisterValue
			if (d != null) {
				c.day = d.value
			}
		}

		device.holdingRegister("TimeSetHours", liveValue = true)?.value?.let {
			val h = it as? SignedRegisterValue
			if (h != null) {
				c.hour = h.value
			}
		}

		device.holdingRegister("TimeSetMinutes", liveValue = true)?.value?.let {
			val m = it as? SignedRegisterValue
			if (m != null) {
				c.minute = m.value
			}
		}

		device.holdingRegister("TimeSetSeconds", liveValue = true)?.value?.let {
			val s = it as? SignedRegisterValue
			if (s != null) {
				c.second = s.value
			}
		}

		return c
	}
}
