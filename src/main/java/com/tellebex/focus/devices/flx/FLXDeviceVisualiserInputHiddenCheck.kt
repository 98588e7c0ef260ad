package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.FLXDevice

/**
 * i is zero-based, but inputMode takes a one-based number. On a C1000, i = 4 is hidden even when
 * its mode is set.
 */
class FLXDeviceVisualiserInputHiddenCheck(private val accessor: FLXDeviceAccessor, private val visualiser: FLXDeviceVisualiser, private val i: Int) : () -> Boolean {
    override fun invoke(): Boolean {
        val maxInputs =
            if (accessor.isC1000) 4 else (visualiser.device as FLXDevice).MAXIMUM_NUMBER_OF_INPUTS
        // Hidden beyond the input count or when the input is unused (mode 0)
        return i >= maxInputs || accessor.inputMode(i + 1) == 0
    }
}
