/*
 * Predicate that is true only when the cooling mode is NONE or ANALOG.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.devices.shared.SharedCoolingConfig.CoolingMode
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class CoolingNoneOrAnalog(
    private val coolingMode: EnumSignedRegisterWrapper<CoolingMode>
):() -> Boolean {

    /**
     * Staged modes such as ONE_STAGE or THREE_STAGES give false.
     */
    override fun invoke(): Boolean = coolingMode.enumValue in arrayOf(
        CoolingMode.NONE, CoolingMode.ANALOG
    )
}
