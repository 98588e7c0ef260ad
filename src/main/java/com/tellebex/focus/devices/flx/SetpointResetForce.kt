/*
 * Keeps the local input register valid while reset-from-local is chosen, acting only when the
 * setpoint mode register can be read as a signed value.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.devices.flx.FLXOutputConfig.SetpointMode
import com.tellebex.focus.utilities.ArrayBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumBitMaskSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Set [setupLocalInput] as valid whenever resetting from local is selected
 */
internal class SetpointResetForce(
    private val setupSetpointMode: EnumBitMaskSignedRegisterWrapper<SetpointMode>,
    private val setupLocalInput: ArrayBitMaskSignedRegisterWrapper
): () -> Unit {

    /**
     * Invoking the instance runs the same step as calling applyResetLocal directly.
     */
    override fun invoke() = applyResetLocal()

    fun applyResetLocal() {
        // When the mode register is not a signed wrapper, nothing is forced.
        val setpointMode = setupSetpointMode as? SignedRegisterWrapper ?: return
        if (setpointMode.signedValue == SetpointMode.RESET_LOCAL.value) {
            setupLocalInput.forceValid()
        }
    }
}
