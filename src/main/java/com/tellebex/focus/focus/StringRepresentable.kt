/*
 * Declares a read-only string form that types such as StringRegisterValue expose.
 */
package com.tellebex.focus.focus

interface StringRepresentable
{
    val stringValue: String
}
