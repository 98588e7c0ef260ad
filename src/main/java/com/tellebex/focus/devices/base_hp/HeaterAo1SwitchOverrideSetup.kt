/*
 * Configures the switch variant of the HeaterAO1 override, using the same tag and label as the
 * basic element.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SwitchOver100OverrideElement
import kotlin.jvm.internal.Lambda

class HeaterAo1SwitchOverrideSetup(private val context: MainApplication,
                                   private val visualiser: BaseHPDeviceVisualiser,
                                   private val accessor: BaseHPDeviceAccessor
) : Lambda<Unit>(1), (SwitchOver100OverrideElement) -> Unit {
    override fun invoke(it: SwitchOver100OverrideElement) {
        it.tag = "HeaterAO1"
        // This predicate differs from the basic one only in hiding when analogOutput1HeatMode is
        // 0. So with heat mode 0 only the basic element can show, and with any other heat mode
        // only this one can.
        it.hidden = HeaterAo1SwitchOverrideHidden(visualiser, accessor)
        it.text = context.getString(R.string.basehp_visualiser_override_heaterao1)
    }
}
