/*
 * Waits for every pending device read to leave the shared group, then builds the configuration
 * table on the UI thread. The elements bind to the same fragment fields the receivers fill, so
 * values read later appear after a reload. Once all five sections are appended, it notifies the
 * fragment.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.R
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.NumberInputElement
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.wait
import kotlin.jvm.internal.Ref

internal class SectionsInitializer(private val group: DispatchGroup, private val done: Ref.BooleanRef, private val fragment: BluetoothConfigurationFragment) :
    () -> Unit {
    override fun invoke() {

        // wait blocks the calling thread, so this invoke has to run off the UI thread. Only the
        // runOnUiThread block below touches views.
        wait(group)    //wait until the group has been left by all value requests
        // If the shared done flag is false when the group drains, the method returns early. No
        // sections are added and sectionsInitialized is never called.
        if (!done.element) return

        //Set ui of elements (can only be done in UI thread) and update table based on new Elements

        fragment.activity?.runOnUiThread {
            //Remove progress
            (fragment.requireActivity() as? MainActivity)?.hideProgress()

            // This section's four elements bind to baudRate, parity, stopBits and timeout, which
            // UartParamReceiver fills. The bindings show whatever was received, or the defaults if
            // that read returned null.
            fragment.sections.add(
                Section(fragment.getString(R.string.bluetoothconfiguration_uart), DeviceInfoIncompleteCheck(fragment), arrayOf(
                    SelectionElement { it: SelectionElement ->
                        it.text = fragment.getString(R.string.bluetoothconfiguration_uart_baudrate)
                        it.binding = fragment.baudRate
                    },
                    SelectionElement { it: SelectionElement ->
                        it.text = fragment.getString(R.string.bluetoothconfiguration_uart_parity)
                        it.binding = fragment.parity
                    },
                    SelectionElement { it: SelectionElement ->
                        it.text = fragment.getString(R.string.bluetoothconfiguration_uart_stopbits)
                        it.binding = fragment.stopBits
                    },
                    NumberInputElement { it: NumberInputElement ->
                        it.text = fragment.getString(R.string.bluetoothconfiguration_uart_timeout)
                        it.binding = fragment.timeout
                    }
                ))
            )

            fragment.sections.add(
                Section(fragment.getString(R.string.bluetoothconfiguration_advertising), {
                    // This is true while any of the seven received flags is still false. For
                    // example, with only receivedUart and receivedInterval set, it evaluates to
                    // true.
                    !fragment.receivedUart || !fragment.receivedInterval || !fragment.receivedBatteryChargeLevel ||
                            !fragment.receivedModelNumber || !fragment.receivedHardwareRevision || !fragment.receivedSoftwareRevision || !fragment.receivedManufacturerName
                }, arrayOf(
                    SelectionElement { it: SelectionElement ->
                        it.text = fragment.getString(R.string.bluetoothconfiguration_advertising_interval)
                        it.binding = fragment.interval
                    }
                ))
            )

            fragment.sections.add(
                Section(fragment.getString(R.string.bluetoothconfiguration_battery), {
                    // This is the same seven-flag condition as the advertising section's, written
                    // out again. Changing one does not change the other.
                    !fragment.receivedUart || !fragment.receivedInterval || !fragment.receivedBatteryChargeLevel ||
                            !fragment.receivedModelNumber || !fragment.receivedHardwareRevision || !fragment.receivedSoftwareRevision || !fragment.receivedManufacturerName
                }, arrayOf(
                    StringElement { it: StringElement ->
                        it.text = fragment.getString(R.string.bluetoothconfiguration_battery_chargelevel)
                        it.binding = fragment.batteryChargeLevel
                    }
                ))
            )

            // Each element's configuration is delegated to a fresh setup object, which is created
            // and applied when that element's initializer runs.
            fragment.sections.add(
                Section(fragment.getString(R.string.bluetoothconfiguration_hardware), DeviceInfoIncompleteCheckLater(fragment), arrayOf(
                    StringElement { ModelNumberElementSetup(fragment)(it) },
                    StringElement { HardwareRevisionElementSetup(fragment)(it) },
                    StringElement { SoftwareRevisionElementSetup(fragment)(it) },
                    StringElement { ManufacturerNameElementSetup(fragment)(it) }
                ))
            )

            // This section has an empty title and holds the passkey and factory-reset buttons,
            // both configured by their own setup objects.
            fragment.sections.add(Section("", DeviceInfoIncompleteCheckRetry(fragment), arrayOf(
                ButtonElement { ChangePasskeyButtonSetup(fragment)(it) },
                ButtonElement { FactoryResetButtonSetup(fragment)(it) }
            )))

            // This is called last, on the UI thread, after all five sections are in
            // fragment.sections.
            fragment.sectionsInitialized()
        }
    }
}
