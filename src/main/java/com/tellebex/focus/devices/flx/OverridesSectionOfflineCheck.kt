package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.ConnectorManager

/**
 * Returns true when the default connector is offline.
 */
internal object OverridesSectionOfflineCheck : () -> Boolean {
    override fun invoke(): Boolean {
        // Checked on each call, so it follows the default connector's current online state.
        return !ConnectorManager.defaultConnector.isOnline
    }
}
