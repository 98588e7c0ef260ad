package com.tellebex.focus.devices

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceScreen.Companion.wait
import com.tellebex.focus.devices.rtu.RTUDeviceVisualiser
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.DeviceProfileManager
import com.tellebex.focus.focus.Project
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.focus.Time
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.NavigationElement
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.CalendarMonthInputFragment
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.ui.fragments.DeviceConfigFragment
import com.tellebex.focus.ui.fragments.DeviceFragment
import com.tellebex.focus.ui.fragments.SetpointsFragment
import com.tellebex.focus.ui.fragments.ValidationErrorsFragment
import com.tellebex.focus.ui.fragments.WeeklyRoutineDayInputFragment
import com.tellebex.focus.ui.fragments.overrides.DeviceOverrideFragment
import com.tellebex.focus.utilities.CalendarMonthInputElement
import com.tellebex.focus.utilities.CompressorBitOverrideElement
import com.tellebex.focus.utilities.OverrideElement
import com.tellebex.focus.utilities.RegisterWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.TimeInputElement
import com.tellebex.focus.utilities.WeeklyRoutineDayInputElement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.modbus.ModbusController

/**
 * The device pages of part 1 from MainActivity, against the controller stand-in preset as each type
 * with the factory defaults of its register map: device page, override page, configuration
 * categories and save, weekly routine and calendar editors, set clock, setpoints page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class DevicePagesTest {
    @get:Rule
    val modules = ModulesStartedOnce()
    /**
     * Set by start and needed by stop, so stop throws if a test failed before start assigned it.
     */
    private lateinit var controller: ModbusController
    private lateinit var activity: MainActivity
    private lateinit var device: Device

    @After
    fun stop() {
        ConnectorManager.defaultConnector.disconnect()
        controller.stop()
        ProjectManager.project = null
        ConfigurationManager.useLocalMode = false
        ConnectorManager.defaultConnector = com.tellebex.focus.focus.Connector()
    }

    /**
     * Polls condition, running queued main-looper work between tries; after 20 s the check throws
     * IllegalStateException("timed out").
     */
    private fun until(condition: () -> Boolean) {
        val end = java.lang.System.currentTimeMillis() + 20000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
            check(java.lang.System.currentTimeMillis() < end) { "timed out" }
        }
    }

    /**
     * Wire address is the register number minus one: register 5 is read at holding address 4.
     * Throws if the device has no register of that name.
     */
    private fun holding(name: String) = controller.getHolding(1, device.holdingRegister(name)!!.info.regNumber - 1).toInt()

    /** The stand-in holds the type's defaults and [preset]; the app starts, connects to it and opens the device page. */
    private fun start(type: Int, vararg preset: Pair<String, Int>): DeviceFragment {
        // Holding addresses 0 to 2 carry the type, software 740 and hardware 30; the default loop
        // below skips them.
        controller = ModbusController.fromArgs("h0=$type", "h1=740", "h2=30")
        val map = DeviceProfileManager.holdingRegisters(Device.DeviceType.fromInt(type))
        for (entries in map.values) {
            val register = entries.last().register
            val value = (register.defaultValue as? SignedRegisterValue)?.value ?: continue
            // regNumber > 3 keeps wire addresses 0 to 2, the identity words set above, from being
            // overwritten by defaults.
            if (register.regNumber > 3) controller.setHolding(1, register.regNumber - 1, value)
        }
        // Presets come after the defaults so they win; an unknown name fails on the !!.
        for ((name, value) in preset) controller.setHolding(1, map[name]!!.last().register.regNumber - 1, value)
        val port = controller.start(0)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ConfigurationManager.useLocalMode = true
        ConfigurationManager.localModeUseMetric = true
        val connector = TCPConnector("127.0.0.1:$port", 0)
        ConnectorManager.defaultConnector = connector
        connector.connect()
        // The device read needs an online connector, so this waits for it first.
        until { connector.isOnline() }
        // Turns the createDevice callback into a blocking call; the !! fails the test if the read
        // gave no device.
        device = wait<Pair<Device?, Error?>> { done -> Device.createDevice(connector, 1) { d, e -> done(d to e) } }.first!!
        ProjectManager.project = Project().apply { ip1 = "127.0.0.1:$port"; systems = arrayOf(System("S").apply { masterDevice = device }) }
        val page = open(R.id.deviceFragment, Bundle().apply { putInt("deviceAddress", 1); putBoolean("isReadOnly", false) }) as DeviceFragment
        // Sections fill asynchronously after navigation, so callers get the page only once it has
        // rows.
        until { page.sections.isNotEmpty() }
        return page
    }

    /**
     * Idles first so pending fragment transactions finish before the primary navigation fragment
     * is taken.
     */
    private fun current(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    private fun open(id: Int, args: Bundle): Fragment {
        NavHostFragment.findNavController(current()).navigate(id, args)
        return current()
    }

    private fun menu(id: Int): Fragment {
        shadowOf(activity).clickMenuItem(id)
        return current()
    }

    private fun back(): Fragment {
        NavHostFragment.findNavController(current()).popBackStack()
        return current()
    }

    /**
     * Preferences are keyed by the element's uuid string; the click goes through the preference as
     * a tap would.
     */
    private fun TableFragment.click(element: Element): Fragment {
        findPreference<Preference>(element.uuid.toString())!!.performClick()
        return current()
    }

    /**
     * Keeps elements whose hidden is null or returns false, flattened across all sections.
     */
    private fun TableFragment.visible() = sections.flatMap { it.elements.toList() }.filter { it.hidden?.invoke() != true }

    /**
     * Override: the page of the first override row that [pick] takes switches it on (and picks
     * choice [select] of its first value row), written on leaving and read back.
     */
    private fun override(page: DeviceFragment, select: Int? = null, written: Int? = null, pick: (Element) -> Boolean = { true }) {
        // Throws if no visible row matches (indexOfFirst gives -1) or if the match is not an
        // OverrideElement.
        val rows = page.sections.first { it.tag == DeviceVisualiser.OVERRIDES_SECTION }.elements
        val index = rows.indexOfFirst { it.hidden?.invoke() != true && pick(it) }
        val row = rows[index] as OverrideElement
        val overridePage = page.click(row) as DeviceOverrideFragment
        overridePage.visible().filterIsInstance<SwitchElement>().first().binding!!.boolValue = true
        select?.let { overridePage.visible().filterIsInstance<SelectionElement>().first().binding!!.value = it }
        // Leaving the override page is what writes it. The loop below waits for a nonzero
        // register, so it assumes the register starts at 0.
        overridePage.onBackPressed()
        until { holding(overridePage.register) != 0 }
        // For hp, written = 0b111 checks the exact value 7.
        written?.let { assertEquals(it, holding(overridePage.register)) }
        // Read back: the device as the app reads it anew shows the same row enabled.
        val connector = ConnectorManager.defaultConnector
        val fresh = wait<Pair<Device?, Error?>> { done -> Device.createDevice(connector, 1) { d, e -> done(d to e) } }.first!!
        assertTrue(wait<Boolean> { DeviceFragment.refreshDevice(connector, fresh, it) })
        // Reuses the same index, so the fresh visualiser must list override rows in the same order
        // as the page.
        val shown = DeviceVisualiser.fromDevice(fresh, arrayOf())!!.sections.first { it.tag == DeviceVisualiser.OVERRIDES_SECTION }.elements[index]
        assertTrue((shown as OverrideElement).enabled)
    }

    /** Every category opens, no shown row bound to a register the device lacks; the first number input found changes and is written on save. */
    private fun configuration(editors: Boolean = false) {
        var config = menu(R.id.action_configuration) as DeviceConfigFragment
        var changed: Pair<Int, Int>? = null
        val edited = mutableListOf<String>()
        // Categories are the NavigationElements of the config page's last section.
        for (entry in config.sections.last().elements.filterIsInstance<NavigationElement>()) {
            entry.onSelect!!()
            val page = current() as DeviceConfigCategoryFragment
            assertTrue(entry.text, page.sections.isNotEmpty())
            assertEquals(entry.text, listOf<String>(), DeviceScreen.unboundRows(page))
            val input = page.visible().filterIsInstance<SignedInputElement>().firstOrNull { it.binding is RegisterWrapper }
            if (changed == null && input != null) {
                val binding = input.binding!!
                // Moves one step inside the range: signedValue 10, max 50 gives 11; at 50 it gives
                // 49.
                val value = if (binding.signedValue < binding.maxValue) binding.signedValue + 1 else binding.signedValue - 1
                // The dialog takes display units, so the raw value is divided by the multiplier:
                // 11 with multiplier 10 is entered as "1.1".
                page.findPreference<EditTextPreference>(input.uuid.toString())!!.callChangeListener((value.toDouble() / binding.multiplier).toString())
                // Records wire address and raw value; only the first category with such an input
                // is changed.
                changed = (binding as RegisterWrapper).register()!!.info.regNumber - 1 to value
            }
            if (editors && page.visible().any { it is WeeklyRoutineDayInputElement }) {
                val row = page.visible().first { it is WeeklyRoutineDayInputElement }
                // Sets the last row of the day editor's first section to 23:30, then saves the
                // editor.
                val day = page.click(row) as WeeklyRoutineDayInputFragment
                (day.sections[0].elements.last() as TimeInputElement).binding.timeValue = Time(23, 30)
                menu(R.id.action_save)
                // The register name is DailySchedule followed by the row's userInfo.
                edited += "DailySchedule${row.userInfo}"
            }
            if (editors && page.visible().any { it is CalendarMonthInputElement }) {
                val month = page.click(page.visible().first { it is CalendarMonthInputElement }) as CalendarMonthInputFragment
                (month.sections[0].elements.first() as SwitchElement).binding!!.boolValue = true
                menu(R.id.action_save)
                edited += "Calendar"
            }
            config = back() as DeviceConfigFragment
        }
        // Fails if no category offered a register-bound signed input.
        val (address, value) = changed!!
        // Captures the device's in-memory words for each edited register before the config save.
        val expected = edited.associateWith { device.holdingRegister(it)!!.value!!.getRegisters().toList() }
        expected.forEach { (name, words) -> assertTrue(name, words != words(name)) }
        menu(R.id.action_save)
        // The config save must both write the changed input and return to the device page.
        until { controller.getHolding(1, address).toInt() == value && current() is DeviceFragment }
        until { expected.all { (name, words) -> words(name) == words } }
    }

    /** The stand-in's words of the holding register [name]. */
    private fun words(name: String): List<Int> {
        val register = device.holdingRegister(name)!!
        // Multi-word registers are read as consecutive holding addresses starting at the
        // register's own.
        return register.value!!.getRegisters().indices.map { controller.getHolding(1, register.info.regNumber - 1 + it).toInt() }
    }

    /** A value out of range lists the validation error instead of saving. */
    private fun validation(error: Int, vararg values: Pair<String, Int>) {
        menu(R.id.action_configuration)
        // Writes straight into the device's in-memory registers, skipping the input rows, so the
        // save validates these values.
        for ((name, value) in values) device.setHoldingRegister(name, SignedRegisterValue(value))
        val errors = menu(R.id.action_save) as ValidationErrorsFragment
        assertTrue(errors.requireArguments().getStringArray("errors")!!.contains(activity.getString(error)))
        // The first back leaves the errors page, the second leaves the configuration.
        back(); back()
    }

    private fun setClock(year: String) {
        menu(R.id.action_transfer_local_time)
        // The clock register holds the year minus 2000.
        until { holding(year) == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2000 }
    }

    private fun setpoints(page: DeviceFragment, heating: String) {
        val before = holding(heating)
        page.displaySetpointsPage()
        val setpoints = current() as SetpointsFragment
        // Taps the plus button once, so the heating setpoint must move away from its prior value.
        setpoints.requireView().findViewById<android.view.View>(R.id.plus_imageview).performClick()
        menu(R.id.action_save)
        until { holding(heating) != before && current() is DeviceFragment }
    }

    @Test
    fun rtu() {
        // RTU is type 2. Its four presets are set to 1 before the app reads the device.
        val page = start(2, "ReturnTempLimC2" to 1, "SupplyCoolLimit" to 1, "OutTempLimC2" to 1, "OutUnocFanRestartHi" to 1)
        override(page)
        setClock("ScheduleYears")
        setpoints(page, "DefHeatSP")
        configuration(editors = true)
        validation(R.string.validation_rtu_ve001, "DO5Func" to 2, "ExhaustFanMode" to 1, "UseEcono" to 0, "UseCO2" to 0)
    }

    /**
     * BRTU: the fan override (shown with the fan display on), categories (the low supply limit set to DO 5,
     * which BRTU lacks), validation. BRTU has no clock registers, and its setpoints row shows on BRTUS only:
     * neither page is offered.
     */
    @Test
    fun brtu() {
        // BRTU is type 1.
        val page = start(1, "DisplayFan" to 1, "AO1HeatBand" to 5, "ConstCoolSupplyLowLimitSetup" to 2, "ReturnTempLimC2" to 1, "SupplyCoolLimit" to 1, "OutTempLimC2" to 1, "OutUnocFanRestartHi" to 1)
        override(page) { it.tag == RTUDeviceVisualiser.OV_Fan }
        configuration()
        validation(R.string.validation_brtu_ve001, "CoolingMode" to 1, "Cool1Band" to 8)
    }

    /** HP: the compressor override (stage 1 cooling), clock, setpoints, categories with the schedule and calendar editors, validation. */
    @Test
    fun hp() {
        val page = start(3, "HeatDiff1" to 8, "HeatSP1" to 20, "CoolDiff1" to 8, "CoolSP1" to 20,
            "ReturnTempLimC2" to 1, "SupplyCoolLimit" to 1, "OutTempLimC2" to 1, "OutUnocFanRestartHi" to 1)
        // select = 2 picks the third choice; the compressor register must then read 0b111.
        override(page, select = 2, written = 0b111) { it is CompressorBitOverrideElement }
        setClock("TimeSetYear")
        setpoints(page, "DayHeatSP")
        configuration(editors = true)
        validation(R.string.validation_bhp_ve001, "HeatDiff1" to 6)
    }

    /**
     * HPS: its own categories (no priority, slave list, math, BACnet or other) and setpoints branch; its
     * override, clock, editors and validation take the HP code.
     */
    @Test
    fun hps() {
        // HPS is type 12 and gets the same presets as hp.
        val page = start(12, "HeatDiff1" to 8, "HeatSP1" to 20, "CoolDiff1" to 8, "CoolSP1" to 20,
            "ReturnTempLimC2" to 1, "SupplyCoolLimit" to 1, "OutTempLimC2" to 1, "OutUnocFanRestartHi" to 1)
        setpoints(page, "DayHeatSP")
        configuration()
    }
}
