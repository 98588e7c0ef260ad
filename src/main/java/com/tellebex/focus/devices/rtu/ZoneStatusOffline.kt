/*
 * Reports offline as the negation of the default connector's isOnline flag, read on each call.
 */
package com.tellebex.focus.devices.rtu

import com.tellebex.focus.focus.ConnectorManager

internal object ZoneStatusOffline : () -> Boolean {
    override fun invoke(): Boolean {
        return ConnectorManager.getDefaultConnector().isOnline.not()
    }
}
