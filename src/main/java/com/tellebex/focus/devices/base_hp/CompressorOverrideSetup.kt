/*
 * Configures a compressor override element with the fixed tag "Compressor" and a label read from
 * the application's string resources, and assigns it no hidden predicate.
 */
package com.tellebex.focus.devices.base_hp

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.CompressorBitOverrideElement
import kotlin.jvm.internal.Lambda

class CompressorOverrideSetup(private val context: MainApplication
) : Lambda<Unit>(1), (CompressorBitOverrideElement) -> Unit {
    override fun invoke(it: CompressorBitOverrideElement) {
        it.tag = "Compressor"
        it.text = context.getString(R.string.basehp_visualiser_override_compressor)
    }
}
