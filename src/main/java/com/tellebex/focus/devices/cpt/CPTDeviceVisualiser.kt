/*
 * Builds the CPT device screen. It sets the CPT layout and supplies one overrides section holding
 * a tri-state switch bound to the AlarmOverride register.
 */
package com.tellebex.focus.devices.cpt

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.CPTDevice
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.Section
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class CPTDeviceVisualiser constructor(
    device: CPTDevice,
    associatedDevices: Array<Device>,
    delegate: DeviceVisualiserDelegate? = null,
) : DeviceVisualiser(device, associatedDevices, delegate) {
    init {
        layoutResId = R.layout.cpt
    }

    /**
     * Rebuilt on every access, so the section and its switch are new objects each time.
     */
    override val sections: Array<Section> get() {
        val app = MainApplication.instance!!

        var sections = emptyArray<Section>()

        // The lambda returns true while the default connector is offline. Section decides when to
        // call it and what to do with the result.
        sections += Section("Overrides", app.getString(R.string.dev_visualiser_deviceoverrides), { !ConnectorManager.defaultConnector.isOnline }, arrayOf(
            SwitchTriStateOffOnAutoOverrideElement(device, "AlarmOverride") {
                // The companion constant is used as the tag so other code can find this switch by
                // the same value.
                it.tag = OV_Alarm
                it.text = app.getString(R.string.cpt_visualiser_override_alarm)
            },
        ))

        return sections
    }

    companion object {
        const val OV_Alarm = "Alarm"
    }
}
