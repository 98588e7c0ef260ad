/*
 * Decides whether a setpoint-related function is hidden for one input mode. It first settles the
 * case from software version and setpoint mode alone, then checks the scale function against the
 * setpoint reset registers and any other function against the output source registers. All
 * registers are read on each call, so one instance can be reused as a live visibility predicate.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.HiddenFuncMode
import com.tellebex.focus.devices.flx.FLXOutputConfig.OutputSource
import com.tellebex.focus.devices.flx.FLXOutputConfig.SetpointMode
import com.tellebex.focus.utilities.ArrayBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Returns true when the function is hidden for the given [inputMode]
 */
internal class HiddenFuncInputModeCheck(
    private val hiddenFuncMode: HiddenFuncMode,
    private val config: FLXOutputConfig,
    private val setupSetpointMode: EnumBitMaskSignedRegisterWrapper<SetpointMode>,
    private val inputMode: Int,
    private val deviceAccessor: FLXDeviceAccessor,
    private val setupLocalInput: ArrayBitMaskSignedRegisterWrapper,
    private val setupNetworkVariable: ArrayBitMaskSignedRegisterWrapper,
    private val outputSourceLocal: ArraySignedRegisterWrapper
): () -> Boolean {

    override fun invoke(): Boolean {
        // Because && binds tighter than ||, this reads as two cases: the old setpoint is hidden
        // from version 720 when the mode is not fixed, and scale or setpoint is hidden before 720
        // or when the mode is fixed. For example, SCALE on version 710 is hidden at once.
        if (hiddenFuncMode == HiddenFuncMode.OLD_SETPOINT && config.device.softwareVersion >= 720 &&
            setupSetpointMode.enumValue != SetpointMode.FIXED ||
            (hiddenFuncMode == HiddenFuncMode.SCALE || hiddenFuncMode == HiddenFuncMode.SETPOINT) &&
            (config.device.softwareVersion < 720 || setupSetpointMode.enumValue == SetpointMode.FIXED)) {
            return true
        }
        // An output source register that is not a signed wrapper hides the function.
        val outputSource = config.outputSource as? SignedRegisterWrapper ?: return true

        // Only input modes 1 and 3 have allowed network values, so for any other mode a network
        // source always hides.
        val allowedNetworkVariable = when(inputMode) {
            1 -> setOf(0, 1, 16)
            3 -> setOf(2, 3, 4, 5, 6)
            else -> emptySet()
        }

        // Both branches hide on the same kinds of case, but scale reads the reset source registers
        // and other functions read the output source registers.
        if (hiddenFuncMode == HiddenFuncMode.SCALE) {
            return (
                (
                    deviceAccessor.isC1000() &&
                    setupSetpointMode.enumValue == SetpointMode.RESET_LOCAL &&
                    setupLocalInput.signedValue == 2
                    ) ||
                (
                    setupSetpointMode.enumValue == SetpointMode.RESET_LOCAL &&
                    deviceAccessor.inputMode(setupLocalInput.signedValue + 1, false) != inputMode
                 ) ||
                (
                    setupSetpointMode.enumValue == SetpointMode.RESET_NETWORK &&
                    setupNetworkVariable.value !in allowedNetworkVariable
                ) ||
                setupSetpointMode.enumValue == SetpointMode.RESET_OCCUPANCY
            )
        }
        else {
            return (
                (
                    deviceAccessor.isC1000() &&
                    outputSource.signedValue == OutputSource.LOCAL.value && outputSourceLocal.signedValue == 2
                ) ||
                (
                    outputSource.signedValue == OutputSource.LOCAL.value &&
                    deviceAccessor.inputMode(outputSourceLocal.signedValue + 1, false) != inputMode
                ) ||
                (
                    outputSource.signedValue == OutputSource.NETWORK.value && config.outputSourceNetwork.signedValue !in allowedNetworkVariable
                ) ||
                outputSource.signedValue == OutputSource.OCCUPANCY.value ||
                outputSource.signedValue == OutputSource.BACKUP.value
            )
        }
    }
}
