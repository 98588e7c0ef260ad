/*
 * Returns true, meaning hidden, unless the accessor's duct heater output is 5.
 */
package com.tellebex.focus.devices.vav

internal class DuctHeaterValue5Hidden(private val accessor: VAVDeviceAccessor) : () -> Boolean
{
    override fun invoke() = accessor.ductHeaterOutput() != 5
}
