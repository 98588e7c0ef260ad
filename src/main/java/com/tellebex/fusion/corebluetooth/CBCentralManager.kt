package com.tellebex.fusion.corebluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.tellebex.fusion.Module
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.DispatchTime
import com.tellebex.fusion.dispatch.DispatchTimeInterval
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.MutableData
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.UUID
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Main class used to scan for new peripherals and connect.
 *
 *  Represents an application's active connections, and use of the iOS adapters' hardware.
 */
class CBCentralManager: CBManager {
    enum class CBConnectionEvent {
        PEER_DISCONNECTED,
        PEER_CONNECTED
    }

    enum class CBConnectionEventMatchingOption {
        PERIPHERAL_UUIDS,
        SERVICE_UUIDS
    }

    enum class Feature {
        EXTENDED_SCAN_AND_CONNECT
    }

    /**
     * Create the event listener and apply delegate if possible.
     */
    constructor(delegate: CBCentralManagerDelegate?, queue: DispatchQueue? = null, options: Map<String, Any>? = null) {
        // The broadcast receiver is registered through Module.context, so Module.context must be
        // non-null before construction. destroy() must be called to unregister the receivers.
        this.delegate = delegate
        this.queue = queue
        this.options = options

        // Register bluetooth state change listener.
        Module.context!!.registerReceiver(broadcastReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        Module.context!!.registerReceiver(bondStateReceiver, IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED))

        // If bluetooth low energy is available in the device.
        if (Module.context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Try and get a reference to the adapter.
            val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

            // If we were able to get the Android BLE adapter.
            if (bluetoothAdapter != null) {
                // Assigned local reference.
                this.bluetoothAdapter = bluetoothAdapter

                // If bluetooth is on.
                if (bluetoothAdapter.isEnabled) {
                    // Update our state.
                    state = CBManagerState.POWERED_ON

                    // Dispatch the delegate callback.
                    queueOrMain.async {
                        // The initial state is always delivered asynchronously. A delegate
                        // assigned right after construction, on the same thread, still receives
                        // it.
                        this.delegate?.centralManagerDidUpdateState(this)
                    }
                // Otherwise bluetooth is off.
                } else {
                    // Update our state.
                    state = CBManagerState.POWERED_OFF

                    // Dispatch the delegate callback.
                    queueOrMain.async {
                        // Bluetooth being switched off does not count as UNSUPPORTED. The
                        // broadcast receiver will report POWERED_ON later.
                        this.delegate?.centralManagerDidUpdateState(this)
                    }
                }
            // Otherwise we couldn't communicate with the adapter apparently.
            } else {
                // Update our state.
                state = CBManagerState.UNSUPPORTED

                // Dispatch the delegate callback.
                queueOrMain.async {
                    // There is no adapter, so scanning and connecting fall through to their
                    // no-adapter branches.
                    this.delegate?.centralManagerDidUpdateState(this)
                }
            }
        // Otherwise bluetooth low energy is not available, so let the world know.
        } else {
            // Update our state.
            state = CBManagerState.UNSUPPORTED

            // Dispatch the delegate callback.
            queueOrMain.async {
                // This state is not changed later unless the broadcast receiver sees STATE_ON or
                // STATE_OFF.
                this.delegate?.centralManagerDidUpdateState(this)
            }
        }
    }

    constructor(delegate: CBCentralManagerDelegate?, queue: DispatchQueue?): this(delegate, queue, null)

    /**
     * With no delegate and no queue, callbacks are dispatched on the main queue and dropped.
     */
    constructor(): this(null, null)

    /**
     * Stored bluetooth communication device.
     */
    private var bluetoothAdapter: BluetoothAdapter? = null

    /**
     * Whether the scanner is currently scanning.
     */
    var isScanning = false
        /**
         * Only scanForPeripherals and stopScan change this flag.
         */
        private set

    /**
     * Cleanup.
     */
    fun destroy() {
        // Cancel the peripheral connecction.
        peripheral?.also { cancelPeripheralConnection(it) }

        // Unregister watchers.
        Module.context!!.unregisterReceiver(broadcastReceiver)
        Module.context!!.unregisterReceiver(bondStateReceiver)
    }

    /**
     * Get the queue that we should dispatch a call back on.
     */
    internal val queueOrMain: DispatchQueue
        get() = queue ?: DispatchQueue.main

    /**
     * Stores given queue for later base.
     */
    private val queue: DispatchQueue?

    /**
     * Options given on creation.
     */
    private val options: Map<String, Any>?

    var delegate: CBCentralManagerDelegate? = null

    /**
     * Static function to check if features are supported.
     */
    companion object {
        /**
         * The given set is not inspected, so every feature reports as unsupported.
         */
        fun supports(features: Set<Feature>): Boolean {
            return false
        }
    }

    /**
     * Service UUIDs that a scan result must advertise at least one of, when not null or empty.
     */
    @Volatile
    private var scanServiceUUIDs: Array<CBUUID>? = null

    /**
     * Set while a connection waits for bonding to finish before it is reported.
     */
    @Volatile
    private var awaitingBond = false

    private val scanCallback = object: ScanCallback() {
        // The identifier is built from the 48-bit MAC address, placed in the last 12 hex digits of
        // an otherwise zero UUID. For example, AA:BB:CC:DD:EE:FF becomes
        // 00000000-0000-0000-0000-AABBCCDDEEFF. A result whose UUID does not parse is dropped
        // without a delegate call.
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            // Ensure the result is not null.
            result?.also {
                // Drop advertisers that offer none of the requested services.
                scanServiceUUIDs?.takeIf { it.isNotEmpty() }?.also { filter ->
                    val advertised = result.scanRecord?.serviceUuids?.map { CBUUID(UUID(it.uuid)) } ?: listOf()
                    if (advertised.none { it in filter }) return
                }

                // Build the UUID from the address, nothing is reported without it.
                val cbPeripheral = UUID.fromUUIDString("00000000-0000-0000-0000-" + result.device.address.split(":").joinToString(""))?.let {
                    // Return our peripheral.
                    CBPeripheral(it, this@CBCentralManager)
                } ?: return

                // Store name if available.
                result.device.name?.also {
                    cbPeripheral.name = it
                }

                // Prepare for advertisement data.
                val advertisementData = mutableMapOf<String, Any>()

                // Store local name.
                result.scanRecord?.also {
                    it.deviceName?.also {
                        advertisementData["CBAdvertisementDataLocalNameKey"] = it
                    }
                }

                // Compile manufacturer data.
                result.scanRecord?.also {
                    // Each entry becomes a 2-byte little-endian company id followed by its
                    // payload, and all entries are concatenated in SparseArray order. For example,
                    // id 0x1234 with payload 01 02 becomes 34 12 01 02. The id is narrowed with
                    // toShort(), so only its low 16 bits are kept.
                    it.manufacturerSpecificData?.also {
                        // Store manufacturer data.
                        val manufacturerData = MutableData()

                        // Loop through all the specific data identifiers.
                        repeat(it.size()) { index ->
                            // Get the key.
                            val id = it.keyAt(index).toShort()

                            // Get the data.
                            val data = it.valueAt(index)

                            // Join into a byte buffer.
                            manufacturerData.append(ByteBuffer.allocate(data.size + 2).run {
                                // Android is little endian.
                                order(ByteOrder.LITTLE_ENDIAN)

                                // Put the id.
                                putShort(id)

                                // Put the data.
                                put(data)

                                // Get the java bytes.
                                array()
                            // Copy the bytes to not return mutable data.
                            }.copyOf().asUByteArray().toTypedArray())
                        }

                        // Assign.
                        advertisementData["CBAdvertisementDataManufacturerDataKey"] = manufacturerData
                    }
                }

                // Service data is not stored.
                result.scanRecord?.serviceData?.also {
                }

                // Store service ids.
                result.scanRecord?.serviceUuids?.also {
                    // mapNotNull drops any service UUID that the library's UUID parser rejects.
                    advertisementData["CBAdvertisementDataServiceUUIDsKey"] = it.mapNotNull {
                        // Getting the UUID string from the parcel uuid.
                        it.uuid.toString()

                        // Parsing to a fusion UUID.
                        .let { UUID.fromUUIDString(it) }

                        // Make them CB UUID.
                        ?.let { CBUUID(it) }
                    }
                }

                // Store the power level.
                result.scanRecord?.txPowerLevel?.also {
                    advertisementData["CBAdvertisementDataTxPowerLevelKey"] = it
                }

                // Symantics differ for this value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    advertisementData["CBAdvertisementDataIsConnectable"] = NSNumber(it.isConnectable)
                } else {
                    // isConnectable only exists from API 26. Earlier versions always report the
                    // advertiser as connectable.
                    advertisementData["CBAdvertisementDataIsConnectable"] = NSNumber(true)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Store service solicitations.
                    result.scanRecord?.serviceSolicitationUuids?.also {
                        advertisementData["CBAdvertisementDataSolicitedServiceUUIDsKey"] = it.mapNotNull {
                            // Getting the UUID string from the parcel uuid.
                            it.uuid.toString()

                            // Parsing to a fusion UUID.
                            .let { UUID.fromUUIDString(it) }

                            // Make them CB UUID.
                            ?.let { CBUUID(it) }
                        }
                    }
                }


                // Dispatch the discovery callback.
                queueOrMain.async {
                    // RSSI is passed through unchanged, in dBm, as Android reports it.
                    delegate?.centralManagerDidDiscover(this@CBCentralManager, cbPeripheral, advertisementData, NSNumber(result.rssi))
                }
            }
        }
    }

    /**
     * Operate bluetooth GATT stuff on a busy queue.
     */
    private var gattQueue = DispatchQueue("CBCentralManager_BluetoothGattQueue")

    /**
     * Assigned when connected.
     */
    private var bluetoothGatt: BluetoothGatt? = null

    /**
     * Assigned when nearby.
     */
    internal var peripheral: CBPeripheral? = null

    /**
     * Whether the command queue is operating on a command.
     */
    var commandQueueBusy = false

    /**
     * UUID of the client characteristic configuration descriptor.
     */
    val clientCharacteristicConfiguration_LONG = "00002902-0000-1000-8000-00805f9b34fb"

    /**
     * Task queue that completes one thing at a time, and in order. Prevents blocking calls from internally overwriting one another.
     */
    val commandQueue = ConcurrentLinkedDeque<() -> Unit>()

    /**
     * Continue to the next command.
     */
    @Synchronized
    private fun nextCommand() {
        // Don't do anything if we have a queue busy.
        if (commandQueueBusy) {
            // Only one GATT operation runs at a time. The flag stays set until completedCommand()
            // clears it, so a command that never completes holds up every command queued behind
            // it.
            return
        }

        // If we've disconnected.
        if (bluetoothGatt == null) {
            // Kill our commands.
            commandQueue.clear()

            // Drop the bool.
            commandQueueBusy = false

            // Early exit
            return
        }

        // If we have commands to work on.
        if (!commandQueue.isEmpty()) {
            // Get the next command.
            val command = commandQueue.peek()

            // Flip the bool so we don't do this again.
            commandQueueBusy = true

            // Run on another thread to release the current thread.
            gattQueue.async {
                // The command is only peeked, not removed, so it stays at the head of the deque
                // while it runs. completedCommand() polls it off afterwards. Every command must
                // therefore lead to exactly one completedCommand() call, either from its GATT
                // callback or from its own failure branch.
                command()
            }
        }
    }

    /**
     * Hand off to the command queue and issue the next command, whatever it may be.
     */
    @Synchronized
    internal fun completedCommand() {
        // Drop the flag.
        commandQueueBusy = false

        // Remove that command.
        commandQueue.poll()

        // Do the next command.
        nextCommand()
    }

    /**
     * Handles Android bluetooth communication callbacks.
     */
    private val bluetoothGattCallback = object: BluetoothGattCallback() {

        override fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
            // Ensure the event is for this device.
            if (gatt == bluetoothGatt) {
                // Act based on connection state.
                when (newState) {
                    // Status updated.
                    BluetoothProfile.STATE_CONNECTED -> {
                        // Watch the bond state before continuing.
                        when (gatt!!.device.bondState) {
                            // While the bond state is BOND_BONDING, no connect callback is
                            // dispatched from here.
                            BluetoothDevice.BOND_BONDING -> {
                                // The bond state receiver reports the connection once bonding ends.
                                awaitingBond = true
                            }
                            BluetoothDevice.BOND_BONDED, BluetoothDevice.BOND_NONE -> {
                                // The device is bonded or not bonding at all.
                                peripheral?.also { communicationDevice ->
                                    // If we're below the version on which to patch.
                                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                                        // Delay the connection dispatch.
                                        queueOrMain.asyncAfter(DispatchTime.now().plus(DispatchTimeInterval.MILLISECONDS(1000L))) {
                                            // On API 24 and below, the delegate hears about the
                                            // connection 1000 ms after the stack reports it. Later
                                            // versions dispatch it immediately.
                                            delegate?.centralManagerDidConnect(this@CBCentralManager, communicationDevice)
                                        }
                                    // Otherwise dispatch right away.
                                    } else {
                                        // Send it.
                                        queueOrMain.async {
                                            delegate?.centralManagerDidConnect(this@CBCentralManager, communicationDevice)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // State updated.
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        // Release the handle and drop any pending commands.
                        bluetoothGatt = null
                        gatt?.close()
                        awaitingBond = false
                        synchronized(this@CBCentralManager) {
                            commandQueue.clear()
                            commandQueueBusy = false
                        }

                        // There was an error.
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            // Dispatch the error if possible.
                            peripheral?.also { communicationDevice ->
                                queueOrMain.async {
                                    delegate?.centralManagerDidDisconnectPeripheral(this@CBCentralManager, communicationDevice, Error())
                                }
                            }
                        // Successful disconnect.
                        } else {
                            // Dispatch successful disconnect if possible.
                            peripheral?.also { communicationDevice ->
                                queueOrMain.async {
                                    delegate?.centralManagerDidDisconnectPeripheral(this@CBCentralManager, communicationDevice, null)
                                }
                            }
                        }
                    }
                }
            }
        }

        // Starts at zero permits, so a wait blocks until the semaphore is signalled.
        val characteristicChangedSemaphore = DispatchSemaphore(0)

        // Notifications are not queued commands, so completedCommand() is never called here.
        override fun onCharacteristicChanged(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?) {
            // Ensure the thing didn't change without our knowledge.
            if (gatt == bluetoothGatt) {
                // We are for sure connected if we're getting characteristic changes.
                peripheral?.also {
                    // Get the peripheral.
                    val peripheral = it

                    // Lets grab the characteristic.
                    characteristic?.also { characteristic ->
                        // Compile the data.
                        val data = Data(characteristic.value.copyOf().asUByteArray())

                        // Get the characteristic.
                        peripheral.services?.firstOrNull { it.uuid == CBUUID(UUID(characteristic.service.uuid)) }
                            ?.characteristics?.firstOrNull { it.uuid == CBUUID(UUID(characteristic.uuid)) }?.also { characteristic ->
                                // Just go to the delegate.
                                queueOrMain.async {
                                    // The wrapper's value is set on the delegate queue right
                                    // before the callback. The delegate therefore sees the value
                                    // that matches this notification.
                                    characteristic.value = data
                                    peripheral.delegate?.peripheralDidUpdateValueFor(peripheral, characteristic, null)
                                }
                            }
                    }
                }
            }
        }

        // The bytes are copied before completedCommand() releases the queue. Once released, the
        // next queued command may run on the GATT queue and reuse the same native characteristic.
        override fun onCharacteristicRead(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            // Ensure the thing didn't change without our knowledge.
            if (gatt == bluetoothGatt) {
                // Lets grab the characteristic.
                characteristic?.also { characteristic ->
                    // Compile the data.
                    val data = Data(characteristic.value.copyOf().asUByteArray())

                    // Complete the command.
                    completedCommand()

                    // We are for sure connected if we're getting characteristic changes.
                    peripheral?.also {
                        // Get the peripheral.
                        val peripheral = it

                        // Get the characteristic.
                        peripheral.services?.firstOrNull { it.uuid == CBUUID(UUID(characteristic.service.uuid)) }
                                ?.characteristics?.firstOrNull { it.uuid == CBUUID(UUID(characteristic.uuid)) }?.also { characteristic ->
                            // Just go to the delegate.
                            queueOrMain.async {
                                characteristic.value = data
                                peripheral.delegate?.peripheralDidUpdateValueFor(peripheral, characteristic, if (status != BluetoothGatt.GATT_SUCCESS) Error() else null)
                            }
                        }
                    }
                }
            }
        }


        // The value is copied before completedCommand() for the same reason. The next queued write
        // may overwrite the native characteristic's value as soon as the queue is released.
        override fun onCharacteristicWrite(gatt: BluetoothGatt?, characteristic: BluetoothGattCharacteristic?, status: Int) {
            // Ensure the thing didn't change without our knowledge.
            if (gatt == bluetoothGatt) {
                // Lets grab the characteristic.
                characteristic?.also { characteristic ->
                    // Compile the data.
                    val data = Data(characteristic.value.copyOf().asUByteArray())

                    // The copied bytes are logged at debug level under the "bluetooth" tag.
                    Log.d("bluetooth", "onCharacteristicWrite: $data")

                    // Complete the command.
                    completedCommand()

                    // We are for sure connected if we're getting characteristic changes.
                    peripheral?.also {
                        // Get the peripheral.
                        val peripheral = it

                        // Get the characteristic.
                        peripheral.services?.firstOrNull { it.uuid == CBUUID(UUID(characteristic.service.uuid)) }
                            ?.characteristics?.firstOrNull { it.uuid == CBUUID(UUID(characteristic.uuid)) }?.also { characteristic ->
                                // Just go to the delegate.
                                queueOrMain.async {
                                    // Unlike the read path, the wrapper's value is left unchanged
                                    // on a write callback.
                                    peripheral.delegate?.peripheralDidWriteValueFor(peripheral, characteristic, if (status != BluetoothGatt.GATT_SUCCESS) Error() else null)
                                }
                            }
                    }
                }
            }
        }

        // The descriptor is looked up through its service and characteristic UUIDs. If any level
        // is missing from the peripheral's wrappers, the command still completes but the delegate
        // is not called.
        override fun onDescriptorRead(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            // Ensure the thing didn't change without our knowledge.
            if (gatt == bluetoothGatt) {
                // Lets grab the characteristic.
                descriptor?.also { descriptor ->
                    // Complete the command.
                    completedCommand()

                    // We are for sure connected if we're getting characteristic changes.
                    peripheral?.also {
                        // Get the peripheral.
                        val peripheral = it

                        // Get the characteristic.
                        peripheral.services?.firstOrNull { it.uuid == CBUUID(UUID(descriptor.characteristic.service.uuid)) }
                            ?.characteristics?.firstOrNull { it.uuid == CBUUID(UUID(descriptor.characteristic.uuid)) }
                            ?.descriptors?.firstOrNull { it.uuid == CBUUID(UUID(descriptor.uuid)) }?.also { descriptor ->
                                // Just go to the delegate.
                                queueOrMain.async {
                                    peripheral.delegate?.peripheralDidUpdateValueFor(peripheral, descriptor, if (status != BluetoothGatt.GATT_SUCCESS) Error() else null)
                                }
                            }
                    }
                }
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt?, descriptor: BluetoothGattDescriptor?, status: Int) {
            // Ensure the thing didn't change without our knowledge.
            if (gatt == bluetoothGatt) {
                // Lets grab the characteristic.
                descriptor?.also { descriptor ->
                    // Complete the command.
                    completedCommand()

                    // We are for sure connected if we're getting characteristic changes.
                    peripheral?.also {
                        // Get the peripheral.
                        val peripheral = it

                        // Get the characteristic.
                        peripheral.services?.firstOrNull { it.uuid == CBUUID(UUID(descriptor.characteristic.service.uuid)) }
                            ?.characteristics?.firstOrNull { it.uuid == CBUUID(UUID(descriptor.characteristic.uuid)) }
                            ?.descriptors?.firstOrNull { it.uuid == CBUUID(UUID(descriptor.uuid)) }?.also { descriptor ->
                                // Just go to the delegate.
                                queueOrMain.async {
                                    peripheral.delegate?.peripheralDidWriteValueFor(peripheral, descriptor, if (status != BluetoothGatt.GATT_SUCCESS) Error() else null)
                                }
                            }
                    }
                }
            }
        }

        // The service list is replaced as a whole on every discovery. A failed status still
        // publishes whatever services the GATT currently holds, along with the Error.
        override fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
            // Ensure the event is for this device.
            if (gatt == bluetoothGatt) {
                // Compile the error.
                val error = if (status != BluetoothGatt.GATT_SUCCESS) { Error() } else { null }

                // Things must be ready.
                gatt?.also { gatt->
                    peripheral?.also {
                        // Collect all the services.
                        val services = gatt.services.map { service -> CBService(it, service) }

                        // Hang those on this device.
                        it.services = services.toTypedArray()

                        // Notify delegate.
                        queueOrMain.async {
                            // The delegate is read when the block runs on the delegate queue, not
                            // when it is queued.
                            it.delegate?.peripheralDidDiscoverServices(it, error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Listen for bluetooth changes.
     */
    private val broadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(p0: Context?, intent: Intent?) {
            intent?.also {
                // Watch for state changes intentionally.
                var notify = false

                // The new state.
                when (it.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                    // This is also known as "bluetooth is turned off".
                    BluetoothAdapter.STATE_OFF -> {
                        state = CBManagerState.POWERED_OFF
                        notify = true
                    }

                    BluetoothAdapter.STATE_ON -> {
                        state = CBManagerState.POWERED_ON
                        notify = true
                    }
                }

                // Intermediate adapter states, such as turning on or off, and intents without the
                // state extra do not change the state and send no callback.
                if (notify) {
                    // Notify the delegate of state change.
                    queueOrMain.async {
                        delegate?.centralManagerDidUpdateState(this@CBCentralManager)
                    }
                }
            }
        }
    }

    /**
     * Report a connection that was waiting for bonding to finish.
     */
    private val bondStateReceiver = object: BroadcastReceiver() {
        override fun onReceive(p0: Context?, intent: Intent?) {
            intent?.also {
                val device = it.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                val bondState = it.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR)
                if (awaitingBond && device != null && device == bluetoothGatt?.device &&
                    (bondState == BluetoothDevice.BOND_BONDED || bondState == BluetoothDevice.BOND_NONE)) {
                    awaitingBond = false
                    peripheral?.also { communicationDevice ->
                        queueOrMain.async {
                            delegate?.centralManagerDidConnect(this@CBCentralManager, communicationDevice)
                        }
                    }
                }
            }
        }
    }

    /**
     * Connect to a peripheral device.
     */
    fun connect(peripheral: CBPeripheral, options: Map<String, Any>? = null) {
        // If we can communicate with bluetooth in some way.
        if (bluetoothAdapter != null) {
            // Try to get the device from the address of the given peripheral.
            val device = bluetoothAdapter?.getRemoteDevice(peripheral.address)

            // If we were able to get that device.
            if (device != null) {
                // Assign the peripheral.
                this.peripheral = peripheral

                // Connect on the GATT queue.
                gattQueue.async {
                    // Release any earlier GATT client before replacing it.
                    bluetoothGatt?.close()

                    // The GATT handle is assigned on the GATT queue once connectGatt returns.
                    // Until then, reads, writes and notify requests see a null handle and report
                    // an Error to the peripheral delegate.
                    bluetoothGatt = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Connect and get the GATT reference.
                        device.connectGatt(Module.context, false, bluetoothGattCallback, BluetoothDevice.TRANSPORT_LE)

                    // Otherwise we're on an earlier version.
                    } else {
                        // Before API 23 no transport can be requested, so the stack picks one.
                        // With autoConnect false, this is a direct connection attempt.
                        @Suppress("DEPRECATION")
                        device.connectGatt(Module.context, false, bluetoothGattCallback)
                    }
                }

                // Early exist.
                return
            }
        }

        // Dispatch failed connection callback.
        queueOrMain.async {
            // The connect attempt fails with an Error when there is no adapter or no remote device
            // for the address.
            delegate?.centralManagerDidFailToConnect(this, peripheral, Error())
        }
    }

    /**
     * Disconnect from a peripheral.
     */
    fun cancelPeripheralConnection(peripheral: CBPeripheral) {
        // Run the command on the GATT queue.
        gattQueue.async {
            // If we have a device.
            bluetoothGatt?.also {
                // Disconnect.
                it.disconnect()
            }
        }
    }

    /**
     * Establish connections over a certain profile.
     */
    fun registerForConnectionEvents(options: Map<CBConnectionEventMatchingOption, Any>? = null) {
    }

    fun retrieveConnectedPeripherals(serviceUUIDs: Array<CBUUID>): Array<CBPeripheral> {
        return arrayOf()
    }

    /**
     * This reverses the scan mapping. The last 6 bytes of each identifier are taken as the MAC
     * address, so 00000000-0000-0000-0000-AABBCCDDEEFF looks up device AA:BB:CC:DD:EE:FF.
     */
    fun retrievePeripherals(identifiers: Array<UUID>): Array<CBPeripheral> {
        // Create an array that we'll slowly build up.
        var array = arrayOf<CBPeripheral>()

        // Loop through all the identifiers.
        identifiers.forEach {
            // Get the bytes to describe the mac address.
            val address = it.uuid.copyOfRange(it.uuid.size - 6, it.uuid.size).toByteArray()

            // Get the bluetooth device.
            val device = bluetoothAdapter?.getRemoteDevice(address)

            // If we could get it.
            if (device != null) {
                // Build the object.
                array += CBPeripheral(it, this)
            }
        }

        // Return the array.
        return array
    }

    /**
     * Start the scanning process.
     */
    fun scanForPeripherals(serviceUUIDs: Array<CBUUID>?, options: Map<String, Any>? = null) {
        // Stop before starting.
        if (isScanning) {
            // The same ScanCallback instance is reused. It is stopped first because Android
            // refuses to start a scan with a callback that is already scanning.
            stopScan()
        }

        // If we can scan
        if (bluetoothAdapter != null) {
            // Remember the services to filter on.
            scanServiceUUIDs = serviceUUIDs

            // Only if we could get the scanner.
            bluetoothAdapter?.bluetoothLeScanner?.startScan(scanCallback)
        }

        // We're good.
        isScanning = true
    }

    /**
     * Cancel the scanning process.
     */
    fun stopScan() {
        // Stop scan for devices.
        if (bluetoothAdapter != null) {
            // This uses the same callback instance that startScan registered, which Android needs
            // in order to stop the scan.
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
        }

        // Bool false.
        isScanning = false
    }

    internal fun discoverServicesForPeripheral(peripheral: CBPeripheral, serviceUUIDs: Array<CBUUID>?) {
        // Run the command on the GATT queue.
        gattQueue.async {
            // If we have a device.
            bluetoothGatt?.also {
                // Scan for services.
                it.discoverServices()
            }
        }
    }

    /**
     * No GATT request is made here. The characteristics are wrapped from the already discovered
     * native service, so the callback reports success every time.
     */
    internal fun discoverCharacteristicsForPeripheral(peripheral: CBPeripheral, characteristicUUIDs: Array<CBUUID>?, service: CBService) {
        // Wrap all the native characteristics.
        service.allCharacteristics = service.nativeService.characteristics.map {
            CBCharacteristic(service, it)
        }.toTypedArray()

        // Invoke callback.
        queueOrMain.async {
            peripheral.delegate?.peripheralDidDiscoverCharacteristicsFor(peripheral, service, null)
        }

        // Discover each characteristic decriptor.
        service.allCharacteristics?.forEach {
            // Descriptor callbacks are queued after the characteristic callback, so they reach the
            // delegate in that order.
            discoverDescriptorsForPeripheral(peripheral, it)
        }
    }

    internal fun discoverDescriptorsForPeripheral(peripheral: CBPeripheral, characteristic: CBCharacteristic) {
        // Wrap all the native descriptors.
        characteristic.descriptors = characteristic.nativeCharacteristic.descriptors.map {
            // Every call builds new descriptor wrappers, replacing any earlier ones.
            CBDescriptor(characteristic, it)
        }.toTypedArray()

        // Invoke callback.
        queueOrMain.async {
            peripheral.delegate?.peripheralDidDiscoverDescriptorsFor(peripheral, characteristic, null)
        }
    }

    internal fun readValueForPeripheral(peripheral: CBPeripheral, characteristic: CBCharacteristic) {
        // Retrieve our gatt device.
        val gatt = bluetoothGatt

        // If we couldn't connect.
        if (gatt == null) {
            // Send off the error.
            queueOrMain.async {
                // No command is queued when there is no GATT handle, so the Error reaches the
                // delegate without touching the queue.
                peripheral.delegate?.peripheralDidUpdateValueFor(peripheral, characteristic, Error())
            }

        // Otherwise we can try to read that value.
        } else {
            // Add the command and try to start the next one.
            if (commandQueue.add {
                    // This runs later on the GATT queue. onCharacteristicRead completes it, or the
                    // failure branch below does when the read cannot start.
                    // ConcurrentLinkedDeque is unbounded, so add() returns true and nextCommand()
                    // is reached on every call.
                    if (!gatt.readCharacteristic(characteristic.nativeCharacteristic)) {
                        // No onCharacteristicRead callback follows, so report and move on here.
                        queueOrMain.async {
                            peripheral.delegate?.peripheralDidUpdateValueFor(peripheral, characteristic, Error())
                        }
                        completedCommand()
                    }
                }) {
                // Do the next command.
                nextCommand()
            }
        }
    }

    internal fun writeValueForPeripheral(peripheral: CBPeripheral, data: Data, characteristic: CBCharacteristic, type: CBCharacteristicWriteType) {
        // Retrieve our gatt device.
        val gatt = bluetoothGatt

        // If we couldn't connect.
        if (gatt == null) {
            // Send off the error.
            queueOrMain.async {
                // No command is queued in this branch either.
                peripheral.delegate?.peripheralDidWriteValueFor(peripheral, characteristic, Error())
            }

            // Otherwise we can try to write that value.
        } else {
            // Add the command and try to start the next one.
            if (commandQueue.add {
                    // Pick the write type.
                    characteristic.nativeCharacteristic.writeType = if (type == CBCharacteristicWriteType.WITHOUT_RESPONSE) {
                        // A write without response still produces an onCharacteristicWrite
                        // callback on Android, and that callback completes the command.
                        BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    } else {
                        BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    }

                    // Hand the bytes over.
                    characteristic.nativeCharacteristic.value = data.toByteArray()

                    // Move on if the write could not be started.
                    if (!gatt.writeCharacteristic(characteristic.nativeCharacteristic)) {
                        // A write that fails to start produces no onCharacteristicWrite callback,
                        // so the failure is reported and the command completes here to keep the
                        // queue moving.
                        queueOrMain.async(WriteResultCallback(peripheral, characteristic))
                        completedCommand()
                    }
                }) {
                // Do the next command.
                nextCommand()
            }
        }
    }

    internal fun setNotifyValueForPeripheral(peripheral: CBPeripheral, enabled: Boolean, characteristic: CBCharacteristic) {
        // Retrieve our gatt device.
        val gatt = bluetoothGatt

        // If we couldn't connect.
        if (gatt == null) {
            // Send off the error.
            queueOrMain.async {
                // No command is queued in this branch either.
                peripheral.delegate?.peripheralDidUpdateNotificationStateFor(peripheral, characteristic, Error())
            }

        // Otherwise we can try to change the notifications.
        } else {
            // Add the command and try to start the next one. SetNotifyCall reports the new
            // notification state to the delegate, or the Error when it could not be set.
            if (commandQueue.add(SetNotifyCall(gatt, characteristic, this, peripheral))) {
                // Do the next command.
                nextCommand()
            }
        }
    }
}
