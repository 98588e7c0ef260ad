/*
 * Names the two write modes, each tagged with a constructor code.
 */
package com.tellebex.fusion.corebluetooth

@OptIn(ExperimentalUnsignedTypes::class)
enum class CBCharacteristicWriteType(value: UInt) {
    WITH_RESPONSE(0u),
    WITHOUT_RESPONSE(1u)
}
