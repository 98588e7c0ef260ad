/*
 * A single shared object that returns true whenever the default connector is offline.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.ConnectorManager

internal object OverridesDisconnected : () -> Boolean {
    override fun invoke(): Boolean = !ConnectorManager.defaultConnector.isOnline
}
