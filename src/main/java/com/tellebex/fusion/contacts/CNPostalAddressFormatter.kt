package com.tellebex.fusion.contacts

import com.tellebex.fusion.foundation.Formatter

/**
 * Bridges <a href="https://developer.apple.com/documentation/contacts/cnpostaladdressformatter?language=objc">CNPostalAddressFormatter</a> to Android.
 *
 * So far, only the string formatting class method is implemented.
 */
class CNPostalAddressFormatter : Formatter() {
    /**
     * Called on the class itself, with no formatter instance.
     */
    companion object {
        /**
         * Provides a human-readable string from a [CNPostalAddress].
         */
        fun stringFrom(postalAddress: CNPostalAddress, style: CNPostalAddressFormatterStyle): String {
            /* The style is ignored; the address lines are joined with newlines. */
            var result = arrayOf<String>()
            // maxAddressLineIndex is -1 when there are no lines, so the range is empty and the
            // result is "".
            for (i in 0..postalAddress.address.maxAddressLineIndex) {
                result += postalAddress.address.getAddressLine(i)
            }
            // For example, "1 Main St" and "Springfield" become "1 Main St\nSpringfield".
            return result.joinToString(separator = "\n")
        }
    }
}
