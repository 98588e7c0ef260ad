package com.tellebex.focus.devices.flx

/**
 * Callback that refreshes the config's sources each time it is invoked.
 */
internal class FLXInputsConfigInitializeSections1_1_1(
    private val config: FLXInputsConfig,
) : () -> Unit {

    override fun invoke() {
        config.updateSources()
    }

}
