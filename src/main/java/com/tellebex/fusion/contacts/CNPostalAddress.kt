package com.tellebex.fusion.contacts

import android.location.Address

import com.tellebex.fusion.foundation.NSObject

/**
 * Bridges <a href="https://developer.apple.com/documentation/contacts/cnpostaladdress?language=objc">CNPostalAddress</a> to Android.
 */
class CNPostalAddress(val address: Address) : NSObject() {
    /**
     * The street name of a postal address, such as "1 Infinite Loop".
     */
    val street: String
        get() {
            // Null parts are dropped. For example, "12" and "A" give "12-A", and both null gives
            // null.
            val fromFirst = listOfNotNull(address.featureName, address.subThoroughfare).joinToString(separator = "-").takeIf { it.isNotEmpty() }
            // With no number parts only the thoroughfare remains, as in "Main St". The other
            // getters return "" when the Address value is null.
            return listOfNotNull(fromFirst, address.thoroughfare).joinToString(separator = " ")
        }

    /**
     * The city of a postal address, such as "Cupertino".
     */
    val city: String
        get( ) = address.locality ?: ""




    /**
     * The state of a postal address, such as "CA".
     */
    val state: String
        get() = address.adminArea ?: ""

    /**
     * The postal code of a postal address, such as "95014".
     */
    val postalCode: String
        get() = address.postalCode ?: ""

    /**
     * The country of a postal address, such as "USA".
     */
    val country: String
        get() = address.countryName ?: ""

    /**
     * The [ISO 3166 country code](https://iso.org/standard/63545.html) of a postal address, such as "US".
     */
    val isoCountryCode: String
        get() = address.countryCode ?: ""

    /**
     * The subadministrative area of a postal address, such as "Santa Clara County".
     */
    val subAdministrativeArea: String
        get() = address.subAdminArea ?: ""

    /**
     * The sublocality of a postal address, such as "North Sunnyvale".
     */
    val subLocality: String
        get() = address.subLocality ?: ""
}
