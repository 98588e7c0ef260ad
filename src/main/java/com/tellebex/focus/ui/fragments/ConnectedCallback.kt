/*
 * Runs once the device connects and starts reading all of its configuration values in parallel. It
 * joins them with one DispatchGroup: each read enters the group before it starts, and its callback
 * leaves it. A failed connection deactivates the device instead. SectionsInitializer is queued
 * with the same group and flag, so it can act once the reads have settled.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchGroup
import com.tellebex.fusion.dispatch.DispatchQueue
import kotlin.jvm.internal.Ref

internal class ConnectedCallback(
    private val fragment: BluetoothConfigurationFragment
): (Boolean) -> Unit {
    override fun invoke(connected: Boolean) {
        if (!connected) {
            fragment.bluetoothDevice?.deactivate(DeviceOpenFailureListener(fragment))
            return
        }

        // Shared by DisconnectStepListener and SectionsInitializer, so both sides of the
        // connection's end see the same flag.
        val done = Ref.BooleanRef()
        val group = DispatchGroup()

        // Each read enters the group; its callback leaves it once the value arrives
        group.enter()
        fragment.bluetoothDevice?.readUARTParam(UartParamReceiver(
            group,
            fragment
        ))

        group.enter()
        fragment.bluetoothDevice?.readAdvertisingInterval(AdvertisingIntervalReceiver(
            group,
            fragment
        ))

        group.enter()
        fragment.bluetoothDevice?.readModelNumber(ModelNumberReceiver(
            group,
            fragment
        ))

        group.enter()
        fragment.bluetoothDevice?.readHardwareRevision(HardwareRevisionCallback(
            group,
            fragment
        ))

        group.enter()
        fragment.bluetoothDevice?.readSoftwareRevision(SoftwareRevisionCallback(
            group,
            fragment
        ))

        group.enter()
        fragment.bluetoothDevice?.readManufacturerName(ManufacturerNameCallback(
            group,
            fragment
        ))

        group.enter()
        fragment.bluetoothDevice?.readBatteryLevel(BatteryLevelCallback(
            group,
            fragment
        ))

        // The monitor also takes a group entry; BatteryMonitorCallback never leaves it, so only
        // the listener passed with it gets the group.
        group.enter()
        fragment.bluetoothDevice?.startMonitoringBatteryLevel(
            BatteryMonitorCallback(fragment),
            DisconnectStepListener(fragment, done, group)
        )

        // SectionsInitializer runs on its own queue, so this callback's thread is not held while
        // it works.
        val queue = DispatchQueue("")
        queue.async(SectionsInitializer(group, done, fragment))
    }
}
