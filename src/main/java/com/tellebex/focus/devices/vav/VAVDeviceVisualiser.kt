/*
 * Builds the table sections that show and edit a VAV device's outputs, zone status and overrides,
 * and sets the layout resource and the five output override register triples when an instance is
 * created. Every read of sections fetches the device accessor and, only when it is a
 * VAVDeviceAccessor, builds three new sections of register-bound elements. The override section
 * built last is also kept in a field. Override rows find their register names by index in
 * outputOverrides, so that list must hold at least five entries before sections is read.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOverrideElement
import com.tellebex.focus.utilities.NameInputSignedElement
import com.tellebex.focus.utilities.OutputOverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringRegisterWrapper
import com.tellebex.focus.utilities.SwitchOverrideElement

class VAVDeviceVisualiser internal constructor(device: VAVDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null) : DeviceVisualiser(device, associatedDevices, delegate) {

	init {
		layoutResId = R.layout.vav
		// Each triple holds the enable, value and proportional band register names of one output,
		// and index 0 is Output1. The override rows below take these names by position.
		outputOverrides = mutableListOf(
				Triple("Output1OverrideEnable", "Output1OverrideValue", "Output1ProportionalBand"),
				Triple("Output2OverrideEnable", "Output2OverrideValue", "Output2ProportionalBand"),
				Triple("Output3OverrideEnable", "Output3OverrideValue", "Output3ProportionalBand"),
				Triple("Output4OverrideEnable", "Output4OverrideValue", "Output4ProportionalBand"),
				Triple("Output5OverrideEnable", "Output5OverrideValue", "Output5ProportionalBand")
		)
	}

	// The overrides section of the latest build
	private var deviceOverridesSection: Section? = null

	companion object {
		/**
		 * The override sources, named like the tags of the override rows. The Output1 to Output5
		 * keys are 1-based.
		 */
		const val OV_AnalogOutput = "AnalogOutput"
		const val OV_DigitalOutput = "DigitalOutput"
		const val OV_Damper = "Damper"
		const val OV_DuctHeater = "DuctHeater"
		const val OV_Baseboard = "Baseboard"
		const val OV_RadiantFloor = "RadiantFloor"
		const val OV_Occupancy = "Occupancy"
		const val OV_Output1 = "Output1"
		const val OV_Output2 = "Output2"
		const val OV_Output3 = "Output3"
		const val OV_Output4 = "Output4"
		const val OV_Output5 = "Output5"
	}

	/**
	 * The getter has no backing field, so each read rebuilds every section, element and register
	 * wrapper from scratch instead of returning a cached array.
	 */
	override val sections: Array<Section>
		get() {
			// The double bang throws a NullPointerException if the application instance has not
			// been set when sections is first read.
			val app = MainApplication.instance!!

			// Arrays have a fixed size, so each += below makes a new array one section longer.
			var sections = arrayOf<Section>()

			// If the accessor is not a VAVDeviceAccessor, the also block is skipped and an empty
			// array is returned. deviceOverridesSection then keeps whatever the previous build
			// left in it.
			val act = DeviceAccessor.fromDevice(this@VAVDeviceVisualiser.device)
			(act as? VAVDeviceAccessor)?.also { acc ->
				sections += Section(app.getString(R.string.dev_visualiser_outputs), null, arrayOf(
						NameInputSignedElement {
							// The label reads the Output1Name register and the value reads
							// Output1, both through the device passed to this visualiser.
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output1Name")
							// The hidden rule is built from the accessor. Outputs 4 and 5 below
							// set no hidden rule here.
							it.hidden = VAVOutput1Hidden(acc)
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output1", true)
							// A new name is written to the device as soon as it is entered.
							it.onUpdated = VAVOutputSection1Writer(this@VAVDeviceVisualiser)
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output2Name")
							it.hidden = VAVOutput2Hidden(acc)
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output2", true)
							// A new name is written to the device as soon as it is entered.
							it.onUpdated = VAVOutputSection2Writer(this@VAVDeviceVisualiser)
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output3Name")
							it.hidden = VAVOutput3Hidden(acc)
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output3", true)
							// A new name is written to the device as soon as it is entered.
							it.onUpdated = VAVOutputSection3Writer(this@VAVDeviceVisualiser)
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output4Name")
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output4", true)
							// A new name is written to the device as soon as it is entered.
							it.onUpdated = VAVOutputSection4Writer(this@VAVDeviceVisualiser)
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output5Name")
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output5", true)
							// A new name is written to the device as soon as it is entered.
							it.onUpdated = VAVOutputSection5Writer(this@VAVDeviceVisualiser)
						})
				)

				// Each row runs a newly created setup object on the element it configures, with
				// this visualiser passed in so the setup can reach the device.
				sections += Section(app.getString(R.string.dev_visualiser_zonestatus), VAVZoneOfflineCondition, arrayOf(
						SignedElement { VAVZoneTempSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						SignedElement { VAVZoneDemandSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						StringElement { VAVZoneStatusSetpointsSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						StringElement { ZoneStatusOccupancySection(app, this@VAVDeviceVisualiser).invoke(it) })
				)

				// This Section call takes four arguments: a literal title, a localized string, a
				// condition lambda and the rows. The output and zone sections above pass three.
				deviceOverridesSection = Section("Overrides", app.getString(R.string.dev_visualiser_deviceoverrides), {
					// The condition holds while the default connector is offline or the firmware
					// is below 300. For example, an online device at version 250 gives true, and
					// the same device at version 300 gives false.
					!ConnectorManager.defaultConnector.isOnline || this@VAVDeviceVisualiser.device.softwareVersion < 300
				}, arrayOf(
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) { Output1OverrideSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) { Output2OverrideSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) { Output3OverrideSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) { Output4OverrideSetup(app, this@VAVDeviceVisualiser).invoke(it) },
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) { Output5OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) { AnalogOutputOverrideSetup(app).invoke(it) },
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) { DigitalOutputOverrideSetup(app).invoke(it) },
						SwitchOverrideElement(device, "ScheduleOverrideEnable", "ScheduleOverrideValue") { OccupancyOverrideSetup(app).invoke(it) },
						BasicOverrideElement(device, "DamperOverrideEnable", "DamperOverrideValue") { DamperOverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) { DuctHeaterValue1OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) { DuctHeaterValue2OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) { DuctHeaterValue3OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) { DuctHeaterValue4OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) { DuctHeaterOverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) { BaseboardValue1OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) { BaseboardValue2OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) { BaseboardValue3OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) { BaseboardValue4OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) { BaseboardValue5OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) { RadiantFloor1OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) { RadiantFloor2OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) { RadiantFloor3OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) { RadiantFloor4OverrideSetup(app, acc).invoke(it) },
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) { RadiantFloor5OverrideSetup(app, acc).invoke(it) }))
				// The field was assigned just above, so it is not null at this point. The field
				// and the returned array both refer to the same Section object.
				sections += deviceOverridesSection!!
			}

			// The result holds three sections when the accessor matched and none otherwise.
			return sections
		}
}
