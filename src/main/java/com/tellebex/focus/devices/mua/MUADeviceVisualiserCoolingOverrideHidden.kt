package com.tellebex.focus.devices.mua

/**
 * This is the exact inverse of the ActiveHidden check, so only one of the two is hidden.
 */
class MUADeviceVisualiserCoolingOverrideHidden(private val accessor: MUADeviceAccessor) : () -> Boolean {

    // Hidden unless bit 0x80 of the mechanical cooling setup is set
    override fun invoke(): Boolean = (accessor.mechCoolingSetup() and 0x80) != 0x80
}
