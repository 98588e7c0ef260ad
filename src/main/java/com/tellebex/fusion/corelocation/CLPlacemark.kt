/*
 * Holds a location with an optional name and an optional postal address, all three fixed once
 * constructed.
 */
package com.tellebex.fusion.corelocation

import com.tellebex.fusion.contacts.CNPostalAddress
import com.tellebex.fusion.foundation.NSObject

@Suppress("PropertyName", "VariableNaming")

class CLPlacemark(
    val location: CLLocation,
    val name: String?,
    val postalAddress: CNPostalAddress?,
) : NSObject() {

}
