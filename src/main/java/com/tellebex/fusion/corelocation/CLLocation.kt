package com.tellebex.fusion.corelocation

import android.location.Location

import com.tellebex.fusion.foundation.NSObject

/**
 * A geographical point.
 */
class CLLocation(latitude: Double, longitude: Double) : NSObject() {
    val coordinate = CLLocationCoordinate2D(latitude, longitude)

    /**
     * The distance in meters to the other location along the WGS 84 ellipsoid, as Android's
     * Location.distanceBetween gives it.
     */
    fun distanceFrom(location: CLLocation): Float {
        val results = FloatArray(1)
        Location.distanceBetween(
            coordinate.latitude, coordinate.longitude,
            location.coordinate.latitude, location.coordinate.longitude,
            results
        )
        return results[0]
    }
}
