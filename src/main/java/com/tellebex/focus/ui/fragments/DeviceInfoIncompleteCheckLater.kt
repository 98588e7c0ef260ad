/*
 * Same test as DeviceInfoIncompleteCheck. It returns true until all seven received flags on the
 * fragment are set, and false only once every device value has arrived.
 */
package com.tellebex.focus.ui.fragments

class DeviceInfoIncompleteCheckLater(private val fragment: BluetoothConfigurationFragment) : () -> Boolean {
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
