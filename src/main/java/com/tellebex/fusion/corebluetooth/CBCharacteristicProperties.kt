/*
 * Lists the characteristic property kinds as plain enum entries with no attached values.
 */
package com.tellebex.fusion.corebluetooth

enum class CBCharacteristicProperties {
    BROADCAST,
    READ,
    WRITE_WITHOUT_RESPONSE,
    WRITE,
    NOTIFY,
    INDICATE,
    AUTHENTICATED_SIGNED_WRITES,
    EXTENDED_PROPERTIES,
    NOTIFY_ENCRYPTION_REQUIRED,
    INDICATE_ENCRYPTION_REQUIRED
}
