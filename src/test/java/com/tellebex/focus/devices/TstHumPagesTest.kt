package com.tellebex.focus.devices

import android.content.Context
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudAccounts
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.System
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.ButtonElement
import com.tellebex.focus.table.NavigationElement
import com.tellebex.focus.table.StringBinding
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.ui.Screens.await
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.DeviceConfigFragment
import com.tellebex.focus.ui.fragments.ExpressModeFragment
import com.tellebex.focus.ui.fragments.ValidationErrorsFragment
import com.tellebex.focus.utilities.ProjectCloudDocument
import com.tellebex.focus.utilities.SignedElement
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.modbus.ModbusController

/**
 * The TST and HUM device pages from the app's start (local project, IP 1 the controller stand-in
 * preset as the type, see [DeviceScreen]): an override written and read back, each configuration
 * category opening with a changed value written on save, a value out of range listed as a
 * validation error. And, for a family with an occupancy override (RTU), the express mode's
 * occupancy buttons from the app's start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class TstHumPagesTest : DeviceScreenTests() {
    private var cleanUp: () -> Unit = {}

    @After
    override fun stop() {
        super.stop()
        cleanUp()
    }

    /** The stand-in holds the register map's factory value of the holding register [name]. */
    private fun DeviceScreen.factory(name: String) =
        hold(name, (device.holdingRegisterInfo(name)!!.defaultValue as SignedRegisterValue).value)

    /**
     * Opens the configuration, enters [value] in [row] of [category] and saves: the save is refused
     * and the validation page lists [error].
     */
    private fun DeviceScreen.refused(category: String, row: String, value: String, error: Int) {
        menu(R.id.action_configuration)
        val config = current as DeviceConfigFragment
        (config.sections.last().elements.first { it.text == category } as NavigationElement).onSelect!!()
        settle { current !== config && table.sections.isNotEmpty() }
        enter(element(row), value)
        back()
        settle { current === config }
        menu(R.id.action_save)
        settle { current is ValidationErrorsFragment }
        assertTrue(current.requireArguments().getStringArray("errors")!!.contains(app.getString(error)))
    }

    /** TST: the output rows show the controller's output actions; output 1's override, off by factory value, turned on and read back. */
    @Test
    fun tstOverride() {
        val tst = open(Device.DeviceType.TST) { factory("DigitalOutOverride"); input("DigitalOutputAction", 40) }
        tst.settle { (tst.element(app.getString(R.string.tst_visualiser_outputs_digitaloutput)) as SignedElement).binding!!.signedValue == 40 }
        tst.override("DigitalOutOverride") { element(app.getString(R.string.tst_visualiser_override_output1)) }
    }

    /** HUM: the humidifier override (digital output), off by factory value, turned on and read back. */
    @Test
    fun humOverride() {
        val hum = open(Device.DeviceType.HUM) { factory("HumidifierOverride") }
        hum.override("HumidifierOverride") { element { it.text == app.getString(R.string.hum_visualiser_override_humidifier) && it.hidden?.invoke() != true } }
    }

    /** TST (with a radiant floor): every category opens; the unoccupied override time changed is written on save; heating min above max is refused. */
    @Test
    fun tstConfiguration() {
        val tst = open(Device.DeviceType.TST) {
            hold("DigitalOutSP", 10); hold("DigitalOutBand", 20); hold("AnalogOutSP", 10); hold("AnalogOutBand", 20); hold("RadFloorID", 1)
        }
        val setpoints = app.getString(R.string.tst_setpoints)
        val categories = tst.configure(setpoints to { enter(element(app.getString(R.string.shared_temperature_thermostat_unoccupiedoverridetime)), "30") })
        assertEquals(listOf(R.string.tst_display, R.string.tst_setpoints, R.string.tst_digitaloutput, R.string.tst_analogoutput,
            R.string.tst_radiantfloor, R.string.tst_calibration, R.string.tst_groupcodes, R.string.tst_comports).map(app::getString), categories)
        tst.awaitHeld("UnocModeOverrideTime", 30)
        tst.refused(setpoints, app.getString(R.string.shared_temperature_setpoints_heatingmin), "30", R.string.validation_tst_ve003)
    }

    /** HUM: every category opens; the relative humidity calibration changed is written on save; min humidity above max is refused. */
    @Test
    fun humConfiguration() {
        val hum = open(Device.DeviceType.HUM) { hold("SupplyHighAbsoluteLimit", 1); hold("DehumidificationSP", 1); hold("OutsideTempMax", 1) }
        val categories = hum.configure(app.getString(R.string.hum_calibration) to {
            enter(element(app.getString(R.string.shared_calibration_humidity_relativehumidity)), "5")
        })
        assertEquals(listOf(R.string.hum_display, R.string.hum_humidification, R.string.hum_limits, R.string.hum_calibration,
            R.string.hum_comports).map(app::getString), categories)
        hum.awaitHeld("ReturnHumidityOffset", 5)
        hum.refused(app.getString(R.string.hum_humidification), app.getString(R.string.hum_humidification_humidifiersetup_minhumidity), "50",
            R.string.validation_hum_ve001)
    }

    /**
     * Express mode, RTU: a signed-in user's cloud project has the RTU (address 1) as a system's
     * master and the stand-in as IP 1; express mode is set up for it. The app starts on the express
     * mode page, connects, reads the RTU's occupancy override (automatic); the On button writes
     * it and the row shows what is read back.
     */
    @Test
    fun rtuExpressModeOccupancyOverride() {
        val controller = ModbusController.fromArgs("h0=${Device.DeviceType.RTU.value}", "h1=740", "h2=30", "hsize=12000", "isize=1000")
        val port = controller.start(0)
        val launched = Robolectric.buildActivity(MainActivity::class.java)
        var started = false
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE)
        cleanUp = {
            if (started) launched.pause().stop().destroy()
            ConfigurationManager.useExpressMode = false
            preferences.edit().putBoolean("useExpressMode", false).putString("expressModeProject", "").commit()
            ProjectManager.project = null
            ConnectorManager.defaultConnector.disconnect()
            controller.stop()
            CloudDataManager.authSignOut()
        }
        CloudAccounts.signUp("express")
        assertTrue(await { done -> ProjectCloudDocument().create("Site", done) })
        val key = await<CloudDataManager.User?> { done -> CloudDataManager.getUser(CloudDataManager.currentUser!!, done) }!!.projects.single().key
        val rtu = Device.createDevice(1, Device.DeviceType.RTU.value, 740, 30)!!
        ProjectCloudDocument(key).also { doc ->
            assertEquals(null, await<Any?> { done -> doc.open(done) })
            doc.project!!.systems += System("Roof").also { it.masterDevice = rtu }
            doc.project!!.ip1 = "127.0.0.1:$port"
            assertTrue(await { done -> doc.close(done) })
        }
        preferences.edit().putBoolean("useLocalMode", false).putBoolean("useExpressMode", true).putString("expressModeProject", key)
            .putString("expressModeDevices", "[1]").putInt("expressModeConnection", ConfigurationManager.ExpressModeConnection.IP_1.value).commit()

        val activity = launched.setup().get().also { started = true }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val page = { host.childFragmentManager.fragments.first() as ExpressModeFragment }
        val rows = { page().sections.flatMap { it.elements.toList() } }
        val state = { (rows().filterIsInstance<StringElement>().last().binding as StringBinding).stringValue }
        DeviceScreen.settle { rows().isNotEmpty() && state() == app.getString(R.string.expressmode_e_masterdevicestate_automatic) }
        assertEquals(DeviceAccessor.fromDevice(rtu).detailedName, rows().filterIsInstance<StringElement>().last().text)

        val on = rows().first { it is ButtonElement && it.text == app.getString(R.string.expressmode_occupancy_on) }
        page().findPreference<Preference>(on.uuid.toString())!!.performClick()
        val scheduleOverride = rtu.holdingRegisterInfo("ScheduleOverride")!!.regNumber - 1
        DeviceScreen.settle { controller.getHolding(1, scheduleOverride).toInt() == 2 && state() == app.getString(R.string.expressmode_e_masterdevicestate_on) }
    }
}
