package com.tellebex.focus.devices

import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceScreen.Companion.wait
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.devices.shared.SharedCOMPortsConfig
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.TCPConnector
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.StringBinding
import com.tellebex.focus.table.StringElement
import com.tellebex.fusion.foundation.Date
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.modbus.ModbusController

/**
 * The device families of part 1 against the Modbus controller stand-in on 127.0.0.1, preset as each
 * type: the device is made from what the controller reports, as the app's scan does. Register
 * addresses are the wire addresses of assets/devices.xml (its addresses count from 1).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class DeviceFamiliesTest {
    @get:Rule
    val modules = ModulesStartedOnce()
    private var controller: ModbusController? = null
    private val app get() = MainApplication.instance!!

    @After
    fun stop() {
        // Runs after every test; the safe call on the next line covers a test that failed before
        // deviceOf set controller.
        ConnectorManager.defaultConnector.disconnect()
        controller?.stop()
    }

    /** Starts the stand-in with [registers], connects the default connector to it and reads the device. */
    private fun deviceOf(vararg registers: String): Device {
        val stand = ModbusController.fromArgs(*registers)
        controller = stand
        ConnectorManager.defaultConnector = TCPConnector("127.0.0.1", port = stand.start(0))
        val connector = ConnectorManager.defaultConnector
        connector.connect()
        // Polls isOnline every 5 ms on a background thread, so reading only begins once the
        // connection is up.
        wait<Unit> { done -> Thread { while (!connector.isOnline()) Thread.sleep(5); done(Unit) }.start() }
        val made = wait<Pair<Device?, Error?>> { done -> Device.createDevice(connector, 1) { d, e -> done(d to e) } }
        // A null device fails the test with the creation error in its message.
        val device = checkNotNull(made.first) { "no device: ${made.second}" }
        // Both reads must return no error so that the register values the tests look up are loaded
        // into the device.
        assertEquals(null, wait<Error?> { device.readHoldingRegisters(connector, it) })
        assertEquals(null, wait<Error?> { device.readInputRegisters(connector, it) })
        return device
    }

    /**
     * first throws if there is no section or row with these names, so a missing row fails the test
     * here.
     */
    private fun Array<Section>.row(section: String, text: String): StringElement =
        first { it.name == section }.elements.filterIsInstance<StringElement>().first { it.text == text }

    private fun StringElement.value() = (binding as StringBinding).stringValue

    @Test
    fun rtuLiveViewOverrideAndClock() {
        // RTU (type 2), analog cooling (CoolingMode 5) at 55 %.
        val device = deviceOf("h0=2", "h1=740", "h2=30", "h112=5", "i108=55")
        val sections = DeviceVisualiser.fromDevice(device, arrayOf())!!.sections
        val cooling = sections.row(app.getString(R.string.dev_visualiser_status), app.getString(R.string.dev_visualiser_status_cooling))
        // hidden is a nullable lambda; the !! also asserts that the row defines one.
        assertFalse(cooling.hidden!!())
        assertTrue(cooling.value(), cooling.value().startsWith("55"))

        val accessor = DeviceAccessor.fromDevice(device) as OccupancyOverridable
        val connector = ConnectorManager.defaultConnector
        assertTrue(wait { accessor.writeOccupancyOverride(connector, OccupancyOverrideState.ON, it) })
        // Writing ON is expected to store 2 at address 204.
        assertEquals(2, controller!!.getHolding(1, 204).toInt())
        assertEquals(OccupancyOverrideState.ON, wait<OccupancyOverrideState?> { accessor.readOccupancyOverride(connector, it) })

        // Set clock: 2024-03-05 06:07:08 UTC goes out as years past 2000 and a 12-biased hour offset.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"))
        // 1709618828 seconds since 1970 is 2024-03-05 06:07:08 in UTC, so the hour offset sent is
        // 0 + 12 = 12.
        assertTrue(DeviceAccessor.fromDevice(device).setDate(connector, Date(Date.TimeIntervalType.SINCE_1970, 1709618828.0)))
        val written = { address: Int -> controller!!.getHolding(1, address).toInt() }
        wait<Unit> { done -> Thread { while (written(143) != 8) Thread.sleep(5); done(Unit) }.start() }
        // Traced: 136 = 12 (offset), 137 = 24 (2024 − 2000), 138 = 3 (month), 140 = 5, 141 = 6,
        // 142 = 7, 143 = 8; address 139 is not checked.
        assertEquals(listOf(12, 24, 3, 5, 6, 7, 8), listOf(136, 137, 138, 140, 141, 142, 143).map(written))
    }

    @Test
    fun brtuStageRowsCategoriesAndValidation() {
        // BRTU (type 1) with two cooling stages: stage 1 on, stage 2 off.
        val device = deviceOf("h0=1", "h1=740", "h2=30", "h101=2", "i107=1")
        val status = app.getString(R.string.dev_visualiser_status)
        val sections = DeviceVisualiser.fromDevice(device, arrayOf())!!.sections
        val stage1 = sections.row(status, app.getString(R.string.rtu_visualiser_status_coolingstage1))
        assertFalse(stage1.hidden!!())
        assertEquals(app.getString(R.string.generic_on), stage1.value())

        val accessor = DeviceAccessor.fromDevice(device) as BaseBRTUDeviceAccessor
        // The two strings are passed exactly as they appear.
        val comPorts = accessor.configCategories("AD", arrayOf("US", "AD")).first { it.name == app.getString(R.string.basebrtu_comports) }
        assertEquals(SharedCOMPortsConfig::class, comPorts.fragmentClass)

        // A dehumidification band below 8 is listed by validate.
        device.setHoldingRegister("UseDehumidificationSequence", SignedRegisterValue(1))
        device.setHoldingRegister("CoolingMode", SignedRegisterValue(1))
        device.setHoldingRegister("DehumidCoolStage1Diff", SignedRegisterValue(5))
        assertTrue(accessor.validate().contains(app.getString(R.string.validation_brtu_ve038)))
    }

    @Test
    fun hpAndHpsStateAndOccupancyOverride() {
        // HP (type 3) and HPS (type 12), both cooling (HeatpumpStatus 2).
        for (type in listOf(3, 12)) {
            val device = deviceOf("h0=$type", "h1=740", "h2=30", "i127=2")
            val sections = DeviceVisualiser.fromDevice(device, arrayOf())!!.sections
            val state = sections.row(app.getString(R.string.dev_visualiser_status), app.getString(R.string.basehp_visualiser_status_state))
            assertEquals(app.getString(R.string.basehp_visualiser_status_state_cooling), state.value())

            val accessor = DeviceAccessor.fromDevice(device) as OccupancyOverridable
            val connector = ConnectorManager.defaultConnector
            assertTrue(wait { accessor.writeOccupancyOverride(connector, OccupancyOverrideState.OFF, it) })
            // Writing OFF is expected to store 1 at address 173.
            assertEquals(1, controller!!.getHolding(1, 173).toInt())
            assertEquals(OccupancyOverrideState.OFF, wait<OccupancyOverrideState?> { accessor.readOccupancyOverride(connector, it) })
            ConnectorManager.defaultConnector.disconnect()
            controller?.stop()
        }
    }

    @Test
    fun tstZoneTemperatureAndHumOverrideWrittenAndReadBack() {
        // TST (type 4): zone temperature 215 from the controller.
        val tst = deviceOf("h0=4", "h1=740", "h2=30", "i100=215")
        val zone = DeviceVisualiser.fromDevice(tst, arrayOf())!!.sections.first { it.name == app.getString(R.string.dev_visualiser_zonestatus) }
        val zoneTemp = zone.elements.first { it.text == app.getString(R.string.dev_visualiser_zonestatus_zonetemp) }
        assertEquals(215, ((zoneTemp as com.tellebex.focus.utilities.SignedElement).binding as com.tellebex.focus.utilities.SignedElementBinding).signedValue)
        ConnectorManager.defaultConnector.disconnect()
        controller?.stop()

        // HUM (type 7) with a modulating humidifier output and no humidifier override (255).
        val hum = deviceOf("h0=7", "h1=740", "h2=30", "h100=1", "h127=255")
        val overrides = DeviceVisualiser.fromDevice(hum, arrayOf())!!.sections.first { it.tag == DeviceVisualiser.OVERRIDES_SECTION }
        // Takes the first override row that is not hidden, which is the humidifier row in this
        // preset.
        val humidifier = overrides.elements.first { it.hidden?.invoke() != true } as com.tellebex.focus.utilities.OverrideElement
        // Setting enabled writes the override to the controller; the following wait expects
        // address 127 to go from 255 to 0.
        humidifier.enabled = true
        wait<Unit> { done -> Thread { while (controller!!.getHolding(1, 127).toInt() != 0) Thread.sleep(5); done(Unit) }.start() }
        // The holding registers are reread so the device's cached HumidifierOverride reflects what
        // the controller now holds.
        assertEquals(null, wait<Error?> { hum.readHoldingRegisters(ConnectorManager.defaultConnector, it) })
        assertEquals(0, (hum.holdingRegister("HumidifierOverride", true)!!.value as SignedRegisterValue).value)
    }
}
