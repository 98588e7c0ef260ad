package com.tellebex.focus.table

import com.tellebex.fusion.corelocation.CLLocation
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

/**
 * A generator for values that can be easily property-wrapped to optional CLLocation.
 */
class LocationWrapper: Wrapper, MapBinding {
    private var innerLocationValue: CLLocation? = null
    /**
     * A location.
     */
    override var locationValue: CLLocation?
        get() {
            return innerLocationValue
        }
        set(value) {
            innerLocationValue = value
        }
    /**
     * A string representing the location, formatted for the needs of MapBinding.
     */
    override val formattedStringValue: String?
        get() {
            // Float value with fixed number of decimal points
            val formatter = NumberFormatter()
            // Each coordinate is shown with at most two decimals, joined as "latitude, longitude".
            formatter.maximumFractionDigits = 2
            innerLocationValue?.coordinate?.latitude?.let { latitude ->
                formatter.stringFrom(NSNumber(latitude))?.let { latitudeString ->
                    innerLocationValue?.coordinate?.longitude?.let { longitude ->
                        formatter.stringFrom(NSNumber(longitude))?.let { longitudeString ->
                            return latitudeString + ", " + longitudeString
                        }
                    }
                }
            }
            // Null when there is no location or either coordinate fails to format.
            return null
        }
}
