/*
 * Hides the exercise outputs switch unless the output source is a signed register reading BACKUP.
 * Any other source type also hides it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputExerciseOutputsHidden(private val config: FLXOutputConfig) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        val outputSource = config.outputSource
        return if (outputSource is SignedRegisterWrapper) {
            outputSource.signedValue != FLXOutputConfig.OutputSource.BACKUP.value
        } else true
    }
}
