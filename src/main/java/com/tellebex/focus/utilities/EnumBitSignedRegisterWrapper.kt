/*
 * Exposes one bit of a device register as a selection list. The bit is read as 0 or 1 and passed
 * with the linked wrappers to the mapper, which gives an enum case. That case's position in the
 * device's case list is the selected index. Writing an index maps the case back to a device value
 * and sets the bit when that value is nonzero.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper

class EnumBitSignedRegisterWrapper<T: Enum<T>>(
	device: Device,
	linkedRegisterName: String,
	bit: Int,
	val mapper: DeviceMappedEnum<T>,
	val linkedWrappers: Map<String, Wrapper>? = emptyMap()

): BitSignedRegisterWrapper(device, linkedRegisterName, bit), SelectionBinding {
	val enumValue: T
		get() {
			// When the mapper finds no case for the bit, the last enum constant is returned
			// instead.
			return mapper.fromDeviceValue(if (boolValue) 1 else 0, linkedWrappers) ?: mapper.enumValues().last()
		}

	override var value: Int
		get() {
			val enumForValue = mapper.fromDeviceValue(if (boolValue) 1 else 0, linkedWrappers)
			enumForValue ?: return mapper.allCasesForDevice(device).lastIndex

			val index = mapper.allCasesForDevice(device).indexOfFirst { it == enumForValue }
			return if (index == -1) {
				0
			} else {
				index
			}
		}

		set(value) {
			// Indexes at or past the case count are ignored; with 3 cases, setting 3 leaves the
			// bit unchanged.
			if (value < mapper.allCasesForDevice(device).size) {
				boolValue = mapper.toDeviceValue(mapper.allCasesForDevice(device)[value], linkedWrappers) != 0
			}
		}

	override val values: Array<String>
		get() {
			return mapper.allCasesForDevice(device).map { it.toString() }.toTypedArray()
		}
}
