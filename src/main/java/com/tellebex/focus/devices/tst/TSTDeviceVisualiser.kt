/*
 * Builds the table sections that show a TST device's outputs, zone status and overrides. Each read
 * of sections resolves the device's accessor afresh. Only when that accessor is a
 * TSTDeviceAccessor does it add three sections, whose elements are bound to named registers of the
 * device. Some elements carry lambdas that read the accessor's configuration or the connector
 * state each time they are evaluated, so rows appear or vanish without rebuilding. Any other
 * accessor yields an empty array.
 */
package com.tellebex.focus.devices.tst

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiser
import com.tellebex.focus.devices.DeviceVisualiserDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.TSTDevice
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.Over100OutputOverrideElement
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator
import com.tellebex.focus.utilities.SwitchTriStateOffOnAutoOverrideElement

class TSTDeviceVisualiser(device: TSTDevice, associatedDevices: Array<Device>, delegate: DeviceVisualiserDelegate? = null): DeviceVisualiser(device, associatedDevices, delegate) {
    init{
        // Chooses the TST layout resource once, at construction.
        layoutResId = R.layout.tst
    }

    /**
     * A custom getter, so every access builds new Section and Element objects rather than reusing
     * cached ones.
     */
    override val sections: Array<Section> get() {
        val offline = ConnectorManager.defaultConnector.state == Connector.State.OFFLINE
        // The !! throws if the application instance has not been set, so this getter must not be
        // read before the application exists.
        val appContext = MainApplication.instance!!

        var sections = arrayOf<Section>()
        val ac = DeviceAccessor.fromDevice(device)
        // The type check also smart-casts ac, which lets the hidden lambdas below read radFloorID
        // and the output-source fields. When the check fails, none of the sections are added.
        if(ac is TSTDeviceAccessor) {

            sections += Section(appContext.getString(R.string.dev_visualiser_outputs), null, arrayOf<Element>(
                    SignedElement {
                        text = appContext.getString(R.string.tst_visualiser_outputs_digitaloutput)
                        binding = SignedRegisterWrapper(device, "DigitalOutputAction", isInputRegister = true)
                    },
                    SignedElement {
                        text = appContext.getString(R.string.tst_visualiser_outputs_analogoutput)
                        binding = SignedRegisterWrapper(device, "AnalogOutputAction", isInputRegister = true)
                    }
            )
            )

            sections += Section(appContext.getString(R.string.dev_visualiser_zonestatus), null, arrayOf<Element>(
                    SignedElement {
                        text = appContext.getString(R.string.dev_visualiser_zonestatus_zonetemp)
                        binding = SignedRegisterWrapper(device, "ZoneTemp", true)
                    },
                    SignedElement {
                        text = appContext.getString(R.string.dev_visualiser_zonestatus_heatsetpoint)
                        binding = SignedRegisterWrapper(device, "HeatSP",true)
                    },
                    SignedElement {
                        text = appContext.getString(R.string.dev_visualiser_zonestatus_coolsetpoint)
                        binding = SignedRegisterWrapper(device, "CoolSP", true)
                    },
                    SignedElement {
                        text = appContext.getString(R.string.dev_visualiser_zonestatus_demand)
                        binding = SignedRegisterWrapper(device, "Demand", true)
                    },
                    StringElement {
                        text = appContext.getString(R.string.dev_visualiser_zonestatus_occupancystatus)
                        binding = StringGenerator {
                            // Stays N/A when the Occupancy register is absent, has a null value,
                            // or holds a value that is not a SignedRegisterValue.
                            var status = appContext.getString(R.string.generic_na)
                            device.inputRegister("Occupancy")?.value?.let {
                                // Only an exact value of 1 counts as occupied; any other signed
                                // value, such as 0 or 2, shows as unoccupied.
                                if(it is SignedRegisterValue) status = when(it.value == 1) {
                                    true -> appContext.getString(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
                                    false -> appContext.getString(R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied)
                                }
                            }
                            return@StringGenerator status
                        }
                    },
                    SignedElement {
                        text = appContext.getString(R.string.tst_visualiser_zonestatus_slabtemp)
                        // The slab row shows only while radFloorID is non-zero. The lambda reads
                        // the accessor whenever it runs, so a later configuration change is
                        // reflected.
                        hidden = {ac.radFloorID == 0}
                        binding = SignedRegisterWrapper(device, "SlabDischargeTemp", true)
                    },
                    SignedElement {
                        text = appContext.getString(R.string.tst_visualiser_zonestatus_dischargetemp)
                        // This row reads the same SlabDischargeTemp register as the slab row, with
                        // a different label. It shows when either output source equals 9; for
                        // example, a digital source of 9 with an analog source of 3 still shows
                        // it.
                        hidden = {!(ac.digitalOutSource == 9 || ac.analogOutSource == 9)}
                        binding = SignedRegisterWrapper(device, "SlabDischargeTemp", true)
                    },
                    SignedElement {
                        text = appContext.getString(R.string.tst_visualiser_zonestatus_dischargesp)
                        hidden = {!(ac.digitalOutSource == 9 || ac.analogOutSource == 9)}
                        binding = SignedRegisterWrapper(device, "DischargeSP", true)
                    }
            )
            )

            // The section's visibility lambda checks the default connector each time it is
            // evaluated, so overrides are hidden whenever the connector is not online.
            sections += Section("Overrides", appContext.getString(R.string.dev_visualiser_deviceoverrides), {!ConnectorManager.defaultConnector.isOnline},  arrayOf<Element>(
                    Over100OutputOverrideElement(device, "DigitalOutOverride", "DigitalOutMode", null, {
                        // Each tag is one of the companion constants, giving each override element
                        // a fixed identifier.
                        tag = OV_Output1
                        text = appContext.getString(R.string.tst_visualiser_override_output1)
                    }),
                    Over100OutputOverrideElement(device, "AnalogOutOverride", "AnalogOutMode", null, {
                        tag = OV_Output2
                        text = appContext.getString(R.string.tst_visualiser_override_output2)
                    }),
                    SwitchTriStateOffOnAutoOverrideElement(device, "ScheduleOverride", null, {
                        tag = OV_Occupancy
                        text = appContext.getString(R.string.tst_visualiser_override_occupancy)
                    })
            ))
        }
        return sections
    }

    /**
     * Constant tag strings for the three override elements built in sections.
     */
    companion object {
        const val OV_Occupancy = "Occupancy"
        const val OV_Output1 = "Output1"
        const val OV_Output2 = "Output2"
    }
}
