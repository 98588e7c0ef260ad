/*
 * Maps the signed input register NetOccup{i+1} to occupied for 1, unoccupied for 0, or not
 * available otherwise.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue

class FLXDeviceVisualiserNetOccupBinding(private val context: MainApplication, private val visualiser: FLXDeviceVisualiser, private val i: Int) : () -> String {
    override fun invoke(): String {
        var updatedVal = context.getString(R.string.generic_na)
        // A missing register, a null value, a value that is not signed, or any other number such
        // as 2 keeps the not-available text; i = 0 reads NetOccup1.
        visualiser.device.inputRegister("NetOccup${i + 1}")?.value?.run {
            if (this is SignedRegisterValue) {
                if (this.value == 1) {
                    updatedVal = context.getString(R.string.generic_occupied)
                } else if (this.value == 0) {
                    updatedVal = context.getString(R.string.generic_unoccupied)
                }
            }
        }

        return updatedVal
    }
}
