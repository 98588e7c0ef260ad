/*
 * Calling this asks the output config to reload its current elements.
 */
package com.tellebex.focus.devices.flx

internal class OutputSourceLocalReload(
    val config: FLXOutputConfig,
) : Function0<Unit> {
    override fun invoke() {
        config.reloadCurrentElements()
    }
}
