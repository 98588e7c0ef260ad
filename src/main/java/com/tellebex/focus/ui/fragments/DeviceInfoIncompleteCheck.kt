/*
 * Returns true while any of the fragment's seven received flags is still false. The flags cover
 * UART, interval, battery level, model number, hardware and software revision, and manufacturer
 * name.
 */
package com.tellebex.focus.ui.fragments

class DeviceInfoIncompleteCheck(private val fragment: BluetoothConfigurationFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        return (
                !fragment.receivedUart ||
                        !fragment.receivedInterval ||
                        !fragment.receivedBatteryChargeLevel ||
                        !fragment.receivedModelNumber ||
                        !fragment.receivedHardwareRevision ||
                        !fragment.receivedSoftwareRevision ||
                        !fragment.receivedManufacturerName
                )
    }
}
