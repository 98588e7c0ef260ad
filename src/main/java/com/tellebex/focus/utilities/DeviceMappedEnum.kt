package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device

/**
 * DeviceMappedEnum is an interface that extends MappedEnum
 * to map the cases of the enum to device register values.
 * fromDeviceValue(): T?  translates a raw device value
 * to an enumerated value
 * toDeviceValue(): Int  translates an enumerated value of the class to a raw device value
 * isValid(): Boolean  tells whether a case applies to the given device
 * allCasesForDevice(): MutableList  lists the cases that are valid for the given device
 */
interface DeviceMappedEnum<T: Enum<T>>: MappedEnum<T>, DeviceValueMapper<T> {
    override fun enumValues(): Array<T>

    /**
     * Default treats every case as valid, so allCasesForDevice returns all of enumValues.
     */
    fun isValid(element: T, device: Device): Boolean { return true }

    /**
     * Builds a new list in enumValues order on each call; wrappers use its positions as selection
     * indices. Empty when no case is valid.
     */
    fun allCasesForDevice(device: Device): MutableList<T>{
        val allCases = enumValues()

        val result = mutableListOf<T>()

        for (case in allCases) {
            if (isValid(case, device))
            {
                result.add(case)
            }
        }

        return result
    }
}
