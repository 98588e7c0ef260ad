/*
 * Reports true while the default connector is offline, reading its state again on each call.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.focus.ConnectorManager

internal object ZoneStatusOfflineCondition : () -> Boolean {

    override fun invoke() = (!ConnectorManager.defaultConnector.isOnline)
}
