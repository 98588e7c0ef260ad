/*
 * Produces the lead on-time text for output 1+index, using the same logic as LeadOutputText.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.formattedStringValue

internal class LeadOutputAltText(
	private val visualiser: FLXDeviceVisualiser,
	private val index: Int) : () -> String {
	override fun invoke(): String {
		val outputValue = visualiser.device.inputRegister("OutputValue${1+index}")?.value as? SignedRegisterValue
		return when {
			// Shows LeadOnTimeMinutes only while OutputValue{1+index} is a signed value other than
			// 0. A missing, non-signed or zero value, or a missing LeadOnTimeMinutes register,
			// gives an empty string.
			outputValue != null && outputValue.value != 0 -> visualiser.device.inputRegister("LeadOnTimeMinutes")?.formattedStringValue ?: ""
			else -> ""
		}
	}
}
