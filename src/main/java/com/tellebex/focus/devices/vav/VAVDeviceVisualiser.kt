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
		// Index i holds the enable, value and proportional-band register names for output i+1. The
		// override rows below pick triples by position, so this order must stay Output1 to
		// Output5.
		outputOverrides = mutableListOf(
				Triple("Output1OverrideEnable", "Output1OverrideValue", "Output1ProportionalBand"),
				Triple("Output2OverrideEnable", "Output2OverrideValue", "Output2ProportionalBand"),
				Triple("Output3OverrideEnable", "Output3OverrideValue", "Output3ProportionalBand"),
				Triple("Output4OverrideEnable", "Output4OverrideValue", "Output4ProportionalBand"),
				Triple("Output5OverrideEnable", "Output5OverrideValue", "Output5ProportionalBand")
		)
	}

	// Kept so that changes to the output names can refresh the override labels
	private var deviceOverridesSection: Section? = null

	companion object {
		/**
		 * These are the source keys that the itemFilter lambdas compare against, so a renamed
		 * value stops matching its rows. The Output1 to Output5 keys are 1-based, while the output
		 * type index is 0-based.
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
	 * Builds a new array on every read and replaces deviceOverridesSection each time, so the
	 * rename callbacks reload the section from the latest build.
	 */
	override val sections: Array<Section>
		get() {
			// Throws if read before the application instance is set.
			val app = MainApplication.instance!!

			var sections = arrayOf<Section>()

			// Any accessor other than a VAVDeviceAccessor, including null, adds no sections and an
			// empty array is returned.
			val act = DeviceAccessor.fromDevice(this@VAVDeviceVisualiser.device)
			(act as? VAVDeviceAccessor)?.also { acc ->
				sections += Section(app.getString(R.string.dev_visualiser_outputs), null, arrayOf(
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output1Name")
							// This is a lambda, so the output type is checked each time visibility
							// is queried rather than once at build time. determineOutputType takes
							// a 0-based index, so 0 is Output1.
							it.hidden = { acc.determineOutputType(0) == VAVDeviceAccessor.VAVOutputType.NONE }
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output1", true)
							// The ?. makes this a no-op if no overrides section has been assigned
							// yet.
							it.onUpdated = { this@VAVDeviceVisualiser.deviceOverridesSection?.reload() }
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output2Name")
							it.hidden = { acc.determineOutputType(1) == VAVDeviceAccessor.VAVOutputType.NONE }
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output2", true)
							it.onUpdated = { this@VAVDeviceVisualiser.deviceOverridesSection?.reload() }
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output3Name")
							it.hidden = { acc.determineOutputType(2) == VAVDeviceAccessor.VAVOutputType.NONE }
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output3", true)
							it.onUpdated = { this@VAVDeviceVisualiser.deviceOverridesSection?.reload() }
						},
						NameInputSignedElement {
							// Outputs 4 and 5 have no hidden rule, so they are always listed.
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output4Name")
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output4", true)
							it.onUpdated = { this@VAVDeviceVisualiser.deviceOverridesSection?.reload() }
						},
						NameInputSignedElement {
							it.nameBinding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output5Name")
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Output5", true)
							it.onUpdated = { this@VAVDeviceVisualiser.deviceOverridesSection?.reload() }
						})
				)

				// Re-evaluated on each check, so it follows the current online state of the
				// default connector.
				sections += Section(app.getString(R.string.dev_visualiser_zonestatus), { !ConnectorManager.defaultConnector.isOnline }, arrayOf(
						SignedElement {
							it.label = app.getString(R.string.dev_visualiser_cmd_damper)
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "Damper")
						},
						StringElement {
							it.label = app.getString(R.string.dev_visualiser_sensorstatus)
							it.binding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Damper_State")
						},
						SignedElement {
							it.label = app.getString(R.string.dev_visualiser_cmd_vavoutput)
							it.binding = SignedRegisterWrapper(this@VAVDeviceVisualiser.device, "VAVOutput")
						},
						StringElement {
							it.label = app.getString(R.string.dev_visualiser_val_vavoutputtype)
							it.binding = StringRegisterWrapper(this@VAVDeviceVisualiser.device, "VAVOutputType")
						})
				)

				// Besides going offline, this condition also holds for devices whose
				// softwareVersion is below 300.
				deviceOverridesSection = Section("Overrides", app.getString(R.string.dev_visualiser_deviceoverrides), {
					!ConnectorManager.defaultConnector.isOnline || this@VAVDeviceVisualiser.device.softwareVersion < 300
				}, arrayOf(
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) {
							it.label = app.getString(R.string.vav_dev_override_output, StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output1Name").value)
							it.itemFilter = { source -> source == OV_Output1 }
						},
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) {
							it.label = app.getString(R.string.vav_dev_override_output, StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output2Name").value)
							it.itemFilter = { source -> source == OV_Output2 }
						},
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) {
							it.label = app.getString(R.string.vav_dev_override_output, StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output3Name").value)
							it.itemFilter = { source -> source == OV_Output3 }
						},
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) {
							it.label = app.getString(R.string.vav_dev_override_output, StringRegisterWrapper(this@VAVDeviceVisualiser.device, "Output4Name").value)
							it.itemFilter = { source -> source == OV_Output4 }
						},
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) {
							// Output 5 uses a fixed label instead of its stored name.
							it.label = app.getString(R.string.vav_dev_override_output5)
							it.itemFilter = { source -> acc.determineOutputType(4) == VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output5 }
						},
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) {
							it.label = app.getString(R.string.vav_dev_override_analogoutput)
							it.itemFilter = { source -> source == OV_AnalogOutput }
						},
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) {
							it.label = app.getString(R.string.vav_dev_override_digitaloutput)
							it.itemFilter = { source -> source == OV_DigitalOutput }
						},
						SwitchOverrideElement(device, "ScheduleOverrideEnable", "ScheduleOverrideValue") {
							it.label = app.getString(R.string.vav_dev_override_quaternary)
						},
						BasicOverrideElement(device, "DamperOverrideEnable", "DamperOverrideValue") {
							it.label = app.getString(R.string.vav_dev_override_damper)
							it.itemFilter = { source -> source == OV_Damper }
						},
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) {
							it.label = app.getString(R.string.vav_dev_override_ductheater)
							it.itemFilter = { source -> acc.determineOutputType(0) == VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output1 }
						},
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) {
							it.label = app.getString(R.string.vav_dev_override_ductheater)
							it.itemFilter = { source -> acc.determineOutputType(1) == VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output2 }
						},
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) {
							it.label = app.getString(R.string.vav_dev_override_ductheater)
							it.itemFilter = { source -> acc.determineOutputType(2) == VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output3 }
						},
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) {
							it.label = app.getString(R.string.vav_dev_override_ductheater)
							it.itemFilter = { source -> acc.determineOutputType(3) == VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output4 }
						},
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) {
							it.label = app.getString(R.string.vav_dev_override_ductheater)
							it.itemFilter = { source -> acc.determineOutputType(4) == VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output5 }
						},
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) {
							it.label = app.getString(R.string.vav_dev_override_baseboard)
							it.itemFilter = { source -> acc.determineOutputType(0) != VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output1 }
						},
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) {
							it.label = app.getString(R.string.vav_dev_override_baseboard)
							it.itemFilter = { source -> acc.determineOutputType(1) != VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output2 }
						},
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) {
							it.label = app.getString(R.string.vav_dev_override_baseboard)
							it.itemFilter = { source -> acc.determineOutputType(2) != VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output3 }
						},
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) {
							it.label = app.getString(R.string.vav_dev_override_baseboard)
							it.itemFilter = { source -> acc.determineOutputType(3) != VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output4 }
						},
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) {
							it.label = app.getString(R.string.vav_dev_override_baseboard)
							it.itemFilter = { source -> acc.determineOutputType(4) != VAVDeviceAccessor.VAVOutputType.NONE || source == OV_Output5 }
						},
						OutputOverrideElement(device, outputOverrides[0].first, outputOverrides[0].second, outputOverrides[0].third) {
							it.label = app.getString(R.string.vav_dev_override_radiantfloor)
							it.itemFilter = { source -> acc.determineOutputType(0) != VAVDeviceAccessor.VAVOutputType.NONE && source == OV_RadiantFloor }
						},
						OutputOverrideElement(device, outputOverrides[1].first, outputOverrides[1].second, outputOverrides[1].third) {
							it.label = app.getString(R.string.vav_dev_override_radiantfloor)
							it.itemFilter = { source -> acc.determineOutputType(1) != VAVDeviceAccessor.VAVOutputType.NONE && source == OV_RadiantFloor }
						},
						OutputOverrideElement(device, outputOverrides[2].first, outputOverrides[2].second, outputOverrides[2].third) {
							it.label = app.getString(R.string.vav_dev_override_radiantfloor)
							it.itemFilter = { source -> acc.determineOutputType(2) != VAVDeviceAccessor.VAVOutputType.NONE && source == OV_RadiantFloor }
						},
						OutputOverrideElement(device, outputOverrides[3].first, outputOverrides[3].second, outputOverrides[3].third) {
							it.label = app.getString(R.string.vav_dev_override_radiantfloor)
							it.itemFilter = { source -> acc.determineOutputType(3) != VAVDeviceAccessor.VAVOutputType.NONE && source == OV_RadiantFloor }
						},
						OutputOverrideElement(device, outputOverrides[4].first, outputOverrides[4].second, outputOverrides[4].third) {
							it.label = app.getString(R.string.vav_dev_override_radiantfloor)
							it.itemFilter = { source -> acc.determineOutputType(4) != VAVDeviceAccessor.VAVOutputType.NONE && source == OV_RadiantFloor }
						}))
				// Non-null here because it was assigned just above.
				sections += deviceOverridesSection!!
			}

			return sections
		}
}
