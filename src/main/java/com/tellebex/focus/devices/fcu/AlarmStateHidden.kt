/*
 * Hides the alarm row when bit value 2 of inputProfile is clear: 5 hides it, 6 shows it.
 */
package com.tellebex.focus.devices.fcu

class AlarmStateHidden(
        private val accessor: FCUDeviceAccessor
) : () -> Boolean {

    override fun invoke(): Boolean {
        return (accessor.inputProfile and 2) == 0
    }
}
