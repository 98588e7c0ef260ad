package com.tellebex.focus.devices

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.devices.blr.BoilerTypeEnumSignedRegisterWrapper
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.NCDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.focus.UnsignedRegisterValue
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.NavigationElement
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.DeviceConfigFragment
import com.tellebex.focus.ui.fragments.DeviceFragment
import com.tellebex.focus.ui.fragments.LocalModeFragmentDirections
import com.tellebex.focus.ui.fragments.NavigationFragment
import com.tellebex.focus.ui.fragments.ProjectFragment
import com.tellebex.focus.ui.fragments.overrides.DeviceOverrideFragment
import com.tellebex.focus.ui.Screens
import com.tellebex.focus.utilities.OverrideElement
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.RegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.UnsignedRegisterWrapper
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import stubs.modbus.ModbusController
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Opens a device as the app does from its start: the local project's IP 1 points at the controller
 * stand-in (preset as [type], software 740), the project screen connects, the device read at address
 * 1 joins the project (a system's master, or the network controller), [preset] fills registers and a
 * click on its row opens the device screen.
 */
class DeviceScreen(type: Device.DeviceType, hardware: Int, preset: DeviceScreen.() -> Unit) {
    val controller: ModbusController = ModbusController.fromArgs("h0=${type.value}", "h1=740", "h2=$hardware", "hsize=12000", "isize=1000")
    private val port = controller.start(0)
    private val launched = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity
    private val host: NavHostFragment
    val device: Device

    init {
        Screens.setModes(localMode = true)
        activity = launched.setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val (projectScreen, _) = openLocalProject(activity, "Project", port)
        var made: Device? = null
        Device.createDevice(ConnectorManager.defaultConnector, 1) { d, _ -> made = d }
        settle { made != null }
        device = made!!
        if (device is NCDevice) ProjectManager.project!!.networkController = device
        else ProjectManager.project!!.systems += System("System").also { it.masterDevice = device }
        preset()
        projectScreen.clickItem(NavigationFragment.DeviceWrapper(device), ClickableItem.Operation.CLICK, null)
        settle { (current as? DeviceFragment)?.sections?.isNotEmpty() == true }
    }

    /** Wire addresses of the device's holding and input registers named in devices.xml. */
    fun h(name: String) = device.holdingRegisterInfo(name)!!.regNumber - 1
    fun i(name: String) = device.inputRegister(name)!!.info.regNumber - 1
    fun held(name: String) = controller.getHolding(1, h(name)).toInt()
    fun hold(name: String, value: Int) = controller.setHolding(1, h(name), value)
    fun input(name: String, value: Int) = controller.setInput(1, i(name), value)

    val current: Fragment get() = host.childFragmentManager.fragments.first()
    val table get() = current as TableFragment

    /** Closes the app (the device screen stops polling) and the connection, and stops the stand-in. */
    fun stop() {
        launched.pause().stop().destroy()
        ProjectManager.project = null
        ConnectorManager.defaultConnector.disconnect()
        controller.stop()
    }

    fun settle(until: () -> Boolean) {
        settle({ " on ${current.javaClass.simpleName}" }, until)
    }

    /** Waits until the stand-in holds [value] in the holding register [name]. */
    fun awaitHeld(name: String, value: Int) = settle { held(name) == value }

    /** Reads the whole device again, as opening it does. */
    fun reread() {
        var read: Boolean? = null
        DeviceFragment.refreshDevice(ConnectorManager.defaultConnector, device) { read = it }
        settle { read != null }
        assertEquals(true, read)
    }

    /**
     * Opens the override [row] (shown while the device is online), turns it on with the second value choice where there is one,
     * and leaves: the stand-in then holds a new value in [register], and a new read of the device
     * shows the override on.
     */
    fun override(register: String, row: DeviceScreen.() -> Element) {
        val before = held(register)
        assertTrue(preference(row()).isShown)
        click(row())
        settle { current is DeviceOverrideFragment }
        (element { it is SwitchElement } as SwitchElement).binding!!.boolValue = true
        table.sections.flatMap { it.elements.toList() }.filterIsInstance<SelectionElement>().firstOrNull()?.binding?.value = 1
        back()
        settle { current is DeviceFragment && held(register) != before }
        val shown = row() as OverrideElement
        reread()
        assertTrue(shown.enabled)
    }

    /** The first element of the current screen whose text is [text] (or that [match]es). */
    fun element(text: String? = null, match: (Element) -> Boolean = { it.text == text }): Element =
        table.sections.flatMap { it.elements.toList() }.first(match)

    fun preference(e: Element): Preference = table.findPreference(e.uuid.toString())!!

    fun click(e: Element) {
        preference(e).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Enters [value] in an input row, as its dialog would. */
    fun enter(e: Element, value: String) {
        (preference(e) as EditTextPreference).callChangeListener(value)
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun menu(id: Int) {
        current.onOptionsItemSelected(RoboMenuItem(id))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Clicks [e], which opens an editor of type [T], and comes back. */
    inline fun <reified T : Fragment> opens(e: Element) {
        val page = current
        click(e)
        settle { current !== page && current is T }
        back()
        settle { current === page }
    }

    fun back() {
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Opens the configuration and each of its categories in turn (each must show rows, none bound to a register the
     * device lacks: [unboundRows]), runs the [actions] of the categories they name there, then saves.
     */
    fun configure(vararg actions: Pair<String, DeviceScreen.() -> Unit>): List<String> {
        menu(R.id.action_configuration)
        val config = current as DeviceConfigFragment
        val categories = config.sections.last().elements.map { it as NavigationElement }
        assertTrue(categories.isNotEmpty())
        for (category in categories) {
            category.onSelect!!()
            settle { current !== config && table.sections.isNotEmpty() }
            assertEquals(category.text, activity.supportActionBar!!.title)
            assertEquals(category.text, listOf<String>(), unboundRows(table))
            actions.filter { it.first == category.text }.forEach { it.second(this) }
            back()
            settle { current === config }
        }
        menu(R.id.action_save)
        settle { current is DeviceFragment }
        return categories.map { it.text!! }
    }

    companion object {
        private val linkedName = RegisterWrapper::class.java.getDeclaredField("linkedRegisterName").apply { isAccessible = true }

        /**
         * The shown rows of [page] whose binding names a register that the device's profile lacks (a blank name too), or
         * holds in a type other than the binding writes (unsigned for the unsigned and bit-mask wrappers); a row that names
         * no register on purpose, writing linked registers instead (BLR's boiler type, WLC's sequence modifier), is left alone.
         */
        fun unboundRows(page: TableFragment): List<String> = page.sections.filter { it.hidden?.invoke() != true }
            .flatMap { it.elements.toList() }.filter { it.hidden?.invoke() != true }
            .mapNotNull { row -> (row.javaClass.methods.firstOrNull { it.name == "getBinding" }?.invoke(row) as? RegisterWrapper)?.let { row to it } }
            .filter { (_, binding) -> (linkedName.get(binding) != "" || binding !is BoilerTypeEnumSignedRegisterWrapper<*> &&
                (binding as? EnumSignedRegisterWrapper<*>)?.linkedWrappers.isNullOrEmpty()) && binding.register()?.info?.defaultValue.let { default ->
                binding.register() == null || binding is UnsignedRegisterWrapper && default !is UnsignedRegisterValue ||
                    binding is SignedRegisterWrapper && default != null && default !is SignedRegisterValue } }
            .map { (row, binding) -> "${row.text}: ${linkedName.get(binding)}" }

        /** Runs the main looper until [until] holds; after 15 s fails, saying [where] it waited. */
        fun settle(where: () -> String = { "" }, until: () -> Boolean) {
            val end = java.lang.System.currentTimeMillis() + 15_000
            while (!until()) {
                shadowOf(Looper.getMainLooper()).idle()
                check(java.lang.System.currentTimeMillis() < end) { "timed out${where()}" }
                Thread.sleep(10)
            }
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** Waits, running the main looper, for a callback that may come from any thread (at most 20 s). */
        fun <T> wait(start: ((T) -> Unit) -> Unit): T {
            val latch = CountDownLatch(1)
            var result: Any? = null
            start { result = it; latch.countDown() }
            val end = java.lang.System.currentTimeMillis() + 20000
            while (!latch.await(5, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle()
                check(java.lang.System.currentTimeMillis() < end) { "no answer from the controller stand-in (${ConnectorManager.defaultConnector.state})" }
            }
            shadowOf(Looper.getMainLooper()).idle()
            @Suppress("UNCHECKED_CAST")
            return result as T
        }

        /**
         * From [activity] started in local mode: saves a local project named [name] whose IP 1 is the controller
         * stand-in at [port], opens it on the project screen and connects over IP 1. Gives the project screen and
         * whether it connected.
         */
        fun openLocalProject(activity: MainActivity, name: String, port: Int): Pair<ProjectFragment, Boolean> {
            ProjectLocalModeDocument().also { doc ->
                var created = false
                doc.create(name) { created = it }
                settle { created }
                doc.project!!.ip1 = "127.0.0.1:$port"
                var closed = false
                doc.close { closed = true }
                settle { closed }
            }
            val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
            host.navController.navigate(LocalModeFragmentDirections.actionLocalModeFragmentToProjectFragment("", null))
            settle { ProjectManager.project != null }
            val projectScreen = host.childFragmentManager.fragments.first() as ProjectFragment
            var connected: Boolean? = null
            projectScreen.connect(TCPConnector(ProjectManager.project!!.ip1, 0)) { connected = it }
            settle { connected != null }
            return projectScreen to connected!!
        }
    }
}

/**
 * What the device screen test classes share: the modules cleared after each test ([ModulesStartedOnce]) and the
 * [screen] a test opens with [open] closed after it.
 */
abstract class DeviceScreenTests {
    @get:Rule
    val modules = ModulesStartedOnce()
    protected var screen: DeviceScreen? = null
    protected val app get() = MainApplication.instance!!

    @After
    open fun stop() {
        screen?.stop()
    }

    /** Opens a device of [type] at [hardware] as the app does from its start (see [DeviceScreen]). */
    protected fun open(type: Device.DeviceType, hardware: Int = 30, preset: DeviceScreen.() -> Unit = {}) =
        DeviceScreen(type, hardware, preset).also { screen = it }
}
