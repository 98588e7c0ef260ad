/*
 * True exactly when the default connector is not online.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.ConnectorManager

object OverridesOfflineCheck : () -> Boolean {
    override fun invoke(): Boolean {
        return !ConnectorManager.defaultConnector.isOnline
    }
}
