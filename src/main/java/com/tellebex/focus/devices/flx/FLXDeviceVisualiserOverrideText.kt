package com.tellebex.focus.devices.flx

/**
 * The class used to fetch the text for the override switch.
 */
class FLXDeviceVisualiserOverrideText(private val accessor: FLXDeviceAccessor, private val i: Int) : () -> String {
    override fun invoke(): String {
        // The switch label is the output's configured name, looked up by number from 1.
        return accessor.outputName(i+1)
    }
}
