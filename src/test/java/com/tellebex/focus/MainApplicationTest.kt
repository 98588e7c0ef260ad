/*
 * Checks that Robolectric's application is the MainApplication instance and that the focus module
 * got a context. It also checks that every Device.DeviceType builds a device with a DeviceType
 * holding register, and that a VAV device also has a Demand input register.
 */
package com.tellebex.focus

import com.tellebex.focus.focus.Device
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The manifest's application starts: every module initializes and devices.xml gives each device
 * type its register map.
 */
@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    @Test
    fun onCreateInitializesModulesAndLoadsDeviceProfiles() {
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.instance)
        assertNotNull(com.tellebex.focus.focus.Module.context)
        // The type name is the assertion message, so a failure names the device type that lacks
        // the register.
        for (type in Device.DeviceType.values()) {
            val device = Device.createDevice(1, type.value, 0, 0)!!
            assertNotNull(type.name, device.holdingRegister("DeviceType"))
        }
        val vav = Device.createDevice(1, Device.DeviceType.VAV.value, 0, 0)!!
        assertNotNull(vav.inputRegister("Demand"))
    }
}
