/*
 * Exposes one device register as a diverting-valve override: a raw 0 or 1 reads as enabled and
 * labels the cold or hot tank, and any other value reads as disabled and shows the unknown label.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device

/**
 * The initializer runs once from init, with the element as both receiver and argument.
 */
class DivertingValveOverrideElement(device: Device, val registerName: String, tag: String? = null, initializer: DivertingValveOverrideElement.(item: DivertingValveOverrideElement) -> Unit): OverrideElement(device, tag) {
    override var enabled: Boolean
        get() = SignedRegisterWrapper(device, registerName).signedValue.let { (it == 0 || it == 1) }
        set(value) {
            // Enabling stores 0, so it always selects the cold-tank direction; disabling stores
            // 255, which the getter treats as off.
            SignedRegisterWrapper(device, registerName).signedValue = if (value) 0 else 255
            device.writeHoldingRegisters(ConnectorManager.defaultConnector, arrayOf(registerName), false, completionBlock = {})
        }

    override val formattedStringValue: String
        get() {
            val context = MainApplication.instance!!
            return when (SignedRegisterWrapper(device, registerName).signedValue) {
                0 -> {
                    context.getString(R.string.generic_tocoldtank)
                }
                1 -> {
                    context.getString(R.string.generic_tohottank)
                }
                else ->  {
                    context.getString(R.string.generic_unknown)
                }
            }
        }

    init {
        initializer(this, this)
    }
}
