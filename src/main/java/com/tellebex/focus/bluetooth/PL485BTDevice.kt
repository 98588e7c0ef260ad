/*
 * Drives one Bluetooth LE peripheral, found by `identifier`, through a callback-based
 * central-manager API. The sequence is: activate, connect, service discovery, characteristic
 * discovery, then reads, writes and notification changes. Each public request stores its
 * completion in its own slot and starts an asynchronous operation. The matching delegate callback
 * later takes the completion out of that slot and invokes it, or a failure path invokes it with
 * false or null. A connection attempt is bounded by a dispatch timer. The connect completion can
 * be reached from the timer's queue and from the Bluetooth queue, so it alone is taken under a
 * lock. An unexpected disconnect fails every request that is still pending.
 */
package com.tellebex.focus.bluetooth

import com.tellebex.fusion.corebluetooth.CBCentralManager
import com.tellebex.fusion.corebluetooth.CBCentralManagerDelegate
import com.tellebex.fusion.corebluetooth.CBCharacteristic
import com.tellebex.fusion.corebluetooth.CBCharacteristicWriteType
import com.tellebex.fusion.corebluetooth.CBManagerState
import com.tellebex.fusion.corebluetooth.CBPeripheral
import com.tellebex.fusion.corebluetooth.CBPeripheralDelegate
import com.tellebex.fusion.corebluetooth.CBService
import com.tellebex.fusion.corebluetooth.CBUUID
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSource
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.UUID

/**
 * Acts as delegate for both the central manager and the peripheral, so every asynchronous result
 * comes back through the override methods below. `delegate` is told only about disconnections that
 * no `disconnect` call asked for.
 */
class PL485BTDevice(
    val identifier: UUID,
    val delegate: PL485BTDeviceDelegate? = null
) : CBCentralManagerDelegate, CBPeripheralDelegate {

    companion object {
        /**
         * A connection attempt that has not finished 15000 ms after `connect` arms the timer is
         * abandoned by the timeout handler.
         */
        val CONNECTION_TIMEOUT_INTERVAL = DispatchTimeInterval.MILLISECONDS(15000)
        /**
         * The dispatch system may fire the timeout up to 1000 ms after its deadline.
         */
        val CONNECTION_TIMEOUT_LEEWAY = DispatchTimeInterval.MILLISECONDS(1000)
    }

    /**
     * `value` is the single byte exchanged with the advertising-interval characteristic, from 1 to
     * 9 in declaration order.
     */
    enum class AdvertisingInterval(val value: Int) {
        US100(1),
        US150(2),
        US200(3),
        US250(4),
        US300(5),
        US350(6),
        US400(7),
        US450(8),
        US500(9);

        companion object {
            /**
             * Built once from `values()`, so each byte code maps to exactly one constant.
             */
            private val map = AdvertisingInterval.values().associateBy(AdvertisingInterval::value)
            /**
             * Returns null for any code outside 1 to 9, for example 0 or 10. A read of such a byte
             * therefore yields a null interval.
             */
            fun fromInt(type: Int) = map[type]
        }
    }

    /**
     * Mutable holder of the five-byte UART setting. `writeUARTParam` encodes it and the UART
     * branch of `peripheralDidUpdateValueFor` decodes it. Only the low 16 bits of `timeout` reach
     * the device.
     */
    data class UARTParam(var baudRate: BaudRate, var parity: Parity, var stopBits: StopBits, var timeout: Int) {
        /**
         * Codes 1 to 6 are sent as the last byte of the UART setting. Any other byte read back
         * makes the decoded setting null.
         */
        enum class BaudRate(val value: Int) {
            B9600(1),
            B19200(2),
            B38400(3),
            B57600(4),
            B76800(5),
            B115200(6);

            companion object {
                private val map = BaudRate.values().associateBy(BaudRate::value)
                fun fromInt(type: Int) = map[type]
            }
        }

        /**
         * Codes 0 to 2 travel as the fourth byte of the UART setting.
         */
        enum class Parity(val value: Int) {
            NONE(0),
            ODD(1),
            EVEN(2);

            companion object {
                private val map = Parity.values().associateBy(Parity::value)
                fun fromInt(type: Int) = map[type]
            }
        }

        /**
         * The code equals the number of stop bits and travels as the third byte.
         */
        enum class StopBits(val value: Int) {
            ONE(1),
            TWO(2);

            companion object {
                private val map = StopBits.values().associateBy(StopBits::value)
                fun fromInt(type: Int) = map[type]
            }
        }
    }

    /**
     * Created by `activate`. While it is null, `connect` and `disconnect` fail at once.
     */
    private var centralManager: CBCentralManager? = null
    /**
     * Set only by `centralManagerDidUpdateState` after a successful lookup by `identifier`. Every
     * request checks it before touching the device.
     */
    private var peripheral: CBPeripheral? = null
    /**
     * Runs on a queue of its own, separate from the Bluetooth queue created in `activate`. That is
     * why the connect completion is shared through `takeConnectCompletion`. Arming means a
     * deadline of now plus the interval; disarming means a deadline of `distantFuture`.
     */
    private val connectionTimeoutSource = DispatchSource.makeTimerSource(DispatchSource.TimerFlags(),
        DispatchQueue("FBKConnectionTimeoutQueue", DispatchQueue.Attributes()))

    /**
     * The eleven characteristic fields are cleared by `connect` and filled by characteristic
     * discovery. The connection counts as ready only when all eleven are non-null, and a request
     * whose field is null fails immediately.
     */
    private var modelNumberStringCharacteristic: CBCharacteristic? = null
    private var hardwareRevisionStringCharacteristic: CBCharacteristic? = null
    private var softwareRevisionStringCharacteristic: CBCharacteristic? = null
    private var manufacturerNameStringCharacteristic: CBCharacteristic? = null

    /**
     * These four come from the service matched as `uartService` during discovery.
     */
    private var uartParamCharacteristic: CBCharacteristic? = null
    private var passkeyCharacteristic: CBCharacteristic? = null
    private var advertisingIntervalCharacteristic: CBCharacteristic? = null
    private var factoryResetCharacteristic: CBCharacteristic? = null

    private var batteryLevelCharacteristic: CBCharacteristic? = null

    /**
     * The device notifies or returns incoming bytes on `dataReadCharacteristic`. Outgoing bytes go
     * to `dataWriteCharacteristic`.
     */
    private var dataReadCharacteristic: CBCharacteristic? = null
    private var dataWriteCharacteristic: CBCharacteristic? = null

    /**
     * Each request type has one slot. A second call before the first result arrives replaces the
     * stored completion, so only the latest one is invoked. Slots are cleared before invocation so
     * a late duplicate callback finds nothing.
     */
    private var readModelNumberCompletion: ((String?) -> Unit)? = null
    private var readHardwareRevisionCompletion: ((String?) -> Unit)? = null
    private var readSoftwareRevisionCompletion: ((String?) -> Unit)? = null
    private var readManufacturerNameCompletion: ((String?) -> Unit)? = null
    private var readUARTParamCompletion: ((UARTParam?) -> Unit)? = null
    private var writeUARTParamCompletion: ((Boolean) -> Unit)? = null
    private var writePasskeyCompletion: ((Boolean) -> Unit)? = null
    private var readAdvertisingIntervalCompletion: ((AdvertisingInterval?) -> Unit)? = null
    private var writeAdvertisingIntervalCompletion: ((Boolean) -> Unit)? = null
    private var writeFactoryResetCompletion: ((Boolean) -> Unit)? = null
    private var readBatteryLevelCompletion: ((Int?) -> Unit)? = null
    /**
     * Unlike the one-shot slots, this handler stays set and receives every notified battery value.
     * It is cleared only by a successful stop, a failed start, or a lost connection.
     */
    private var monitorBatteryLevelCompletion: ((Int?) -> Unit)? = null
    private var startMonitoringBatteryLevelCompletion: ((Boolean) -> Unit)? = null
    private var stopMonitoringBatteryLevelCompletion: ((Boolean) -> Unit)? = null
    private var readDataCompletion: ((Data?) -> Unit)? = null
    /**
     * A persistent value handler for the data characteristic, following the same rules as the
     * battery handler.
     */
    private var monitorDataCompletion: ((Data?) -> Unit)? = null
    private var startMonitoringDataCompletion: ((Boolean) -> Unit)? = null
    private var stopMonitoringDataCompletion: ((Boolean) -> Unit)? = null
    private var writeDataCompletion: ((Boolean) -> Unit)? = null
    private var activateCompletion: ((Boolean) -> Unit)? = null
    /**
     * Read and written under the lock through `takeConnectCompletion` by the timeout, failure and
     * success paths.
     */
    private var connectCompletion: ((Boolean) -> Unit)? = null
    /**
     * Set only by `disconnect`. While it is set, a disconnection is treated as requested rather
     * than lost.
     */
    private var disconnectCompletion: ((Boolean) -> Unit)? = null

    init {
        // Fires when a connection attempt takes too long
        connectionTimeoutSource.setEventHandler {
            // The completion is taken and cleared under a lock before it is invoked, so whichever of
            // timeout, failure or success comes second finds nothing to call. Only the handler that
            // took the completion drops the link.
            takeConnectCompletion()?.run {
                disconnect {}
                this(false)
            }
        }

        // Keep the timer parked until a connection attempt arms it
        connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        // Resumed exactly once here; every later arm or disarm only calls `schedule` again.
        connectionTimeoutSource.resume()
    }

    /**
     * Swaps the slot to null and returns the old value in one locked step. When two paths race,
     * only one of them gets a non-null completion.
     */
    private fun takeConnectCompletion(): ((Boolean) -> Unit)? = synchronized(this) {
        connectCompletion.also { connectCompletion = null }
    }

    /**
     * Activation completes asynchronously. The result arrives in `centralManagerDidUpdateState`
     * once the new manager reports its state.
     */
    fun activate(completion: (Boolean) -> Unit) {
        activateCompletion = completion
        // The manager delivers its delegate callbacks on this queue, which is separate from the
        // timer's queue.
        centralManager = CBCentralManager(this, DispatchQueue("PL485BTDeviceQueue"))
    }

    /**
     * The completion always receives true, even when no manager was ever created.
     */
    fun deactivate(completion: (Boolean) -> Unit) {
        // `centralManager` and `peripheral` stay assigned after this call.
        centralManager?.destroy()
        completion(true)
    }

    /**
     * On success the completion arrives through `peripheralDidDiscoverCharacteristicsFor`. On
     * failure it arrives through the timeout handler, `centralManagerDidFailToConnect`, a
     * discovery failure or a lost connection, whichever takes the completion first.
     */
    fun connect(completion: (Boolean) -> Unit) {
        // Inside the nested `run` blocks, `this` is the peripheral and the two-argument `connect`
        // call goes to the manager. The inner elvis always yields Unit, so the outer failure
        // branch runs only when `centralManager` is null.
        centralManager?.run { peripheral?.run {
            // Clearing every characteristic first stops fields from an earlier connection from
            // satisfying the all-found check before this attempt's discovery finishes.
            modelNumberStringCharacteristic = null
            hardwareRevisionStringCharacteristic = null
            softwareRevisionStringCharacteristic = null
            manufacturerNameStringCharacteristic = null
            uartParamCharacteristic = null
            passkeyCharacteristic = null
            advertisingIntervalCharacteristic = null
            factoryResetCharacteristic = null
            batteryLevelCharacteristic = null
            dataReadCharacteristic = null
            dataWriteCharacteristic = null
            connectCompletion = completion
            // The completion is stored before the timer is armed, so a timeout firing immediately
            // still finds it.
            connectionTimeoutSource.schedule(DispatchTime.now() + CONNECTION_TIMEOUT_INTERVAL, CONNECTION_TIMEOUT_LEEWAY)
            connect(this, null)
        } ?: run {
            // Reached when activation never found the peripheral; the completion is called
            // synchronously.
            completion(false)
        } } ?: run {
            completion(false)
        }
    }

    /**
     * The result arrives in `centralManagerDidDisconnectPeripheral` as true when the link drops
     * without an error.
     */
    fun disconnect(completion: (Boolean) -> Unit) {
        centralManager?.run { peripheral?.run {
            // Storing the slot makes the coming disconnection count as requested, so no connection
            // loss is reported.
            disconnectCompletion = completion
            cancelPeripheralConnection(this)
        } ?: run {
            completion(false)
        } } ?: run {
            completion(false)
        }
    }

    /**
     * This and the following read, write and monitor methods share one shape: check that the
     * peripheral and characteristic exist, store the completion, then start the operation. Without
     * a connection they report null or false synchronously.
     */
    fun readModelNumber(completion: (String?) -> Unit) {
        // Copying the fields into locals lets the null checks smart-cast, and the same objects
        // that were checked are the ones used.
        val peripheral = this.peripheral
        val modelNumberStringCharacteristic = this.modelNumberStringCharacteristic
        if (peripheral != null && modelNumberStringCharacteristic != null) {
            // Filled in by the model-number branch of `peripheralDidUpdateValueFor`, which decodes
            // the bytes as UTF-8.
            this.readModelNumberCompletion = completion
            peripheral.readValue(modelNumberStringCharacteristic)
        } else {
            completion(null)
        }
    }

    fun readHardwareRevision(completion: (String?) -> Unit) {
        val peripheral = this.peripheral
        val hardwareRevisionStringCharacteristic = this.hardwareRevisionStringCharacteristic
        if (peripheral != null && hardwareRevisionStringCharacteristic != null) {
            this.readHardwareRevisionCompletion = completion
            peripheral.readValue(hardwareRevisionStringCharacteristic)
        } else {
            completion(null)
        }
    }

    fun readSoftwareRevision(completion: (String?) -> Unit) {
        val peripheral = this.peripheral
        val softwareRevisionStringCharacteristic = this.softwareRevisionStringCharacteristic
        if (peripheral != null && softwareRevisionStringCharacteristic != null) {
            this.readSoftwareRevisionCompletion = completion
            peripheral.readValue(softwareRevisionStringCharacteristic)
        } else {
            completion(null)
        }
    }

    fun readManufacturerName(completion: (String?) -> Unit) {
        val peripheral = this.peripheral
        val manufacturerNameStringCharacteristic = this.manufacturerNameStringCharacteristic
        if (peripheral != null && manufacturerNameStringCharacteristic != null) {
            this.readManufacturerNameCompletion = completion
            peripheral.readValue(manufacturerNameStringCharacteristic)
        } else {
            completion(null)
        }
    }

    /**
     * The reply must be exactly five bytes with known enum codes, otherwise the completion
     * receives null.
     */
    fun readUARTParam(completion: (UARTParam?) -> Unit) {
        val peripheral = this.peripheral
        val uartParamCharacteristic = this.uartParamCharacteristic
        if (peripheral != null && uartParamCharacteristic != null) {
            this.readUARTParamCompletion = completion
            peripheral.readValue(uartParamCharacteristic)
        } else {
            completion(null)
        }
    }

    fun writeUARTParam(value: UARTParam, completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val uartParamCharacteristic = this.uartParamCharacteristic
        if (peripheral != null && uartParamCharacteristic != null) {
            // Worked example: timeout 300 (0x012C), ONE, NONE, B115200 is sent as the bytes 0x2C
            // 0x01 0x01 0x00 0x06. A timeout of 70000 (0x11170) would be sent as 0x70 0x01.
            this.writeUARTParamCompletion = completion
            // Layout: timeout (little endian), stop bits, parity, baud rate
            peripheral.writeValue(Data(arrayOf<UByte>() + value.timeout.and(0xff).toUByte() + value.timeout.shr(8).and(0xff).toUByte() + value.stopBits.value.toUByte() + value.parity.value.toUByte() + value.baudRate.value.toUByte()), uartParamCharacteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        } else {
            completion(false)
        }
    }

    /**
     * The passkey bytes are written unchanged, with no length check here.
     */
    fun writePasskey(value: Data, completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val passkeyCharacteristic = this.passkeyCharacteristic
        if (peripheral != null && passkeyCharacteristic != null) {
            this.writePasskeyCompletion = completion
            peripheral.writeValue(value, passkeyCharacteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        } else {
            completion(false)
        }
    }

    /**
     * A reply that is not exactly one byte, or holds an unknown code, yields null.
     */
    fun readAdvertisingInterval(completion: (AdvertisingInterval?) -> Unit) {
        val peripheral = this.peripheral
        val advertisingIntervalCharacteristic = this.advertisingIntervalCharacteristic
        if (peripheral != null && advertisingIntervalCharacteristic != null) {
            this.readAdvertisingIntervalCompletion = completion
            peripheral.readValue(advertisingIntervalCharacteristic)
        } else {
            completion(null)
        }
    }

    fun writeAdvertisingInterval(value: AdvertisingInterval, completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val advertisingIntervalCharacteristic = this.advertisingIntervalCharacteristic
        if (peripheral != null && advertisingIntervalCharacteristic != null) {
            this.writeAdvertisingIntervalCompletion = completion
            // Sends the enum's code as one byte; for example, `US250` is sent as 4.
            peripheral.writeValue(Data(arrayOf<UByte>() + value.value.toUByte()), advertisingIntervalCharacteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        } else {
            completion(false)
        }
    }

    fun factoryReset(completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val factoryResetCharacteristic = this.factoryResetCharacteristic
        if (peripheral != null && factoryResetCharacteristic != null) {
            this.writeFactoryResetCompletion = completion
            // The single byte 1 is written. The write completion reports only that the device
            // acknowledged the write.
            peripheral.writeValue(Data(arrayOf(1.toUByte())), factoryResetCharacteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        } else {
            completion(false)
        }
    }

    /**
     * The level is one unsigned byte from 0 to 255, and any other reply length yields null.
     */
    fun readBatteryLevel(completion: (Int?) -> Unit) {
        val peripheral = this.peripheral
        val batteryLevelCharacteristic = this.batteryLevelCharacteristic
        if (peripheral != null && batteryLevelCharacteristic != null) {
            this.readBatteryLevelCompletion = completion
            peripheral.readValue(batteryLevelCharacteristic)
        } else {
            completion(null)
        }
    }

    /**
     * `valueHandler` receives every later battery value. `completion` reports only whether
     * notifications were switched on.
     */
    fun startMonitoringBatteryLevel(valueHandler: (Int?) -> Unit, completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val batteryLevelCharacteristic = this.batteryLevelCharacteristic
        if (peripheral != null && batteryLevelCharacteristic != null) {
            // The handler is stored before notifications are enabled, so no early value is missed.
            this.monitorBatteryLevelCompletion = valueHandler
            this.startMonitoringBatteryLevelCompletion = completion
            // On success, `peripheralDidUpdateNotificationStateFor` also issues one read, so the
            // handler gets a current value without waiting for a change.
            peripheral.setNotifyValue(true, batteryLevelCharacteristic)
        } else {
            completion(false)
        }
    }

    /**
     * When the stop succeeds, the value handler is dropped. When it fails, the handler stays and
     * values keep arriving.
     */
    fun stopMonitoringBatteryLevel(completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val batteryLevelCharacteristic = this.batteryLevelCharacteristic
        if (peripheral != null && batteryLevelCharacteristic != null) {
            this.stopMonitoringBatteryLevelCompletion = completion
            peripheral.setNotifyValue(false, batteryLevelCharacteristic)
        } else {
            completion(false)
        }
    }

    /**
     * Behaves like battery monitoring, except that no initial read is issued after notifications
     * are enabled.
     */
    fun startMonitoringData(valueHandler: (Data?) -> Unit, completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val dataReadCharacteristic = this.dataReadCharacteristic
        if (peripheral != null && dataReadCharacteristic != null) {
            this.monitorDataCompletion = valueHandler
            this.startMonitoringDataCompletion = completion
            peripheral.setNotifyValue(true, dataReadCharacteristic)
        } else {
            completion(false)
        }
    }

    /**
     * When the stop succeeds, the data handler is dropped.
     */
    fun stopMonitoringData(completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val dataReadCharacteristic = this.dataReadCharacteristic
        if (peripheral != null && dataReadCharacteristic != null) {
            this.stopMonitoringDataCompletion = completion
            peripheral.setNotifyValue(false, dataReadCharacteristic)
        } else {
            completion(false)
        }
    }

    /**
     * Written with response, so `peripheralDidWriteValueFor` reports the device's acknowledgement.
     */
    fun writeData(value: Data, completion: (Boolean) -> Unit) {
        val peripheral = this.peripheral
        val dataWriteCharacteristic = this.dataWriteCharacteristic
        if (peripheral != null && dataWriteCharacteristic != null) {
            this.writeDataCompletion = completion
            peripheral.writeValue(value, dataWriteCharacteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        } else {
            completion(false)
        }
    }

    /**
     * This callback can run again on later state changes. Because the activate slot is cleared on
     * first use, only the first result goes to the activate caller.
     */
    override fun centralManagerDidUpdateState(central: CBCentralManager) {
        // Any state other than powered on counts as failure. No peripheral lookup is attempted.
        if (central.state != CBManagerState.POWERED_ON) {
            activateCompletion?.run {
                activateCompletion = null
                this(false)
            }
            return
        }
        // Looks the peripheral up by the known identifier rather than by scanning. An empty result
        // gives null through `getOrNull`.
        val peripheral = central.retrievePeripherals(arrayOf(identifier)).getOrNull(0)
        if (peripheral == null) {
            activateCompletion?.run {
                activateCompletion = null
                this(false)
            }
            return
        }
        // The delegate is set before the peripheral is published, so discovery callbacks reach
        // this object.
        peripheral.delegate = this
        this.peripheral = peripheral
        // Activation succeeds only once a peripheral is held; connecting is a separate call.
        activateCompletion?.run {
            activateCompletion = null
            this(true)
        }
    }

    /**
     * Discovery asks only for the four services that `peripheralDidDiscoverServices` requires.
     */
    override fun centralManagerDidConnect(central: CBCentralManager, peripheral: CBPeripheral) {
        peripheral.discoverServices(arrayOf(CBUUID("180a"), CBUUID("180f"), CBUUID("00000fff-0000-1000-8000-00805f9b34fb"),
            CBUUID("00000eee-0000-1000-8000-00805f9b34fb")))
    }

    /**
     * Called for both requested and unrequested disconnections. The two cases are told apart only
     * by whether `disconnectCompletion` is set.
     */
    override fun centralManagerDidDisconnectPeripheral(central: CBCentralManager, peripheral: CBPeripheral, error: Error?) {
        // The completion block returns Unit, so the unexpected-loss branch runs only when no
        // disconnect was requested. The failure paths in this class call `disconnect {}` to take
        // this quiet route.
        disconnectCompletion?.run {
            disconnectCompletion = null
            this(error == null)
        } ?: run {
            // Unexpected disconnection: fail every pending request
            delegate?.connectionLost(this)
            // Disarms the timer so it cannot fire for an attempt that has already ended.
            connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
            // Fails a connect that was still in progress. The lock ensures it cannot also be
            // reported by the timer.
            takeConnectCompletion()?.run { this(false) }
            readModelNumberCompletion?.run { this(null) }
            readModelNumberCompletion = null
            readHardwareRevisionCompletion?.run { this(null) }
            readHardwareRevisionCompletion = null
            readSoftwareRevisionCompletion?.run { this(null) }
            readSoftwareRevisionCompletion = null
            readManufacturerNameCompletion?.run { this(null) }
            readManufacturerNameCompletion = null
            readUARTParamCompletion?.run { this(null) }
            readUARTParamCompletion = null
            writeUARTParamCompletion?.run { this(false) }
            writeUARTParamCompletion = null
            writePasskeyCompletion?.run { this(false) }
            writePasskeyCompletion = null
            readAdvertisingIntervalCompletion?.run { this(null) }
            readAdvertisingIntervalCompletion = null
            writeAdvertisingIntervalCompletion?.run { this(false) }
            writeAdvertisingIntervalCompletion = null
            writeFactoryResetCompletion?.run { this(false) }
            writeFactoryResetCompletion = null
            readBatteryLevelCompletion?.run { this(null) }
            readBatteryLevelCompletion = null
            startMonitoringBatteryLevelCompletion?.run { this(false) }
            startMonitoringBatteryLevelCompletion = null
            stopMonitoringBatteryLevelCompletion?.run { this(false) }
            stopMonitoringBatteryLevelCompletion = null
            // Each value handler is called once with null to signal the end, then cleared.
            // Monitoring must be started again after reconnecting.
            monitorBatteryLevelCompletion?.run { this(null) }
            monitorBatteryLevelCompletion = null
            readDataCompletion?.run { this(null) }
            readDataCompletion = null
            startMonitoringDataCompletion?.run { this(false) }
            startMonitoringDataCompletion = null
            stopMonitoringDataCompletion?.run { this(false) }
            stopMonitoringDataCompletion = null
            monitorDataCompletion?.run { this(null) }
            monitorDataCompletion = null
            writeDataCompletion?.run { this(false) }
            writeDataCompletion = null
        }
    }

    /**
     * Disarms the timer and reports failure, unless the timeout already took the completion.
     */
    override fun centralManagerDidFailToConnect(central: CBCentralManager, peripheral: CBPeripheral, error: Error?) {
        connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        takeConnectCompletion()?.run {
            this(false)
        }
    }

    /**
     * All four services must be present. If any is missing, or an error occurred, the whole
     * connection fails.
     */
    override fun peripheralDidDiscoverServices(peripheral: CBPeripheral, error: Error?) {
        val services = peripheral.services
        val deviceInformationService: CBService? = services?.firstOrNull { it.uuid == CBUUID("180a") }
        val batteryService: CBService? = services?.firstOrNull { it.uuid == CBUUID("180f") }
        val uartService = services?.firstOrNull { it.uuid == CBUUID("00000fff-0000-1000-8000-00805f9b34fb") }
        val dataService: CBService? = services?.firstOrNull { it.uuid == CBUUID("00000eee-0000-1000-8000-00805f9b34fb") }
        if (services == null || deviceInformationService == null || batteryService == null || uartService == null || dataService == null || error != null) {
            connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
            takeConnectCompletion()?.run {
                // Disconnecting through `disconnect` keeps the teardown from being reported as a
                // lost connection.
                disconnect {}
                this(false)
            }
            return
        }
        // Four separate discovery requests are made. Each service answers in its own
        // `peripheralDidDiscoverCharacteristicsFor` call, in an order this code does not rely on.
        peripheral.discoverCharacteristics(arrayOf(CBUUID("2a24"), CBUUID("2a27"), CBUUID("2a28"), CBUUID("2a29")), deviceInformationService)
        peripheral.discoverCharacteristics(arrayOf(CBUUID("2a19")), batteryService)
        peripheral.discoverCharacteristics(arrayOf(CBUUID("00000ff1-0000-1000-8000-00805f9b34fb"), CBUUID("00000ff2-0000-1000-8000-00805f9b34fb"), CBUUID("00000ff3-0000-1000-8000-00805f9b34fb"),
            CBUUID("00000ff4-0000-1000-8000-00805f9b34fb")), uartService)
        peripheral.discoverCharacteristics(arrayOf(CBUUID("00000ee1-0000-1000-8000-00805f9b34fb"), CBUUID("00000ee2-0000-1000-8000-00805f9b34fb")), dataService)
    }

    /**
     * Runs once per service. Each call stores that service's characteristics, and the check at the
     * end passes only after the last of the four has stored its set.
     */
    override fun peripheralDidDiscoverCharacteristicsFor(peripheral: CBPeripheral, service: CBService, error: Error?) {
        val characteristics = service.characteristics
        // An error on any one service fails the whole connection.
        if (characteristics == null || error != null) {
            connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
            takeConnectCompletion()?.run {
                disconnect {}
                this(false)
            }
            return
        }
        // A required characteristic missing from any service fails the connection, even if other
        // services were already stored.
        if (service.uuid == CBUUID("180a")) {
            val modelNumberStringCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("2a24") }
            val hardwareRevisionStringCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("2a27") }
            val softwareRevisionStringCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("2a28") }
            val manufacturerNameStringCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("2a29") }
            if (modelNumberStringCharacteristic == null || hardwareRevisionStringCharacteristic == null || softwareRevisionStringCharacteristic == null || manufacturerNameStringCharacteristic == null) {
                connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
                takeConnectCompletion()?.run {
                    disconnect {}
                    this(false)
                }
                return
            }
            this.modelNumberStringCharacteristic = modelNumberStringCharacteristic
            this.hardwareRevisionStringCharacteristic = hardwareRevisionStringCharacteristic
            this.softwareRevisionStringCharacteristic = softwareRevisionStringCharacteristic
            this.manufacturerNameStringCharacteristic = manufacturerNameStringCharacteristic
        } else if (service.uuid == CBUUID("180f")) {
            val batteryLevelCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("2a19") }
            if (batteryLevelCharacteristic == null) {
                connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
                takeConnectCompletion()?.run {
                    disconnect {}
                    this(false)
                }
                return
            }
            this.batteryLevelCharacteristic = batteryLevelCharacteristic
        } else if (service.uuid == CBUUID("00000fff-0000-1000-8000-00805f9b34fb")) {
            val uartParamCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("00000ff1-0000-1000-8000-00805f9b34fb") }
            val passkeyCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("00000ff2-0000-1000-8000-00805f9b34fb") }
            val advertisingIntervalCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("00000ff3-0000-1000-8000-00805f9b34fb") }
            val factoryResetCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("00000ff4-0000-1000-8000-00805f9b34fb") }
            if (uartParamCharacteristic == null || passkeyCharacteristic == null || advertisingIntervalCharacteristic == null || factoryResetCharacteristic == null) {
                connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
                takeConnectCompletion()?.run {
                    disconnect {}
                    this(false)
                }
                return
            }
            this.uartParamCharacteristic = uartParamCharacteristic
            this.passkeyCharacteristic = passkeyCharacteristic
            this.advertisingIntervalCharacteristic = advertisingIntervalCharacteristic
            this.factoryResetCharacteristic = factoryResetCharacteristic
        } else if (service.uuid == CBUUID("00000eee-0000-1000-8000-00805f9b34fb")) {
            val dataReadCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("00000ee1-0000-1000-8000-00805f9b34fb") }
            val dataWriteCharacteristic = characteristics.firstOrNull { it.uuid == CBUUID("00000ee2-0000-1000-8000-00805f9b34fb") }
            if (dataReadCharacteristic == null || dataWriteCharacteristic == null) {
                connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
                takeConnectCompletion()?.run {
                    disconnect {}
                    this(false)
                }
                return
            }
            this.dataReadCharacteristic = dataReadCharacteristic
            this.dataWriteCharacteristic = dataWriteCharacteristic
        }
        // Connection is complete only once all required characteristics are known
        if (batteryLevelCharacteristic == null || uartParamCharacteristic == null || passkeyCharacteristic == null || advertisingIntervalCharacteristic == null
            || factoryResetCharacteristic == null || dataReadCharacteristic == null || dataWriteCharacteristic == null
            || modelNumberStringCharacteristic == null || hardwareRevisionStringCharacteristic == null || softwareRevisionStringCharacteristic == null
            || manufacturerNameStringCharacteristic == null) {
            // Not yet complete, for example when only the battery service has answered. The
            // attempt waits for the remaining callbacks or the timer.
            return
        }
        // Disarms the timer before reporting success, so a later timeout finds the slot empty
        // either way.
        connectionTimeoutSource.schedule(DispatchTime.distantFuture, DispatchTimeInterval.MILLISECONDS(0))
        takeConnectCompletion()?.run {
            this(true)
        }
    }

    /**
     * When start and stop requests are both pending, the start is reported first and the stop
     * waits for another callback.
     */
    override fun peripheralDidUpdateNotificationStateFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) {
        if (characteristic == batteryLevelCharacteristic) {
            if (error != null) {
                // A failed start drops the handler because monitoring never began. A failed stop
                // keeps it.
                if (startMonitoringBatteryLevelCompletion != null) {
                    monitorBatteryLevelCompletion = null
                }
            } else {
                // The stop block returns Unit, so the read runs only when no stop is pending, that
                // is, after a successful start.
                stopMonitoringBatteryLevelCompletion?.run { monitorBatteryLevelCompletion = null } ?: run { peripheral.readValue(characteristic) }
            }
            startMonitoringBatteryLevelCompletion?.run {
                startMonitoringBatteryLevelCompletion = null
                this(error == null)
            } ?: run {
                stopMonitoringBatteryLevelCompletion?.run {
                    stopMonitoringBatteryLevelCompletion = null
                    this(error == null)
                }
            }
        } else if (characteristic == dataReadCharacteristic) {
            // Same rules as the battery branch, but without the follow-up read.
            if (error != null) {
                if (startMonitoringDataCompletion != null) {
                    monitorDataCompletion = null
                }
            } else {
                stopMonitoringDataCompletion?.run { monitorDataCompletion = null }
            }
            startMonitoringDataCompletion?.run {
                startMonitoringDataCompletion = null
                this(error == null)
            } ?: run {
                stopMonitoringDataCompletion?.run {
                    stopMonitoringDataCompletion = null
                    this(error == null)
                }
            }
        }
    }

    /**
     * Handles replies to explicit reads and notified values alike. Characteristics are matched by
     * identity against the stored fields.
     */
    override fun peripheralDidUpdateValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, value: Data?, error: Error?) {
        if (characteristic === modelNumberStringCharacteristic) {
            // Any error or missing value gives null; otherwise the raw bytes are decoded as UTF-8.
            val data = if (value != null && error == null) value.map { it.toByte() }.toByteArray().toString(Charsets.UTF_8) else null
            readModelNumberCompletion?.run {
                readModelNumberCompletion = null
                this(data)
            }
        } else if (characteristic === hardwareRevisionStringCharacteristic) {
            val data = if (value != null && error == null) value.map { it.toByte() }.toByteArray().toString(Charsets.UTF_8) else null
            readHardwareRevisionCompletion?.run {
                readHardwareRevisionCompletion = null
                this(data)
            }
        } else if (characteristic === softwareRevisionStringCharacteristic) {
            val data = if (value != null && error == null) value.map { it.toByte() }.toByteArray().toString(Charsets.UTF_8) else null
            readSoftwareRevisionCompletion?.run {
                readSoftwareRevisionCompletion = null
                this(data)
            }
        } else if (characteristic === manufacturerNameStringCharacteristic) {
            val data = if (value != null && error == null) value.map { it.toByte() }.toByteArray().toString(Charsets.UTF_8) else null
            readManufacturerNameCompletion?.run {
                readManufacturerNameCompletion = null
                this(data)
            }
        } else if (characteristic === uartParamCharacteristic) {
            // Decoding is the inverse of `writeUARTParam`. For example, 0x2C 0x01 0x01 0x00 0x06
            // becomes timeout 300, ONE, NONE, B115200.
            var uartParam: UARTParam? = null
            // Any length other than five bytes leaves the result null.
            if (value != null && value.size == 5 && error == null) {
                val data = value.map { it.toByte() }.toByteArray()
                // Masking with 0xff undoes Kotlin's signed `Byte`, so a byte of 0xFF becomes 255
                // rather than -1.
                val baudRate = UARTParam.BaudRate.fromInt(data[4].toInt().and(0xff))
                val parity = UARTParam.Parity.fromInt(data[3].toInt().and(0xff))
                val stopBits = UARTParam.StopBits.fromInt(data[2].toInt().and(0xff))
                if (baudRate != null && parity != null && stopBits != null) {
                    // The low byte comes first: byte 0 = 0x2C and byte 1 = 0x01 give 0x012C = 300.
                    val timeout = data[1].toInt().and(0xff).shl(8).or(data[0].toInt().and(0xff))
                    uartParam = UARTParam(baudRate, parity, stopBits, timeout)
                }
            }
            readUARTParamCompletion?.run {
                readUARTParamCompletion = null
                this(uartParam)
            }
        } else if (characteristic === advertisingIntervalCharacteristic) {
            // A reply that is not exactly one byte, or holds a code outside 1 to 9, yields null.
            val advertisingInterval = if (value == null || value.size != 1 || error != null) {
                null
            } else {
                AdvertisingInterval.fromInt(value.map { it.toByte() }.toByteArray()[0].toInt().and(0xff))
            }
            readAdvertisingIntervalCompletion?.run {
                readAdvertisingIntervalCompletion = null
                this(advertisingInterval)
            }
        } else if (characteristic === batteryLevelCharacteristic) {
            // Masked to the range 0 to 255, so 0xC8 gives 200 rather than -56.
            val batteryLevel = if (value == null || value.size != 1 || error != null) null else value.map { it.toByte() }.toByteArray()[0].toInt().and(0xff)
            readBatteryLevelCompletion?.run {
                readBatteryLevelCompletion = null
                this(batteryLevel)
            } ?: run {
                // With no one-shot read pending, the value goes to the monitoring handler if one
                // is set. That handler is not cleared.
                monitorBatteryLevelCompletion?.run { this(batteryLevel) }
            }
        } else if (characteristic === dataReadCharacteristic) {
            // An empty payload is passed on as null rather than as empty data.
            val data = if (value == null || value.isEmpty() || error != null) null else value
            readDataCompletion?.run {
                readDataCompletion = null
                this(data)
            } ?: run {
                monitorDataCompletion?.run { this(data) }
            }
        }
    }

    /**
     * Each acknowledgement goes to the write slot for that characteristic. A completion gets true
     * only when the write finished without an error.
     */
    override fun peripheralDidWriteValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, error: Error?) {
        if (characteristic === uartParamCharacteristic) {
            writeUARTParamCompletion?.run {
                writeUARTParamCompletion = null
                this(error == null)
            }
        } else if (characteristic === passkeyCharacteristic) {
            writePasskeyCompletion?.run {
                writePasskeyCompletion = null
                this(error == null)
            }
        } else if (characteristic === advertisingIntervalCharacteristic) {
            writeAdvertisingIntervalCompletion?.run {
                writeAdvertisingIntervalCompletion = null
                this(error == null)
            }
        } else if (characteristic === factoryResetCharacteristic) {
            writeFactoryResetCompletion?.run {
                writeFactoryResetCompletion = null
                this(error == null)
            }
        } else if (characteristic === dataWriteCharacteristic) {
            writeDataCompletion?.run {
                writeDataCompletion = null
                this(error == null)
            }
        }
    }
}
