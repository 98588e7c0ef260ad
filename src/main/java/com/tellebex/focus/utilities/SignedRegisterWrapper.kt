/*
 * Exposes one named device register as a switch binding, a signed display binding and a signed
 * input binding at once. Every getter looks the register up again through register() and falls
 * back to a neutral value when the register is missing or not signed: 0, false, 1, an empty string
 * or NONE. Every setter wraps an Int in SignedRegisterValue and passes it to setRegisterValue. The
 * min and max strings are formatted by building a RegisterData from the register's limit and its
 * info.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.SwitchBinding

open class SignedRegisterWrapper(device: Device, linkedRegisterName: String, isInputRegister: Boolean = false): RegisterWrapper(device,linkedRegisterName, isInputRegister), SwitchBinding, SignedElementBinding, SignedInputElementBinding {

    override var boolValue: Boolean
        get() = this.register()?.value.let { it as? SignedRegisterValue }?.let { it.value != 0} ?: false
        set(v){
            // true is written as 1 and false as 0.
            this.setRegisterValue(SignedRegisterValue(if (v) 1 else 0))
        }

    override var signedValue: Int
        get() = this.register()?.value.let { it as? SignedRegisterValue }?.let { it.value } ?: 0
        set(v){
            this.setRegisterValue(SignedRegisterValue(v))
        }

    override val stringValue: String
        get() {
            return this.register()?.stringValue ?: ""
        }

    override val formattedStringValue: String
        get() {
            return this.register()?.formattedStringValue ?: ""
        }

    override val multiplier: Int
        get() {
            return this.register()?.let { it.info.multiplier } ?: 1
        }

    override val minValue: Int
        get() {
            // A missing or non-signed min yields 0, so an absent limit reads the same as a real
            // bound of zero.
            return this.register()?.info?.min.let { it as? SignedRegisterValue }?.let { it.value } ?: 0
        }

    override val maxValue: Int
        get() {
            return this.register()?.info?.max.let { it as? SignedRegisterValue }?.let { it.value } ?: 0
        }

    override val formattedMinValue: String
        get() {
            return this.register()?.let { Device.RegisterData(it.info.min,it.info).formattedStringValue } ?: ""
        }

    override val formattedMaxValue: String
        get() {
            return this.register()?.let { Device.RegisterData(it.info.max,it.info).formattedStringValue } ?: ""
        }

    override val units: Register.Units
        get() {
            return this.register()?.info?.units ?: Register.Units.NONE
        }
}
