package com.tellebex.focus.devices.rtu

import com.tellebex.focus.MainApplication
import com.tellebex.focus.table.Element

/**
 *  Initializer for an RTU or BRTU override that needs nothing beyond its tag (the name the
 *  visualiser view asks the override state for), its visibility check and its label.
 *
 *  @param context      Main application object.
 *  @param tag          The override tag, one of the RTUDeviceVisualiser.OV_ names.
 *  @param textId       The label's string resource.
 *  @param hidden       The visibility check, null when the override is always shown.
 */
internal fun <T : Element> rtuOverrideInit(context: MainApplication,
                                           tag: String,
                                           textId: Int,
                                           hidden: (() -> Boolean)? = null): T.(T) -> Unit = {
    it.tag = tag
    it.hidden = hidden
    it.text = context.getString(textId)
}
