package com.tellebex.focus.devices.vav

/**
 * Applies only to light VC1000 or VC2000 models.
 */
class VAVOutputSection1Condition(private val accessor: VAVDeviceAccessor) : () -> Boolean {

    override fun invoke(): Boolean {
        return accessor.isLightVC1000 || accessor.isVC2000
    }
}
