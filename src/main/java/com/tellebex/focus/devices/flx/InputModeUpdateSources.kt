/*
 * Action that asks the config to update its sources when invoked.
 */
package com.tellebex.focus.devices.flx

internal class InputModeUpdateSources(
    private val config: FLXInputsConfig,
) : () -> Unit {

    override fun invoke() {
        config.updateSources()
    }

}
