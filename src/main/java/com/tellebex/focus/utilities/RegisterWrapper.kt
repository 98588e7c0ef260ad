/*
 * Binds a table Wrapper to one named register on a Device, reading it from the input or holding
 * set and writing only holding registers.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.RegisterValue
import com.tellebex.focus.table.Wrapper

open class RegisterWrapper(protected var device: Device, protected var linkedRegisterName: String, protected var isInputRegister: Boolean = false) : Wrapper {
    override fun available(): Boolean {
        return super.available()
    }

    open fun register(): Device.RegisterData? {
        return if (isInputRegister) {
            device.inputRegister(linkedRegisterName)
        } else {
            device.holdingRegister(linkedRegisterName)
        }
    }

    /**
     * The register's value; assigning it works as setRegisterValue.
     */
    var registerValue: RegisterValue?
        get() = register()?.value
        /**
         * Renamed for the JVM because the setter would otherwise clash with setRegisterValue's
         * signature; assigning null does nothing.
         */
        @JvmName("assignRegisterValue")
        set(value) {
            value?.let { setRegisterValue(it) }
        }

    fun setRegisterValue(registerValue: RegisterValue) {
        // Writes to an input register are silently dropped.
        if (!isInputRegister) {
            device.setHoldingRegister(linkedRegisterName, registerValue)
        }
    }
}
