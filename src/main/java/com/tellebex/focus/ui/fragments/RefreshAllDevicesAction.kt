/*
 * Refreshes devices one at a time in key order: each refresh runs on the main queue while this
 * thread blocks on its semaphore, and a canceled flag shared with every refresh stops the loop
 * before the next device.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.Device
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait
import java.util.SortedMap
import kotlin.jvm.internal.Ref

internal class RefreshAllDevicesAction(
    private val devices: SortedMap<Int, Device>,
    private val fragment: ProjectFragment
) : () -> Unit {
    override fun invoke() {
        val connectionSemaphore = DispatchSemaphore(0)
        DispatchQueue("").async(TimerRestartTask(connectionSemaphore, fragment))
        val canceled = Ref.BooleanRef()
        for (item in devices) {
            if (canceled.element) {
                break
            }
            val innerSemaphore = DispatchSemaphore(0)
            DispatchQueue.main.async(RefreshDeviceAction(item, fragment, canceled, innerSemaphore))
            // This wait must not run on the main queue, since the refresh it waits for is queued
            // there.
            innerSemaphore.wait()
        }
        // Releases the semaphore handed to TimerRestartTask, started before the loop, once the
        // loop ends by finishing or by cancel.
        connectionSemaphore.signal()
    }
}
