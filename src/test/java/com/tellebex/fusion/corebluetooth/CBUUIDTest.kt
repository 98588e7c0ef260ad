/*
 * Checks that CBUUID treats short and full forms of the Bluetooth base UUID as one value, and that
 * reads and writes the Android stack refuses still reach the peripheral's delegate. Both failure
 * tests build a native service holding a characteristic with no properties, hook a delegate that
 * keeps the error it is given, and run the call. They then check that the manager's command queue
 * is empty, and in the read test that commandQueueBusy is false too, so a refused command cannot
 * hold up the ones after it. Delegate callbacks are posted to the main looper, which each test
 * idles before asserting.
 */
package com.tellebex.fusion.corebluetooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.content.pm.PackageManager
import android.os.Looper
import com.tellebex.fusion.Module
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBluetoothGatt

/**
 * Runs under Robolectric with a plain Application, so Bluetooth classes come from its shadows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CBUUIDTest {
    @Test
    fun shortFormsEqualTheirBaseUUIDForm() {
        // PL485BTDevice looks services up by "180a" while Android reports the full UUID.
        val full = CBUUID("0000180A-0000-1000-8000-00805f9b34fb")
        assertEquals(full, CBUUID("180a"))
        assertEquals(full, CBUUID("0000180a"))
        // Equal hash codes let the short and full forms find the same entry as map keys.
        assertEquals(full.hashCode(), CBUUID("180a").hashCode())
        // A full UUID on the base UUID reports only its 16-bit part, in upper case.
        assertEquals("180A", full.uuidString)
        assertNotEquals(CBUUID("180f"), CBUUID("180a"))
        // Same 16 bits, but not on the Bluetooth base UUID.
        assertNotEquals(CBUUID("0000180a-0000-1000-8000-00805f9b34fc"), CBUUID("180a"))
    }

    @Test
    fun readTheStackRefusesReportsAnErrorAndFreesTheCommandQueue() {
        // Module keeps one context for all tests in the JVM, so it is only initialized once.
        if (Module.context == null) Module.initialize(RuntimeEnvironment.getApplication())
        val manager = CBCentralManager(null)
        val peripheral = CBPeripheral(UUID(), manager)
        var reported: Error? = null
        peripheral.delegate = object : CBPeripheralDelegate {
            override fun peripheralDidUpdateValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, value: Data?, error: Error?) {
                reported = error
            }
        }
        // A characteristic without the read property: the stack refuses to start the read.
        val nativeService = BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        // Properties and permissions are both 0, which is what makes the stack refuse the read.
        val native = BluetoothGattCharacteristic(java.util.UUID.randomUUID(), 0, 0)
        nativeService.addCharacteristic(native)
        val characteristic = CBCharacteristic(CBService(peripheral, nativeService), native)
        val gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"))
        shadowOf(gatt).setGattCallback(object : BluetoothGattCallback() {})
        val read = ReadCharacteristicCall(gatt, characteristic, manager, peripheral)
        // The call is queued and the queue marked busy as if the manager had already dispatched
        // it, so the test can see the call itself clear both.
        manager.commandQueue.add(read)
        manager.commandQueueBusy = true

        // Invoking the call runs it at once on this thread.
        read()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(manager.commandQueueBusy)
        assertTrue(manager.commandQueue.isEmpty())
        assertNotNull(reported)
        manager.destroy()
    }

    @Test
    fun writeTheStackRefusesReachesTheDelegateAsAnError() {
        if (Module.context == null) Module.initialize(RuntimeEnvironment.getApplication())
        // BLE support is switched on in the shadow package manager before the manager and its
        // connection are created.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val manager = CBCentralManager(null)
        val peripheral = CBPeripheral(UUID(java.util.UUID.fromString("00000000-0000-0000-0000-001122334455")), manager)
        var reported: Error? = null
        peripheral.delegate = object : CBPeripheralDelegate {
            override fun peripheralDidWriteValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) {
                reported = error
            }
        }
        // Connecting is what gives the peripheral the GATT handle that writeValue needs.
        manager.connect(peripheral)
        // The GATT handle is set on the manager's own queue.
        Thread.sleep(500)
        // A characteristic without the write property: the stack refuses to start the write.
        val nativeService = BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val native = BluetoothGattCharacteristic(java.util.UUID.randomUUID(), 0, 0)
        nativeService.addCharacteristic(native)
        val characteristic = CBCharacteristic(CBService(peripheral, nativeService), native)

        peripheral.writeValue(Data(arrayOf(1.toUByte())), characteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        val deadline = System.currentTimeMillis() + 5000
        // The write runs on the manager's queue, so this polls for up to five seconds until the
        // queue has emptied.
        while (manager.commandQueue.isNotEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(manager.commandQueue.isEmpty())
        assertNotNull(reported)
        // Destroying the manager ends its work so it does not carry into other tests.
        manager.destroy()
    }
}
