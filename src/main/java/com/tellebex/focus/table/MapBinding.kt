package com.tellebex.focus.table

import com.tellebex.fusion.corelocation.CLLocation

/**
 * An object providing location data.
 */
interface MapBinding {
    /**
     * A location.
     */
    var locationValue: CLLocation?

    /**
     * A string representing the location, formatted for the needs of MapBinding.
     */
    val formattedStringValue: String?
}
