package com.tellebex.focus.devices

import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.System
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.Element
import com.tellebex.focus.table.NavigationElement
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.devices.flx.FLXDeviceAccessor
import com.tellebex.focus.devices.flx.FLXOutputConfig
import com.tellebex.focus.ui.fragments.BLRClearTimersFragment
import com.tellebex.focus.ui.fragments.DeviceConfigFragment
import com.tellebex.focus.ui.fragments.DeviceFragment
import com.tellebex.focus.ui.fragments.LocalModeFragmentDirections
import com.tellebex.focus.ui.fragments.ProjectFragment
import com.tellebex.focus.ui.fragments.ProjectFragmentDirections
import com.tellebex.focus.ui.fragments.overrides.DeviceOverrideFragment
import com.tellebex.focus.utilities.OverrideElement
import com.tellebex.focus.utilities.ProjectLocalModeDocument
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.fakes.RoboMenuItem
import stubs.modbus.ModbusController

/**
 * Device families BLR, CHL, CPT, FCU and FLX from the app's start: local mode, a local project whose IP 1 is the
 * controller stand-in (preset as the family's type), connected from the project screen, the device at unit 1 as a
 * system's master, opened as the project screen opens it. Then its live view, an override written and read back,
 * every configuration category and a changed value written on save.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
@LooperMode(LooperMode.Mode.PAUSED)
class DeviceFamilies2Test {
    @get:Rule
    val modules = ModulesStartedOnce()
    private lateinit var controller: ModbusController
    private lateinit var activity: MainActivity
    private lateinit var device: Device
    private val app get() = MainApplication.instance!!
    private val host get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private val screen: Fragment get() = host.childFragmentManager.fragments.first()

    @After
    fun stop() {
        ConnectorManager.defaultConnector.disconnect()
        controller.stop()
    }

    private fun settle(until: () -> Boolean) {
        val end = java.lang.System.currentTimeMillis() + 15_000
        while (!until() && java.lang.System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("not reached on ${screen.javaClass.simpleName}", until())
    }

    private fun h(name: String) = device.holdingRegisterInfo(name)!!.regNumber - 1
    private fun i(name: String) = device.inputRegister(name)!!.info.regNumber - 1
    private fun held(name: String) = controller.getHolding(1, h(name)).toInt()

    /** The app from its start up to the project screen, connected to the stand-in; [preset] then fills its registers. */
    private fun open(type: Device.DeviceType, preset: () -> Unit): DeviceFragment {
        controller = ModbusController.fromArgs("h0=${type.value}", "h1=740", "h2=30")
        val port = controller.start(0)
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putBoolean("useLocalMode", true).putBoolean("useExpressMode", false).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ProjectLocalModeDocument().also { doc ->
            var created = false
            doc.create("Families") { created = it }
            settle { created }
            doc.project!!.ip1 = "127.0.0.1:$port"
            var closed = false
            doc.close { closed = true }
            settle { closed }
        }
        host.navController.navigate(LocalModeFragmentDirections.actionLocalModeFragmentToProjectFragment("", null))
        settle { ProjectManager.project != null }
        var connected: Boolean? = null
        (screen as ProjectFragment).connect(TCPConnector(ProjectManager.project!!.ip1, 0)) { connected = it }
        settle { connected != null }
        var made: Device? = null
        Device.createDevice(ConnectorManager.defaultConnector, 1) { d, _ -> made = d }
        settle { made != null }
        device = made!!
        ProjectManager.project!!.systems += System("S").also { it.masterDevice = device }
        preset()
        host.navController.navigate(ProjectFragmentDirections.actionProjectFragmentToDeviceFragment(1, false))
        settle { (screen as? DeviceFragment)?.sections?.isNotEmpty() == true }
        return screen as DeviceFragment
    }

    private fun preferences(fragment: TableFragment): List<Preference> {
        val all = mutableListOf<Preference>()
        fun walk(group: PreferenceGroup) {
            for (n in 0 until group.preferenceCount) group.getPreference(n).also { all += it; if (it is PreferenceGroup) walk(it) }
        }
        walk(fragment.preferenceScreen)
        return all
    }

    private fun TableFragment.preference(title: String) = preferences(this).first { it.title == title && it !is PreferenceGroup }
    private fun TableFragment.elements(): List<Element> = sections.flatMap { it.elements.toList() }
    private fun TableFragment.shows(title: String, value: String) =
        settle { preferences(this).any { it.title == title && it.isVisible && it.summary?.startsWith(value) == true } }

    /** Opens the override row [title], turns its switch on and leaves: the register is written; a new read shows it on. */
    private fun overrideOn(live: DeviceFragment, title: String) {
        live.preference(title).performClick()
        settle { screen is DeviceOverrideFragment }
        val page = screen as DeviceOverrideFragment
        page.preference(page.elements().first { it is SwitchElement }.text!!).performClick()
        activity.onBackPressed()
        settle { screen is DeviceFragment }
        val element = (screen as DeviceFragment).elements().first { it.text == title } as OverrideElement
        var read = false
        DeviceFragment.refreshDevice(ConnectorManager.defaultConnector, device) { read = it }
        settle { read }
        assertTrue(element.enabled)
    }

    /** Opens the configuration, each category in turn and back, then [edit]s in [category] and saves. */
    private fun configure(live: DeviceFragment, category: String, edit: (TableFragment) -> Unit): List<String> {
        live.onOptionsItemSelected(RoboMenuItem(R.id.action_configuration))
        settle { screen is DeviceConfigFragment }
        val config = screen as DeviceConfigFragment
        val categories = config.elements().filterIsInstance<NavigationElement>()
        assertTrue(categories.isNotEmpty())
        for (c in categories) {
            config.preference(c.text!!).performClick()
            settle { screen !is DeviceConfigFragment }
            assertTrue(c.text, (screen as TableFragment).sections.isNotEmpty())
            if (c.text == category) edit(screen as TableFragment)
            activity.onBackPressed()
            settle { screen is DeviceConfigFragment }
        }
        config.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        settle { screen is DeviceFragment }
        return categories.map { it.text!! }
    }

    /** Types [value] into the input row [title] of a category page. */
    private fun TableFragment.type(title: String, value: String) = assertTrue(preference(title).callChangeListener(value))

    @Test
    fun blrLiveOverrideConfigurationAndClearTimers() {
        val live = open(Device.DeviceType.BLR) {
            controller.setInput(1, i("SupplyWaterTargetSP"), 655)
            controller.setHolding(1, h("SupplyTempScaleMax"), 80)
            controller.setHolding(1, h("ScheduleOverride"), 255)
        }
        live.shows(app.getString(R.string.blr_visualiser_status_calculatedsetpoint), "655")
        overrideOn(live, app.getString(R.string.blr_visualiser_override_occupancy))
        assertEquals(0, held("ScheduleOverride"))
        configure(live, app.getString(R.string.blr_temperature)) {
            it.type(app.getString(R.string.blr_temperature_boilertargetsetpoint_outsidetempmin), "-25")
        }
        assertEquals(-25, held("OutsideTempScaleMin"))

        live.onOptionsItemSelected(RoboMenuItem(R.id.action_clear_timers))
        settle { screen is BLRClearTimersFragment }
        val timers = screen as BLRClearTimersFragment
        timers.preference(app.getString(R.string.blrcleartimers_general_leadboiler)).performClick()
        timers.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        settle { screen is DeviceFragment }
        assertEquals(listOf(1, 0), listOf(held("ClearLeadBoilerTimers"), held("ClearLeadPumpTimers")))
    }

    @Test
    fun chlLiveOverrideConfiguration() {
        val live = open(Device.DeviceType.CHL) {
            controller.setInput(1, i("TargetTemp"), 72)
            controller.setHolding(1, h("ScheduleOverride"), 255)
        }
        live.shows(app.getString(R.string.chl_visualiser_status_supplysetpoint), "72")
        overrideOn(live, app.getString(R.string.chl_visualiser_override_occupancy))
        assertEquals(0, held("ScheduleOverride"))
        configure(live, app.getString(R.string.chl_pressure)) {
            it.type(app.getString(R.string.chl_pressure_controlloop_setpoint), "150")
        }
        assertEquals(150, held("PressureSetpoint"))
    }

    @Test
    fun cptLiveOverrideConfiguration() {
        val live = open(Device.DeviceType.CPT) {
            controller.setInput(1, i("RefrigerantPressure1stUnit"), 321)
            controller.setHolding(1, h("AlarmOverride"), 255)
        }
        settle { (live.getHeader()?.findViewById<TextView>(R.id.refrigeration_label)?.text ?: "").contains("321") }
        overrideOn(live, app.getString(R.string.cpt_visualiser_override_alarm))
        assertEquals(0, held("AlarmOverride"))
        configure(live, app.getString(R.string.cpt_setup)) {
            it.type(app.getString(R.string.cpt_setup_refrigerantpressurealarm_unit1setpoint), "275")
        }
        assertEquals(275, held("RefrigerantPressureSetpoint1stUnit"))
    }

    @Test
    fun fcuLiveOverrideConfiguration() {
        val live = open(Device.DeviceType.FCU) {
            controller.setInput(1, i("ZoneTemp"), 215)
            for (band in listOf("ValveDemHeat", "ValveDemCool")) controller.setHolding(1, h(band + "SP"), 50).also { controller.setHolding(1, h(band + "Band"), 10) }
            controller.setHolding(1, h("ScheduleOverride"), 255)
        }
        live.shows(app.getString(R.string.dev_visualiser_zonestatus_zonetemp), "215")
        overrideOn(live, app.getString(R.string.fcu_visualiser_override_occupancy))
        assertEquals(0, held("ScheduleOverride"))
        configure(live, app.getString(R.string.fcu_valve)) {
            it.type(app.getString(R.string.fcu_valve_purge_interval), "12")
        }
        assertEquals(12, held("ValvePurgeInterval"))
    }

    @Test
    fun flxLiveOverrideInputsAndOutputPages() {
        val live = open(Device.DeviceType.FLX) {
            controller.setInput(1, i("NetOutsideTemp"), -55)
            controller.setHolding(1, h("ManualOccupancyOverride"), 255)
            // Output 6 (the first analog one) follows local input 1, which reads volts.
            controller.setHolding(1, h("InputMode1"), 12)
            controller.setHolding(1, h("OutputSourceType6"), FLXOutputConfig.OutputSource.LOCAL.value)
            controller.setHolding(1, h("AutoOverrideCondition6"), 2)
            // Output 1 follows occupancy, so output 6 can be bound to it.
            controller.setHolding(1, h("OutputSourceType1"), FLXOutputConfig.OutputSource.OCCUPANCY.value)
        }
        live.shows(app.getString(R.string.flx_visualiser_networkinputs_outsidetemperature), "-55")
        overrideOn(live, app.getString(R.string.flx_visualiser_override_occupancy))
        assertEquals(0, held("ManualOccupancyOverride"))
        val accessor = DeviceAccessor.fromDevice(device) as FLXDeviceAccessor
        val outputs = (1..10).map { "${accessor.shortOutputName(it)} (${accessor.outputName(it)})" }
        fun TableFragment.shown() = preferences(this).filter { it.isShown && it !is PreferenceGroup }.map { it.title.toString() }
        val (logic, band, range, outputOn) = listOf(R.string.flx_output_setup_logic, R.string.flx_output_setup_band_differential,
            R.string.flx_output_setup_range, R.string.flx_output_setup_outputon).map(app::getString)
        val (enable, type, whenRow, sourceProof) = listOf(R.string.flx_output_binding_enable, R.string.flx_output_binding_type,
            R.string.flx_output_binding_when, R.string.flx_output_backup_sourceproof).map(app::getString)
        val pages = configure(live, outputs[5]) {
            // A local analog input gives logic, the band in the input's units and the analog range.
            assertTrue(it.shown().toString(), it.shown().containsAll(listOf(logic, band, range, enable)))
            assertTrue(it.shown().none { t -> t in listOf(outputOn, type, whenRow, sourceProof) })
            assertTrue(preferences(it).first { p -> p.title == band && p.isShown }.callChangeListener("1.5"))
            it.preference(enable).performClick()
            assertTrue(it.shown().containsAll(listOf(type, whenRow)))
            // An output that follows occupancy switches on by occupancy and cannot keep an occupation condition.
            it.type(app.getString(R.string.flx_output_source), FLXOutputConfig.OutputSource.OCCUPANCY.ordinal.toString())
            assertTrue(it.shown().contains(outputOn) && !it.shown().contains(band))
        }
        assertTrue(pages.containsAll(outputs + app.getString(R.string.flx_inputs)))
        assertEquals(listOf(15, 1, 3, 0), listOf("OutputBand6", "OutputBinding6", "OutputSourceType6", "AutoOverrideCondition6").map(::held))
    }
}
