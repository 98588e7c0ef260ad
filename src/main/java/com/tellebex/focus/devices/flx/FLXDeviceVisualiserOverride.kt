/*
 * Configures the override switch for output i, tagging it with the one-based output number and
 * attaching closures that hide it and supply its name.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.Over100IOutputOverrideElement
import com.tellebex.focus.utilities.StringGenerator

/**
 * The class used to display an output override switch.
 */
class FLXDeviceVisualiserOverride(private val i: Int, private val accessor: FLXDeviceAccessor) : (Over100IOutputOverrideElement) -> Unit {
    override fun invoke(it: Over100IOutputOverrideElement) {
        // i is zero-based, so i = 0 gives the tag Output1.
        it.tag = "Output${(i+1)}"
        it.hidden = FLXDeviceVisualiserOverrideHidden(accessor, i)
        it.textBinding = StringGenerator(FLXDeviceVisualiserOverrideText(accessor, i))
    }
}
