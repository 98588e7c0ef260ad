/*
 * Configures the VFD override element with its tag, a localized label and a hidden predicate built
 * from this setup's visualiser and accessor.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100VFDOverrideElement
import kotlin.jvm.internal.Lambda

class VfdOverrideSetup(private val context: MainApplication,
                       private val visualiser: BaseHPDeviceVisualiser,
                       private val accessor: BaseHPDeviceAccessor
) : Lambda<Unit>(1), (BasicOver100VFDOverrideElement) -> Unit {
    override fun invoke(it: BasicOver100VFDOverrideElement) {
        it.tag = "VFD"
        // On an HPDevice with hardware 30 or more, pressureControlMode 1 shows the damper element,
        // and any other mode shows this VFD element instead.
        it.hidden = VfdOverrideHidden(visualiser, accessor)
        it.text = context.getString(R.string.basehp_visualiser_override_vfd)
    }
}
