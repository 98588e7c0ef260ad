/*
 * Presents a whole signed register as a selection. The register's signed value and the linked
 * wrappers go through the mapper to an enum case, and that case's index in the device's case list
 * is the selected value. Setting an index writes the mapped device value back. Subclasses may
 * override enumValue.
 */
package com.tellebex.focus.utilities

import com.tellebex.focus.focus.Device
import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper

open class EnumSignedRegisterWrapper<T: Enum<T>>(
	device: Device,
	linkedRegisterName: String,
	val mapper: DeviceMappedEnum<T>,
	val linkedWrappers: Map<String, Wrapper>? = emptyMap()

): SignedRegisterWrapper(device, linkedRegisterName), SelectionBinding {
	open val enumValue: T
		get() {
			return mapper.fromDeviceValue(signedValue, linkedWrappers) ?: mapper.enumValues().last()
		}

	override var value: Int
		get() {
			val enumForValue = mapper.fromDeviceValue(signedValue, linkedWrappers)
			// A value the mapper cannot map selects the last device case, while a mapped case
			// missing from the device list selects index 0.
			enumForValue ?: return mapper.allCasesForDevice(device).lastIndex

			val index = mapper.allCasesForDevice(device).indexOfFirst { it == enumForValue }
			return if (index == -1) {
				0
			} else {
				index
			}
		}

		set(value) {
			if (value < mapper.allCasesForDevice(device).size) {
				signedValue = mapper.toDeviceValue(mapper.allCasesForDevice(device)[value], linkedWrappers)
			}
		}

	override val values: Array<String>
		get() {
			return mapper.allCasesForDevice(device).map { it.toString() }.toTypedArray()
		}
}
