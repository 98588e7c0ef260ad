/*
 * Hides the lead-source field unless three things hold: the source is BACKUP, the config is not
 * read-only, and the default connector is not OFFLINE. Each call reads the connector's current
 * state.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputSourceIsLeadHidden(private val config: FLXOutputConfig) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        val outputSource = config.outputSource
        if (outputSource !is SignedRegisterWrapper) return true
        return outputSource.signedValue != FLXOutputConfig.OutputSource.BACKUP.value ||
            config.isReadOnly ||
            ConnectorManager.defaultConnector.state == Connector.State.OFFLINE
    }
}
