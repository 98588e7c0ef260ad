/*
 * Configures the system mode override element with the tag "System", a localized label and a
 * predicate that hides it on device software older than 730.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SystemOverrideElement
import kotlin.jvm.internal.Lambda

class SystemModeOverrideSetup(private val context: MainApplication,
                              private val visualiser: BaseHPDeviceVisualiser
) : Lambda<Unit>(1), (SystemOverrideElement) -> Unit {
    override fun invoke(it: SystemOverrideElement) {
        it.tag = "System"
        // Only the visualiser is passed in, because this predicate reads no accessor values.
        it.hidden = SystemModeOverrideHidden(visualiser)
        it.text = context.getString(R.string.basehp_visualiser_override_systemmode)
    }
}
