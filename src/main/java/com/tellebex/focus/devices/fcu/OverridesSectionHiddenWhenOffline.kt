/*
 * Singleton predicate that reports hidden whenever the default connector is not online, checked
 * again on every call.
 */
package com.tellebex.focus.devices.fcu

import com.tellebex.focus.focus.ConnectorManager

object OverridesSectionHiddenWhenOffline : () -> Boolean {

    override fun invoke(): Boolean
            = !ConnectorManager.defaultConnector.isOnline

}
