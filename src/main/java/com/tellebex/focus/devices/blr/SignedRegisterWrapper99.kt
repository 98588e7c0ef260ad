package com.tellebex.focus.devices.blr

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.SignedRegisterWrapper

// NEED A SIGNED REGISTER WRAPPER THAT TRANSLATES 99 TO False AND ANYTHING ELSE TO NORMAL BOOL REPRESENTATION
class SignedRegisterWrapper99(device: Device, linkedRegisterName: String) : SignedRegisterWrapper(device, linkedRegisterName) {

    override var boolValue: Boolean
        get() {
        // 99 in device units means off; e.g. with multiplier 10 a raw 990 reads false, and every
        // other value reads true.
        return (this.signedValue) != (this.multiplier * 99)
    }
        set(isOn) {
        // off writes 99 (scaled); on restores the register's default value
        val defaultValue = (this.register()?.info?.defaultValue as? SignedRegisterValue)?.value ?: 0
        // Turning on writes the register default, or 0 when it has none.
        this.signedValue = if(!isOn) this.multiplier * 99 else defaultValue
    }

}
