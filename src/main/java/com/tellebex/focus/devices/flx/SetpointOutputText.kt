/*
 * Formats the setpoint of output 1+index through the visualiser, or returns an empty string when
 * OutputSetpoints{1+index} is absent.
 */
package com.tellebex.focus.devices.flx

internal class SetpointOutputText(
	private val visualiser: FLXDeviceVisualiser,
	private val index: Int) : () -> String {
	override fun invoke(): String {
		return visualiser.device.inputRegister("OutputSetpoints${1+index}")?.let {
			visualiser.formattedOutputSetpoint(it, index)
		} ?: ""
	}
}
