/*
 * Returns true whenever the default connector reports that it is not online.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.focus.ConnectorManager

object VAVZoneOfflineCondition : () -> Boolean {

    override fun invoke(): Boolean {
        return !ConnectorManager.defaultConnector.isOnline
    }

}
