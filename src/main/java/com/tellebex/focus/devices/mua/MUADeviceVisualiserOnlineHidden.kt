/*
 * Reports hidden whenever the app's default connector is not online.
 */
package com.tellebex.focus.devices.mua

import com.tellebex.focus.focus.ConnectorManager

object MUADeviceVisualiserOnlineHidden : () -> Boolean {

    override fun invoke(): Boolean = !ConnectorManager.defaultConnector.isOnline
}
