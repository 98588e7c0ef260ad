/*
 * Runs TCPConnector, Device.createDevice and the register read and write calls against a
 * ModbusController on a free local port, plus offline checks of NCDevice export, RTUDevice default
 * versions and schedule-device strings. JUnit builds a new instance for each test, so the
 * controller, port and recorded states start fresh each time. setUp loads devices.xml, starts the
 * controller and subscribes to connector state notifications, and tearDown undoes the last two.
 * The network tests go through connect, which makes a TCPConnector the default connector and waits
 * for CONNECTED. The asynchronous device calls report through callbacks, and the test waits on
 * each with a CountDownLatch for at most 10 seconds.
 */
package com.tellebex.focus.focus

import android.app.Application
import com.tellebex.focus.modbus.FocusModbusError
import com.tellebex.focus.utilities.ScheduleDeviceRegisterWrapper
import com.tellebex.fusion.foundation.Notification
import com.tellebex.fusion.foundation.NotificationCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.modbus.ModbusController
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The app's connector and device classes against the Modbus controller stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectorDeviceTest {
    /**
     * Only unit 1 answers. h0 to h2 preset the first three holding registers, which createDevice
     * reads back as type, software 740 and hardware 31. hsize=200 limits the register space that
     * the exception test reads past.
     */
    private val controller = ModbusController.fromArgs("unit=1", "h0=2", "h1=740", "h2=31", "hsize=200")
    private var port = 0
    /**
     * The notification observer fills this list and may run off the test thread, so a
     * copy-on-write list lets the test read it while entries are added.
     */
    private val states = CopyOnWriteArrayList<Connector.State>()

    @Before
    fun setUp() {
        DeviceProfileManager.loadXML(File("src/main/assets/devices.xml").inputStream())
        // start(0) lets the controller choose a free port and returns it; connect then uses that
        // port.
        port = controller.start(0)
        // Each state-change notification adds the posting connector's state at that moment, so the
        // list records the order of states.
        NotificationCenter.getDefault().addObserver(this, { n: Notification -> states += (n.`object` as Connector).state },
            Notification.Name(Connector.STATE_CHANGED_NOTIFICATION), null)
    }

    @After
    fun tearDown() {
        // Removing the observer stops later tests' connectors from adding to this instance's list.
        NotificationCenter.getDefault().removeObserver(this)
        controller.stop()
    }

    private fun connect(host: String): Connector {
        val connector = TCPConnector(host)
        // A short reply timeout and no retries make the silent unit 5 in the exception test fail
        // quickly, with one ReplyTimeout.
        connector.timeout = 300
        connector.retryCount = 0
        // Made the default so any code that uses ConnectorManager.defaultConnector gets this same
        // connection.
        ConnectorManager.defaultConnector = connector
        connector.connect()
        // Polls every 20 ms for up to 10 s. If time runs out, the connector is still returned and
        // the callers' assertions catch the failure.
        val deadline = java.lang.System.currentTimeMillis() + 10000
        while (connector.state != Connector.State.CONNECTED && java.lang.System.currentTimeMillis() < deadline) Thread.sleep(20)
        return connector
    }

    @Test
    fun probesReadsAndWritesThroughDevice() {
        val connector = connect("127.0.0.1:$port")
        // Exactly two entries are allowed. No OFFLINE or repeated state may be posted while
        // connecting.
        assertEquals(listOf(Connector.State.CONNECTING, Connector.State.CONNECTED), states.toList())

        val done = CountDownLatch(1)
        var device: Device? = null
        Device.createDevice(connector, 1) { d, _ -> device = d; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        val rtu = device as RTUDevice
        assertEquals(740, rtu.softwareVersion)
        assertEquals(31, rtu.hardwareVersion)

        // UseCO2 is the RTU's holding register 101 (wire address 100).
        controller.setHolding(1, 100, 1)
        val read = CountDownLatch(1)
        // Reads UseCO2 from the controller into the device's local values, which the subscript
        // below returns.
        rtu.readHoldingRegistersAndUpdateLocalValues(connector, arrayOf("UseCO2")) { read.countDown() }
        assertTrue(read.await(10, TimeUnit.SECONDS))
        assertEquals(1, (rtu["UseCO2"] as SignedRegisterValue).value)

        // The local values are set first, because writeHoldingRegisters sends what the device
        // holds for each listed name.
        rtu["UseCO2"] = SignedRegisterValue(0)
        rtu["DeviceName"] = StringRegisterValue("Roof")
        val written = CountDownLatch(1)
        var error: Error? = null
        rtu.writeHoldingRegisters(connector, arrayOf("UseCO2", "DeviceName")) { error = it; written.countDown() }
        assertTrue(written.await(10, TimeUnit.SECONDS))
        assertEquals(null, error)
        assertEquals(0, controller.getHolding(1, 100).toInt())
        // The name is packed two characters per register, with the first character in the low
        // byte. "Ro" gives 'o' (0x6F) high and 'R' (0x52) low, which is 0x6F52 in register 3.
        assertEquals(('o'.code shl 8) or 'R'.code, controller.getHolding(1, 3).toInt())
        assertEquals("Roof", rtu.name)

        connector.disconnect()
        assertEquals(Connector.State.OFFLINE, connector.state)
    }

    @Test
    fun modbusExceptionAndTimeoutComeBackAsErrors() {
        val connector = connect("127.0.0.1:$port")
        val created = CountDownLatch(1)
        var device: Device? = null
        Device.createDevice(connector, 1) { d, _ -> device = d; created.countDown() }
        assertTrue(created.await(10, TimeUnit.SECONDS))

        // The stand-in holds 200 registers, so MinSlabTemp (a register past 200) meets Modbus exception 2.
        val read = CountDownLatch(1)
        var error: Error? = null
        device!!.readHoldingRegisters(connector, arrayOf("MinSlabTemp")) { error = it; read.countDown() }
        assertTrue(read.await(10, TimeUnit.SECONDS))
        // Modbus exception code 2 comes back through the callback as MbusIllegalAddress.
        assertTrue(error is FocusModbusError.MbusIllegalAddress)

        // Unit 5 is absent and gives no reply.
        val answered = CountDownLatch(1)
        var timeout: Error? = null
        Device.createDevice(connector, 5) { _, e -> timeout = e; answered.countDown() }
        assertTrue(answered.await(10, TimeUnit.SECONDS))
        assertTrue(timeout is FocusModbusError.ReplyTimeout)
    }

    @Test
    fun networkControllerScheduleDistributionsAndAlertsSurviveExport() {
        // Each schedule device's distribution (sixth item) is saved beside that device, and a
        // controller from software 730 on keeps all of its 200 alert slots.
        val nc = NCDevice(99, 740, 40)
        val devices = listOf("5 0 1 1 255 3", "7 0 1 2 255 4")
        nc.devDataFromArray(devices.map { mapOf<String, Any>("prlFragment" to it) }.toTypedArray(), 740)
        assertEquals(devices, nc.devDataToArray(740).map { it["prlFragment"] })
        // 101 alerts with ids 1 to 101 go in, and all 101 must come out again for software 740.
        nc.alarmsDataFromArray(Array(101) { mapOf<String, Any>("prlFragment" to "5 ${it + 1} 1 0 0 120") }, 740)
        assertEquals(101, nc.alarmsDataToArray().size)
    }

    @Test
    fun typedDeviceWithoutVersionsStoresItsDefaultVersions() {
        // Passing versions of 0 makes the constructor store its defaults, 740 and 31, in the
        // version registers.
        val rtu = RTUDevice(1, 0, 0)
        assertEquals(740, (rtu["SoftVersion"] as UnsignedRegisterValue).value.toInt())
        assertEquals(31, (rtu["HardVersion"] as UnsignedRegisterValue).value.toInt())
    }

    @Test
    fun registerWithoutLocalValueIsWrittenAsZero() {
        val connector = connect("127.0.0.1:$port")
        val rtu = RTUDevice(1, 740, 31)
        rtu.addHoldingRegisterEntry("Spare", Device.RegisterEntry(SignedRegister(Register.Units.NONE, 150, 1)))
        rtu.refresh()
        // The register is preset to 7 so that a written 0 can be seen.
        controller.setHolding(1, 149, 7)
        val written = CountDownLatch(1)
        // The write runs on its own daemon thread, so a write that never calls back cannot keep
        // the JVM alive. The latch limits the wait to 10 s.
        Thread { rtu.writeHoldingRegisters(connector, arrayOf("Spare")) { written.countDown() } }.apply { isDaemon = true }.start()
        assertTrue(written.await(10, TimeUnit.SECONDS))
        assertEquals(0, controller.getHolding(1, 149).toInt())
    }

    @Test
    fun scheduleDeviceStringValueIsStoredAsScheduleDevice() {
        val nc = NCDevice(99, 740, 40)
        // The dotted string's four fields become 5, 2, 255 and then true for the 1; the last flag
        // stays false.
        ScheduleDeviceRegisterWrapper(nc, "ScheduleDevice1").setStringValue("5.2.255.1")
        assertEquals(ScheduleDevice(5, 2, 255, true, false), (nc["ScheduleDevice1"] as ScheduleDeviceRegisterValue).value)
    }
}
