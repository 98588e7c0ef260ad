/*
 * Holds app-wide constants: a USB vendor ID, two participant level codes, four demand-state
 * display colors, a cloud communication switch and a minimum local-mode password length.
 */
package com.tellebex.focus

import android.graphics.Color

object Constants {
    const val USB_VENDOR_ID = 0x4348
    const val PARTICIPANT_LEVEL_STANDARD = "ST"
    const val PARTICIPANT_LEVEL_ADVANCED = "AD"

    val DEMAND_UNDEFINED_COLOR: Int = Color.rgb(149, 149, 149)
    val DEMAND_COOLING_COLOR: Int = Color.rgb(43, 164, 218)
    val DEMAND_HEATING_COLOR: Int = Color.rgb(199, 44, 46)
    val DEMAND_SATISFIED_COLOR: Int = Color.rgb(60, 228, 43)

    const val USE_CLOUD_COMMUNICATION = true

    const val LOCAL_MODE_MINIMUM_PASSWORD_LENGTH = 8
}
