package com.tellebex.fusion.corelocation

/**
 * A latitude and longitude in degrees, on the WGS 84 datum.
 */
data class CLLocationCoordinate2D(val latitude: Double, val longitude: Double)
