package com.tellebex.focus.devices.mua

/**
 * For example, setup 0x81 hides this element and shows the cooling override.
 */
class MUADeviceVisualiserCoolingOverrideActiveHidden(private val accessor: MUADeviceAccessor) : () -> Boolean {

    // Hidden when bit 0x80 of the mechanical cooling setup is set
    override fun invoke(): Boolean = (accessor.mechCoolingSetup() and 0x80) == 0x80
}
