/*
 * Builds the value text for the lead output row of output 1+index from two input registers.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.formattedStringValue

internal class LeadOutputText(
	private val visualiser: FLXDeviceVisualiser,
	private val index: Int) : () -> String {
	override fun invoke(): String {
		// A missing register, or a value that is not a SignedRegisterValue, becomes null here.
		val outputValue = visualiser.device.inputRegister("OutputValue${1+index}")?.value as? SignedRegisterValue
		return when {
			// A nonzero output value shows the formatted LeadOnTimeMinutes, which falls back to
			// empty if that register is missing.
			outputValue != null && outputValue.value != 0 -> visualiser.device.inputRegister("LeadOnTimeMinutes")?.formattedStringValue ?: ""
			else -> ""
		}
	}
}
