/*
 * Applies the same selection mapping to the wrapper's own signed value rather than a device
 * register. It uses the mapper's full enum list instead of a per-device case list, so no device is
 * involved.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper

class EnumSignedWrapper<T: Enum<T>>(
	private val mapper: DeviceMappedEnum<T>,
	private val linkedWrappers: Map<String, Wrapper>? = emptyMap()

): SignedWrapper(), SelectionBinding
{
	val enumValue: T
		get() {
			return mapper.fromDeviceValue(signedValue, linkedWrappers) ?: mapper.enumValues().last()
		}

	override var value: Int
		get() {
			val enumForValue = mapper.fromDeviceValue(signedValue, linkedWrappers)
			if (enumForValue == null)
				return mapper.enumValues().lastIndex

			val index = mapper.enumValues().indexOfFirst { it == enumForValue }
			return if (index == -1) {
				0
			} else {
				index
			}
		}

		set(value) {
			// With four constants, index 2 stores the device value of enumValues()[2], while index
			// 4 or higher changes nothing.
			if (value < mapper.enumValues().size)
				signedValue = mapper.toDeviceValue(mapper.enumValues()[value], linkedWrappers)
		}

	override val values: Array<String>
		get() {
			return mapper.enumValues().map { it.toString() }.toTypedArray()
		}
}
