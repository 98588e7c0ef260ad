/*
 * Contract for a binding that holds a device address and shows it as text.
 */
package com.tellebex.focus.utilities

interface DestinationInputElementBinding
{
    var deviceAddress: Int
    val stringValue: String
}
