/*
 * Returns true, meaning hidden, while the default connector reports itself offline.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.ConnectorManager

internal object ZoneOnlineHidden : (() -> Boolean) {
    override fun invoke(): Boolean = !ConnectorManager.getDefaultConnector().isOnline
}
