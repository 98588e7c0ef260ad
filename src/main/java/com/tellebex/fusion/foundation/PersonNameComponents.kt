package com.tellebex.fusion.foundation

/**
 * The parts of a person's name; each may be absent.
 */
class PersonNameComponents : NSObject() {
    var givenName: String? = null
    var familyName: String? = null
}
