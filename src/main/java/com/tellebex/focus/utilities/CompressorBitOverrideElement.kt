/*
 * Shows and toggles a compressor override that is stored as bit flags in one signed device
 * register, with a second register giving the stage count. The display text is rebuilt from the
 * flag bits on every read. Enabling or disabling changes only bit 0 of the register value, then
 * writes that register to the device through the default connector.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

class CompressorBitOverrideElement(
    device: Device,
    val registerName: String,
    val stagesRegisterName: String,
    tag: String? = null,
    initializer: CompressorBitOverrideElement.(item: CompressorBitOverrideElement) -> Unit)
    : OverrideElement(device = device, tag = tag) {

    init
    {
        // Runs the caller's setup block with the new element as both receiver and argument, after
        // the base class is built.
        initializer(this, this)
    }

    override val formattedStringValue: String
        get() {
            // Stays empty when bit 0 is clear, so an inactive override shows no text.
            var value = ""
            val registerValue = SignedRegisterWrapper(device, this.registerName).signedValue
            val stagesValue = SignedRegisterWrapper(device, this.stagesRegisterName).signedValue

            // Bit 0: override active, bit 1: cooling, bit 2: stage 1 on, bit 3: stage 2 on
            if (registerValue and 1 != 0)
            {
                val context = MainApplication.instance!!

                // Stage 1 text comes first, then heat or cool; for example, a value of 7 (bits 0,
                // 1 and 2 set) gives stage 1 on followed by cool.
                value += if (registerValue and 4 == 0) context.getString(R.string.generic_overrides1off) else context.getString(R.string.generic_overrides1on)
                value += if (registerValue and 2 == 0) context.getString(R.string.generic_overrideheat) else context.getString(R.string.generic_overridecool)

                // Stage 2 text is added only when more than one stage is configured.
                if (stagesValue > 1)
                {
                    value += if (registerValue and 8 == 0) context.getString(R.string.generic_overrides2off) else context.getString(R.string.generic_overrides2on)
                }
            }

            return value
        }

    override var enabled: Boolean
        get()
        {
            val register = SignedRegisterWrapper(device, this.registerName)
            return register.signedValue and 1 != 0
        }
        set(newValue)
        {
            val register = SignedRegisterWrapper(device, this.registerName)
            // Keeps every bit except bit 0, so enabling a value of 6 gives 7 and disabling 7 gives
            // 6.
            register.signedValue = (if (newValue) 1 else 0) or (register.signedValue and 1.inv())
            // The completion callback discards its result.
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(this.registerName), false) { result -> }
        }
}
