/*
 * Configures the economizer override element with its tag, a localized label and a predicate that
 * hides it when neither economizer nor CO2 is reported.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.BasicOver100OverrideElement
import kotlin.jvm.internal.Lambda

class EconomizerOverrideSetup(private val context: MainApplication,
                              private val accessor: BaseHPDeviceAccessor
) : Lambda<Unit>(1), (BasicOver100OverrideElement) -> Unit {
    override fun invoke(it: BasicOver100OverrideElement) {
        it.tag = "Economizer"
        // A new predicate is created on each call, and it shares this setup's accessor.
        it.hidden = EconomizerOverrideHidden(accessor)
        it.text = context.getString(R.string.basehp_visualiser_override_economizer)
    }
}
