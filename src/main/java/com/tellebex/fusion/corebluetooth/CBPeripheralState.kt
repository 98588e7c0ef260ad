package com.tellebex.fusion.corebluetooth

/**
 * The connection state of a peripheral.
 */
enum class CBPeripheralState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
}
