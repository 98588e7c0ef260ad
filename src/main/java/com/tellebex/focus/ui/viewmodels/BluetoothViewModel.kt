/*
 * Keeps the saved Bluetooth devices in LiveData. They are loaded once from ConfigurationManager's
 * list of key-value maps, and the whole list is written back after each add or delete. Because the
 * initial load uses postValue, devices.value stays null until the main thread delivers it. Until
 * then addDevice and deleteDevice do nothing.
 */
package com.tellebex.focus.ui.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tellebex.focus.singletons.ConfigurationManager

class BluetoothViewModel : ViewModel() {
    val devices = MutableLiveData<Array<BluetoothDevice>>()

    init {
        // An entry is dropped unless both DeviceIdentifier and DeviceName are strings.
        devices.postValue(ConfigurationManager.bluetoothDevices.mapNotNull { device ->
            var newDevice: BluetoothDevice? = null
            val deviceIdentifier = device["DeviceIdentifier"] as? String
            val deviceName = device["DeviceName"] as? String
            if (deviceIdentifier != null && deviceName != null) {
                newDevice = BluetoothDevice(deviceIdentifier, deviceName)
            }
            newDevice
        }.toTypedArray())
    }

    fun addDevice(device: BluetoothDevice) {
        // The device is appended without checking for an existing identifier, and the list is then
        // re-sorted by name.
        devices.value?.let { value ->
            devices.value = (value + device).sortedBy { it.name }.toTypedArray()
            saveDevices()
        }
    }

    fun deleteDevice(identifier: String) {
        devices.value?.let { value ->
            devices.value = value.filter { it.identifier != identifier }.toTypedArray()
            saveDevices()
        }
    }

    private fun saveDevices() {
        // Each device is rebuilt as a map with the same two keys the loader reads back.
        var bluetoothDevices: Array<Map<String, Any>> = arrayOf()
        devices.value?.let { devices ->
            for (device in devices) {
                bluetoothDevices += mutableMapOf<String, Any>(
                        "DeviceIdentifier" to device.identifier,
                        "DeviceName" to device.name
                )
            }
        }
        ConfigurationManager.bluetoothDevices = bluetoothDevices
    }

    data class BluetoothDevice(var identifier: String, var name: String)
}
