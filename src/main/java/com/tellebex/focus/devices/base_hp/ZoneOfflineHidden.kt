/*
 * Hides a row whenever the default connector reports it is offline, checked anew on each call.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.focus.ConnectorManager

object ZoneOfflineHidden : (() -> Boolean) {
    override fun invoke(): Boolean {
        return !ConnectorManager.defaultConnector.isOnline
    }
}
