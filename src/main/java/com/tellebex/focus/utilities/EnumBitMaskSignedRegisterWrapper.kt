/*
 * Binds a signed bit field to a selection list: the options are the enum cases valid for the
 * device, and value is the selected index, decoded from and encoded to the raw field through the
 * mapper.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper
import kotlin.ranges.IntRange

class EnumBitMaskSignedRegisterWrapper<T: Enum<T>> (device: Device, linkedRegisterName: String, bitRange: IntRange, val mapper: DeviceMappedEnum<T>, val linkedWrappers: Map<String, Wrapper>? = emptyMap()): BitMaskSignedRegisterWrapper(device, linkedRegisterName, bitRange), SelectionBinding {
    override var value: Int
        get() {
            // An undecodable raw value selects the last option, and a decoded case that is not
            // valid for the device selects index 0.
            val value = mapper.fromDeviceValue(signedValue, linkedWrappers) ?: return mapper.allCasesForDevice(device).lastIndex
            return mapper.allCasesForDevice(device).firstOrNull { it == value }?.let { mapper.allCasesForDevice(device).indexOf(it) } ?: 0
        }
        set(value) {
            if (value < mapper.allCasesForDevice(device).size) {
                signedValue = mapper.toDeviceValue(mapper.allCasesForDevice(device)[value], linkedWrappers)
            }
        }

    val enumValue: T get() = mapper.fromDeviceValue(signedValue, this.linkedWrappers) ?: mapper.enumValues().last()

    override val values: Array<String> get() { return mapper.allCasesForDevice(device).map { it.toString() }.toTypedArray() }
}
