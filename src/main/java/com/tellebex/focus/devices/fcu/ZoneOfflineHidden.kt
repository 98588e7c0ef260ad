/*
 * Hides its element while the default connector reports itself offline, checked on every call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.focus.ConnectorManager

object ZoneOfflineHidden : () -> Boolean {

    override fun invoke(): Boolean {
        return !ConnectorManager.defaultConnector.isOnline
    }
}
