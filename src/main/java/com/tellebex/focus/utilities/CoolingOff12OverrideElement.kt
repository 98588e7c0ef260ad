/*
 * Shows and toggles a cooling override whose register holds a state code rather than flags, with a
 * second register giving the compressor stage count. Codes 0, 1 and 2 map to stage text, and any
 * other code gives an empty string. Enabling writes 0 and disabling writes 255, and either one
 * then sends the register to the device through the default connector.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class CoolingOff12OverrideElement(
    device: Device,
    val registerName: String,
    val stagesRegisterName: String,
    tag: String? = null,
    initializer: CoolingOff12OverrideElement.(item: CoolingOff12OverrideElement) -> Unit)
    : OverrideElement(device = device, tag = tag) {

    init
    {
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() {
            // Needs the application instance to be set; this line runs even when the code maps to
            // an empty string.
            val context = MainApplication.instance!!
            var value = ""
            val registerValue = SignedRegisterWrapper(device, this.registerName).signedValue
            val stagesValue = SignedRegisterWrapper(device, this.stagesRegisterName).signedValue

            // Code 0 means both stages off, 1 means stage 1 on and stage 2 off, and 2 means both
            // stages on; stage 2 text appears only when more than one stage is configured.
            value = when(registerValue)
            {
                0 ->
                {
                    var t = context.getString(R.string.generic_overrides1off)

                    if (stagesValue > 1)
                    {
                        t += context.getString(R.string.generic_overrides2off)
                    }

                    t
                }
                1 ->
                {
                    var t = context.getString(R.string.generic_overrides1on)

                    if (stagesValue > 1)
                    {
                        t += context.getString(R.string.generic_overrides2off)
                    }

                    t
                }
                2 ->
                {
                    var t = context.getString(R.string.generic_overrides1on)

                    if (stagesValue > 1)
                    {
                        t += context.getString(R.string.generic_overrides2on)
                    }

                    t
                }
                else -> ""
            }

            return value
        }

    override var enabled: Boolean
        get()
        {
            // Values of 3 and above mean no override
            val register = SignedRegisterWrapper(device, this.registerName)
            return register.signedValue < 3
        }
        set(newValue)
        {
            val register = SignedRegisterWrapper(device, this.registerName)
            // Enabling resets the register to code 0, so it then reads as stage 1 off; 255 is at
            // least 3, so it reads back as disabled.
            val registerValue = if (newValue) 0 else 255

            register.signedValue = registerValue
            // The completion callback discards its result.
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(this.registerName), false) { result -> }
        }
}
