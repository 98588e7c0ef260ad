package com.tellebex.fusion.contacts

/**
 * Bridges <a href="https://developer.apple.com/documentation/contacts/cnpostaladdressformatterstyle?language=objc">CNPostalAddressFormatterStyle</a> to Android.
 */
enum class CNPostalAddressFormatterStyle {
    /**
     * A style appropriate for formatting a block of text to display in a user interface.
     */
    MAILING_ADDRESS
}
