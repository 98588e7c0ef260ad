/*
 * Hides the exercise duration field unless the source is BACKUP and exercising outputs is enabled.
 * A non-signed source also hides it.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputExerciseDurationHidden(private val config: FLXOutputConfig) :
    () -> Boolean {
    override operator fun invoke(): Boolean {
        val outputSource = config.outputSource
        return if (outputSource is SignedRegisterWrapper) {
            outputSource.signedValue != FLXOutputConfig.OutputSource.BACKUP.value ||
                !config.setupExerciseOutputs.boolValue
        } else true
    }
}
