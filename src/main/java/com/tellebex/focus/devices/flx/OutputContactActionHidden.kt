/*
 * Decides whether the contact action field is hidden, using the output source, the accessor's
 * isC1000 flag and the mode that the accessor reports for the local input the output reads.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.ArraySignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class OutputContactActionHidden(
    private val config: FLXOutputConfig,
    private val deviceAccessor: FLXDeviceAccessor,
    private val outputSourceLocal: ArraySignedRegisterWrapper
) : () -> Boolean {
    // Shown only for a local source whose input runs in mode 2 (on a C1000, local input 2 also qualifies)
    override fun invoke() =
        config.outputSource.let {
            // The negated conjunction is false only for a LOCAL source, so every other source
            // hides the field. For example, on a device that is not a C1000, with local value 3
            // and inputMode(4) = 1, the second clause fails and the field stays hidden.
            if (it is SignedRegisterWrapper) {
                !((!deviceAccessor.isC1000 || it.signedValue != FLXOutputConfig.OutputSource.LOCAL.value || outputSourceLocal.value == 2 ||
                    deviceAccessor.inputMode(
                        outputSourceLocal.value + 1,
                        false
                    ) == 2) &&
                    (deviceAccessor.isC1000 || it.signedValue != FLXOutputConfig.OutputSource.LOCAL.value || deviceAccessor.inputMode(
                        outputSourceLocal.value + 1,
                        false
                    ) == 2) &&
                    it.signedValue == FLXOutputConfig.OutputSource.LOCAL.value
                    )
            } else {
                // A source that is not a signed register hides the field.
                true
            }
        }
}
