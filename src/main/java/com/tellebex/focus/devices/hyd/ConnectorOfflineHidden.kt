/*
 * Hides an element whenever ConnectorManager's default connector reports that it is not online.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.focus.ConnectorManager

object ConnectorOfflineHidden: () -> Boolean {

    override fun invoke(): Boolean {
        return !ConnectorManager.defaultConnector.isOnline
    }

}
