/*
 * Orders Device objects by name using compareValues.
 */
package com.tellebex.focus.ui.fragments

import com.tellebex.focus.focus.Device

internal class DeviceNameComparator<T> : Comparator<T> {
    /**
     * Arguments that are not Devices throw ClassCastException.
     */
    override fun compare(a: T, b: T) =
        compareValues((a as Device).name, (b as Device).name)
}
