/*
 * Builds the table sections a HUM device shows: a status section of read-outs taken from named
 * input registers, and an overrides section of controls bound to override registers. The sections
 * getter rebuilds everything on each read, resolves an accessor for the device, and adds sections
 * only when that accessor is a HUMDeviceAccessor; otherwise it returns an empty array. Text
 * bindings and hidden conditions are lambdas, so they read the current device and accessor state
 * whenever they are invoked rather than when the sections were built. The whole overrides section
 * hides while the default connector is offline.
 */
package com.tellebex.focus.devices.hum

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import com.tellebex.focus.utilities.SwitchTriStateOffOnAuto255OverrideElement
import com.tellebex.focus.utilities.getFormattedStringValue

class HUMDeviceVisualiser(device: HUMDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null): DeviceVisualiser(device, associatedDevices, delegate) {
    init {
        // Set in init, so the layout is fixed once construction finishes.
        this.layoutResId = R.layout.hum
    }

    override val sections: Array<Section>
        get() {
            // The !! throws if the application instance is null when sections is read.
            val context = MainApplication.instance!!
            // Lets the element lambdas reach this visualiser's device explicitly, whatever `this`
            // resolves to inside them.
            val instance = this
            var sections = arrayOf<Section>()
            val accessor = DeviceAccessor.fromDevice(device)
            // The smart cast is what lets the lambdas below read the HUM-specific accessor
            // properties.
            if (accessor is HUMDeviceAccessor) {
                sections += Section(context.getString(R.string.dev_visualiser_status), null, arrayOf(
                    StringElement {
                        it.text = context.getString(R.string.hum_visualiser_status_humiditysetpoint)
                        it.binding = StringGenerator {
                            // Shown when the register is missing or its formatted value is null.
                            val na = context.getString(R.string.generic_na)

                            // Input Return Humidity Setpoint
                            instance.device.inputRegister("ReturnHumiditySetpoint")?.getFormattedStringValue() ?: na
                        }
                    },
                    StringElement {
                        it.text = context.getString(R.string.hum_visualiser_status_dehumidificationdemand)
                        // Hidden when the software version is below 550 or the dehumidification
                        // sequence is disabled.
                        it.hidden = {
                            instance.device.softwareVersion < 550 || !accessor.enableDehumidificationSeq
                        }
                        it.binding = StringGenerator {
                            val na = context.getString(R.string.generic_na)

                            // Input Dehumidification Demand
                            instance.device.inputRegister("DehumidificationDemand")?.getFormattedStringValue() ?: na
                        }
                    },
                    StringElement {
                        it.text = context.getString(R.string.hum_visualiser_status_digitaloutput3)
                        // Same condition as the demand row, plus hardware version 20; the
                        // dehumidifier override below uses this identical condition, so both rows
                        // appear together.
                        it.hidden = {
                            instance.device.softwareVersion < 550 || !accessor.enableDehumidificationSeq || instance.device.hardwareVersion != 20
                        }
                        it.binding = StringGenerator {
                            var status = context.getString(R.string.generic_na)

                            // The as? cast yields null for a missing register or a value that is
                            // not a SignedRegisterValue, which leaves the status as N/A.
                            val requestValue = instance.device.inputRegister("DehumidificationRequest")?.value as? SignedRegisterValue
                            if (requestValue != null) {
                                // Any non-zero value counts as on, so 1 and -1 both give On; only
                                // 0 gives Off.
                                status = if (requestValue.value != 0) context.getString(R.string.generic_on) else context.getString(R.string.generic_off)
                            }

                            status
                        }
                    }
                ))

                sections += Section("Overrides", context.getString(R.string.dev_visualiser_deviceoverrides), elements = arrayOf(
                    BasicOver100OverrideElement(device = instance.device, registerName = "HumidifierOverride") {
                        it.tag = OV_Humidifier
                        it.hidden = {
                            accessor.displayUseModOutput != 1
                        }
                        it.text = context.getString(R.string.hum_visualiser_override_humidifier)
                    },
                    SwitchOver100OverrideElement(device = instance.device, registerName = "HumidifierOverride") {
                        it.tag = OV_Humidifier
                        it.hidden = {
                            accessor.displayUseModOutput != 0
                        }
                        it.text = context.getString(R.string.hum_visualiser_override_humidifier)
                    },
                    SwitchTriStateOffOnAuto255OverrideElement(device = instance.device, registerName = "DehumidifierOverride") {
                        it.tag = OV_Dehumidifier
                        it.hidden = {
                            instance.device.softwareVersion < 550 || !accessor.enableDehumidificationSeq || instance.device.hardwareVersion != 20
                        }
                        it.text = context.getString(R.string.hum_visualiser_override_dehumidifier)
                    }
                ), hidden = {
                    !ConnectorManager.defaultConnector.isOnline // Visible only if the default connector is online
                })
            }

            return sections
        }

    companion object {
        /**
         * The two humidifier elements share OV_Humidifier, so a tag identifies the output being
         * overridden, not a single element.
         */
        const val OV_Humidifier = "Humidifier"
        const val OV_Dehumidifier = "Dehumidifier"
    }
}
