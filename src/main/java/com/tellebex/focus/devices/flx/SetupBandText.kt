/*
 * Chooses the band label text to match the selected setup action, reading the action register on
 * each call.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.R
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetupAction
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class SetupBandText(
    private val setupAction: EnumSignedRegisterWrapper<SetupAction>,
    private val config: FLXOutputConfig
): () -> String {

    override fun invoke(): String {
        // Differential and PI loop each get their own string, and any other action value falls
        // back to the generic band label.
        return when (setupAction.enumValue) {
            SetupAction.DIFFERENTIAL -> config.getString(R.string.flx_output_setup_band_differential)
            SetupAction.PI_LOOP -> config.getString(R.string.flx_output_setup_band_proportional)
            else -> config.getString(R.string.flx_output_setup_band)
        }
    }
}
