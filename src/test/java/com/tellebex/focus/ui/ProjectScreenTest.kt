/*
 * Robolectric tests that drive the local-project screens against a Modbus controller served on a
 * free port of this machine, with the main looper paused. Each test starts the controller, opens
 * MainActivity in local mode and a local project whose IP 1 points at that port, then acts only
 * through dialogs, list clicks and menu items. Device reads finish off the main thread, so after
 * each action the test waits in Screens.settle until ProjectManager.project shows the result. The
 * second test carries one system through master, slave list, rename, refresh all, save and
 * discover all, each step building on the state the previous one left. The controller is stopped
 * in finally, so its port is freed even when an assertion fails.
 */
package com.tellebex.focus.ui

import android.os.Looper
import android.view.View
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceScreen
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.ui.Screens.settle
import com.tellebex.focus.ui.fragments.ProjectFragment
import com.tellebex.focus.ui.fragments.DiscoverAllFragment
import com.tellebex.focus.ui.fragments.SystemFragment
import com.tellebex.focus.ui.fragments.SystemInfoFragment
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import stubs.modbus.ModbusController

/** Job 5: the local project's screen over IP 1 to the controller stand-in: network controller, system and devices by address, get list, rename, refresh all, save, discover all. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LooperMode(LooperMode.Mode.PAUSED)
class ProjectScreenTest {
    /**
     * The getter target is needed because JUnit looks for rules on public fields or methods, and a
     * Kotlin property is neither unless the annotation goes on its getter.
     */
    @get:Rule
    val modules = ModulesStartedOnce()

    @Test
    fun connectsOverIp1AndAddsANetworkController() {
        // The stand-in answers as a network controller (type 5), software 740, at any unit address.
        val controller = ModbusController.fromArgs("h0=5", "h1=740", "h2=1", "hsize=200")
        // Port 0 lets the controller bind any free port; the port it bound comes back here and is
        // what the project's IP 1 must hold.
        val port = controller.start(0)
        try {
            val activity = Screens.start(localMode = true)
            // openLocalProject hands back the project fragment together with whether the
            // connection succeeded.
            val (fragment, connected) = DeviceScreen.openLocalProject(activity, "Test project", port)
            assertEquals("127.0.0.1:$port", ProjectManager.project!!.ip1)
            assertEquals(true, connected)

            fragment.addNetworkController()
            // Types the unit address into the new dialog's first field and presses its positive
            // button.
            Screens.answer(null, "1")
            // The controller is read on another thread, so the device only appears once the paused
            // looper has been run enough.
            settle { ProjectManager.project?.networkController != null }
            val nc = ProjectManager.project!!.networkController
            assertTrue(nc is NCDevice)
            assertEquals(1, nc!!.address)
            assertEquals(740, nc.softwareVersion)
        } finally {
            controller.stop()
        }
    }

    @Test
    fun systemScreenGetListRenameRefreshAllSaveAndDiscoverAll() {
        // Unit 1: network controller, its MasterList (register 16) naming units 2 and 3; unit 2: RTU master, its
        // SlaveList (register 24) naming unit 3; unit 3: VAV.
        val controller = ModbusController.fromArgs("h0=5", "h1=740", "h15=12", "unit=2", "h0=2", "h1=740", "h23=8", "unit=3", "h0=0", "h1=740")
        val port = controller.start(0)
        try {
            val activity = Screens.start(localMode = true)
            val (project, _) = DeviceScreen.openLocalProject(activity, "Test project", port)

            project.addNetworkController()
            Screens.answer(null, "1")
            settle { ProjectManager.project!!.networkController != null }
            project.addSystem()
            // No text is typed, so the system keeps whatever name the dialog offers, and single()
            // below fails unless exactly one system was added.
            Screens.answer(null)
            val system = ProjectManager.project!!.systems.single()
            project.clickItem(project.items.last(), ClickableItem.Operation.CLICK, null)
            settle { Screens.current(activity) is SystemFragment }

            // System screen: add the master by address, then get the list of its slaves from it.
            Screens.current(activity).requireView().findViewById<View>(R.id.fab).performClick()
            // With no button pressed the choice list stays open, so an item of it can be clicked
            // next.
            val choice = Screens.answer(null, button = null)
            choice.listView.performItemClick(null, 0, 0)
            // Passing the choice dialog as previous makes answer wait for the address dialog that
            // the click opens, not reuse the list.
            Screens.answer(choice, "2")
            settle { system.masterDevice != null }
            assertEquals(Device.DeviceType.RTU.value, system.masterDevice!!.type)
            val systemScreen = Screens.current(activity) as SystemFragment
            shadowOf(activity).clickMenuItem(R.id.action_get_list)
            // The screen rebuilds its list (master and slave) after the slave's read, from another thread: wait for it before leaving.
            Screens.settle(15) { system.slaveDevices.isNotEmpty() && systemScreen.items.size == 2 }
            assertEquals(listOf(3), system.slaveDevices.map { it.address })

            // Going back must land on ProjectFragment, whose last row is the system just filled.
            activity.onBackPressed()
            settle { Screens.current(activity) is ProjectFragment }
            project.clickItem(project.items.last(), ClickableItem.Operation.INFO, null)
            settle { Screens.current(activity) is SystemInfoFragment }
            // The row is found by its title and its change listener is called as its editor would
            // on OK; save below must then write the name into the system.
            Screens.edit(Screens.current(activity) as SystemInfoFragment, activity.getString(R.string.systeminfo_identification_name), "Roof")
            shadowOf(activity).clickMenuItem(R.id.action_save)
            settle { Screens.current(activity) is ProjectFragment }
            assertEquals("Roof", system.name)

            // Refresh all reads every device again: a value changed on the VAV shows.
            controller.setHolding(3, 100, 1)
            shadowOf(activity).clickMenuItem(R.id.action_refreshall)
            Screens.answer(null)
            val vav = system.slaveDevices.single()
            // The safe cast keeps the wait false, not failing, while the register is missing or
            // not yet signed.
            settle { (vav.holdingRegister("DamperOpeningDirection", true)?.value as? SignedRegisterValue)?.value == 1 }
            assertEquals(SignedRegisterValue(1), vav.holdingRegister("DamperOpeningDirection", true)!!.value)

            shadowOf(activity).clickMenuItem(R.id.action_save)
            // With no condition, settle runs the looper for the whole second, which gives the save
            // time to finish.
            Screens.settle(1)
            // A fresh document reads the saved file back, so the check does not rest on the
            // in-memory project.
            val saved = ProjectLocalModeDocument().apply { open(false) { assertEquals(null, it) } }.project!!
            assertEquals(listOf("Roof" to listOf(3)), saved.systems.map { it.name to it.slaveDevices.map { d -> d.address } })

            // Discover all: the controller's list, each device scanned, the master's slaves, into the project.
            ProjectManager.project!!.systems = arrayOf()
            shadowOf(activity).clickMenuItem(R.id.action_discoverall)
            settle { Screens.current(activity) is DiscoverAllFragment }
            Screens.answer(null)
            // Discover all scans every unit, so it gets up to 40 seconds before its success
            // message must show.
            Screens.settle(40) { Screens.message(Screens.dialog()) == activity.getString(R.string.alert_message_discoverallsuccess) }
            assertEquals(activity.getString(R.string.alert_message_discoverallsuccess), Screens.message(Screens.dialog()))
            val found = ProjectManager.project!!.systems.single()
            assertEquals(2 to listOf(3), found.masterDevice!!.address to found.slaveDevices.map { it.address })
        } finally {
            controller.stop()
        }
    }
}
