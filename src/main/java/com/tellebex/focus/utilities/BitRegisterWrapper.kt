/*
 * Maps a bit-array device register to a Boolean array for participation input; stringValue is
 * always empty.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.BitRegisterValue
import com.tellebex.focus.focus.Device

class BitRegisterWrapper(
    device: Device,
    linkedRegisterName: String
) : RegisterWrapper(device, linkedRegisterName), ParticipationInputElementBinding {

    override val stringValue: String
        get() = ""

    override var participationValue: Array<Boolean>
        get() = ((register()?.value as? BitRegisterValue)?.value ?: booleanArrayOf()).toTypedArray()
        set(value) {
            setRegisterValue(BitRegisterValue(value.toBooleanArray()))
        }
}
