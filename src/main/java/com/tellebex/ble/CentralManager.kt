package com.tellebex.ble

import com.tellebex.fusion.corebluetooth.CBCentralManager
import com.tellebex.fusion.corebluetooth.CBCentralManagerDelegate
import com.tellebex.fusion.corebluetooth.CBCharacteristic
import com.tellebex.fusion.corebluetooth.CBCharacteristicWriteType
import com.tellebex.fusion.corebluetooth.CBPeripheral
import com.tellebex.fusion.corebluetooth.CBPeripheralDelegate
import com.tellebex.fusion.corebluetooth.CBService
import com.tellebex.fusion.corebluetooth.CBUUID
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.foundation.Data
import com.tellebex.fusion.foundation.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * The Bluetooth LE central of the Java Modbus master (MbusBleRtuMasterProtocol): fusion's
 * CBCentralManager behind listeners. It talks to the PL485 adapter's data service: frames are
 * written to its write characteristic and notifications of its read characteristic are passed on.
 * Each write packet is one status byte (1 when more packets of the frame follow, 0 for the last)
 * and up to 19 frame bytes; received packets keep their status byte. Listeners are called on the
 * manager's own queue.
 */
class CentralManager : CBCentralManagerDelegate, CBPeripheralDelegate {
    enum class State { UNKNOWN, RESETTING, UNSUPPORTED, UNAUTHORIZED, POWERED_OFF, POWERED_ON }

    enum class ConnectionState { CONNECTED, DISCONNECTED, FAILED }

    interface OnStateUpdatedListener {
        fun onStateUpdated(state: State)
    }

    interface OnConnectionStateUpdatedListener {
        fun onConnectionStateUpdated(peripheralIdentifier: java.util.UUID, state: ConnectionState)
    }

    interface OnDataReadListener {
        fun onDataRead(peripheralIdentifier: java.util.UUID, data: ByteArray)
    }

    @JvmField
    var onStateUpdatedListener: OnStateUpdatedListener? = null

    @JvmField
    var onConnectionStateUpdatedListener: OnConnectionStateUpdatedListener? = null

    @JvmField
    var onDataReadListener: OnDataReadListener? = null

    private val queue = DispatchQueue("CentralManagerQueue")
    private var central: CBCentralManager? = null
    private val peripherals = ConcurrentHashMap<java.util.UUID, CBPeripheral>()
    private val readCharacteristics = ConcurrentHashMap<java.util.UUID, CBCharacteristic>()
    private val writeCharacteristics = ConcurrentHashMap<java.util.UUID, CBCharacteristic>()

    /**
     * Starts the central; the state listener hears the adapter's state next.
     */
    fun create() {
        central = CBCentralManager(this, queue)
    }

    /**
     * Disconnects and stops the central.
     */
    fun destroy() {
        central?.destroy()
        central = null
        peripherals.clear()
        readCharacteristics.clear()
        writeCharacteristics.clear()
    }

    /**
     * The identifier of the peripheral named by its identifier string (as the Bluetooth device
     * list keeps it), or null when the string is no identifier or the adapter has no such device.
     */
    fun getPeripheral(identifier: String): java.util.UUID? {
        val uuid = UUID.fromUUIDString(identifier) ?: return null
        val peripheral = central?.retrievePeripherals(arrayOf(uuid))?.firstOrNull() ?: return null
        val peripheralIdentifier = javaIdentifier(peripheral)
        peripherals[peripheralIdentifier] = peripheral
        return peripheralIdentifier
    }

    /**
     * Connects and finds the data characteristics; the connection listener then hears CONNECTED,
     * or FAILED.
     */
    fun connect(peripheralIdentifier: java.util.UUID) {
        val central = this.central
        val peripheral = peripherals[peripheralIdentifier]
        if (central == null || peripheral == null) {
            queue.async { connectionStateUpdated(peripheralIdentifier, ConnectionState.FAILED) }
            return
        }
        peripheral.delegate = this
        central.connect(peripheral)
    }

    fun startMonitoringData(peripheralIdentifier: java.util.UUID) {
        val peripheral = peripherals[peripheralIdentifier] ?: return
        val characteristic = readCharacteristics[peripheralIdentifier] ?: return
        peripheral.setNotifyValue(true, characteristic)
    }

    /**
     * Writes one frame as packets of a status byte and at most 19 frame bytes, e.g. 45 bytes as
     * 19, 19 and 7 with status bytes 1, 1 and 0. Nothing is written before CONNECTED.
     */
    fun writeData(peripheralIdentifier: java.util.UUID, data: ByteArray) {
        val peripheral = peripherals[peripheralIdentifier] ?: return
        val characteristic = writeCharacteristics[peripheralIdentifier] ?: return
        val chunks = data.asUByteArray().toList().chunked(PACKET_DATA_LENGTH)
        chunks.forEachIndexed { index, chunk ->
            val status: UByte = if (index < chunks.size - 1) 1u else 0u
            peripheral.writeValue(Data(listOf(status) + chunk), characteristic, CBCharacteristicWriteType.WITH_RESPONSE)
        }
    }

    private fun javaIdentifier(peripheral: CBPeripheral) = java.util.UUID.fromString(peripheral.identifier.uuidString)

    private fun connectionStateUpdated(peripheralIdentifier: java.util.UUID, state: ConnectionState) {
        onConnectionStateUpdatedListener?.onConnectionStateUpdated(peripheralIdentifier, state)
    }

    private fun failed(peripheral: CBPeripheral) {
        central?.cancelPeripheralConnection(peripheral)
        connectionStateUpdated(javaIdentifier(peripheral), ConnectionState.FAILED)
    }

    override fun centralManagerDidUpdateState(central: CBCentralManager) {
        onStateUpdatedListener?.onStateUpdated(State.valueOf(central.state.name))
    }

    override fun centralManagerDidConnect(central: CBCentralManager, peripheral: CBPeripheral) {
        peripheral.discoverServices(arrayOf(DATA_SERVICE))
    }

    override fun centralManagerDidFailToConnect(central: CBCentralManager, peripheral: CBPeripheral, error: Error?) {
        connectionStateUpdated(javaIdentifier(peripheral), ConnectionState.FAILED)
    }

    override fun centralManagerDidDisconnectPeripheral(central: CBCentralManager, peripheral: CBPeripheral, error: Error?) {
        val peripheralIdentifier = javaIdentifier(peripheral)
        readCharacteristics.remove(peripheralIdentifier)
        writeCharacteristics.remove(peripheralIdentifier)
        connectionStateUpdated(peripheralIdentifier, ConnectionState.DISCONNECTED)
    }

    override fun peripheralDidDiscoverServices(peripheral: CBPeripheral, error: Error?) {
        val service = peripheral.services?.firstOrNull { it.uuid == DATA_SERVICE }
        if (error != null || service == null) {
            failed(peripheral)
            return
        }
        peripheral.discoverCharacteristics(arrayOf(DATA_READ, DATA_WRITE), service)
    }

    override fun peripheralDidDiscoverCharacteristicsFor(peripheral: CBPeripheral, service: CBService, error: Error?) {
        val read = service.characteristics?.firstOrNull { it.uuid == DATA_READ }
        val write = service.characteristics?.firstOrNull { it.uuid == DATA_WRITE }
        if (error != null || read == null || write == null) {
            failed(peripheral)
            return
        }
        val peripheralIdentifier = javaIdentifier(peripheral)
        readCharacteristics[peripheralIdentifier] = read
        writeCharacteristics[peripheralIdentifier] = write
        connectionStateUpdated(peripheralIdentifier, ConnectionState.CONNECTED)
    }

    override fun peripheralDidUpdateValueFor(peripheral: CBPeripheral, characteristic: CBCharacteristic, value: Data?, error: Error?) {
        if (error != null || value == null || characteristic.uuid != DATA_READ) return
        onDataReadListener?.onDataRead(javaIdentifier(peripheral), value.toByteArray())
    }

    companion object {
        private const val PACKET_DATA_LENGTH = 19
        private val DATA_SERVICE = CBUUID("00000eee-0000-1000-8000-00805f9b34fb")
        private val DATA_READ = CBUUID("00000ee1-0000-1000-8000-00805f9b34fb")
        private val DATA_WRITE = CBUUID("00000ee2-0000-1000-8000-00805f9b34fb")
    }
}
