/*
 * Sets up a table string element for pump 3. Its label formats the math selection, it hides when
 * the heat pump sequence is 5 or the selection is 5 or more, and its value shows the
 * Pump3CalcState register as on or off.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class HYDDeviceVisualiserSetpointsSection(private val context: MainApplication, private val accessor: HYDDeviceAccessor, private val visualiser: HYDDeviceVisualiser) : (StringElement) -> Unit
{
	override fun invoke(it: StringElement)
	{
		it.textBinding = StringGenerator {
			val fmt = context.getString(R.string.hyd_visualiser_setpoints_circ3usingmath_fmt)
			// One is added before formatting, so a selection of 0 is shown as 1.
			String.format(
				fmt,
				accessor.pump3MathSelect + 1)
		}
		it.hidden = {
			accessor.heatpumpSequence == 5 || accessor.pump3MathSelect >= 5
		}
		it.binding = StringGenerator {
			var text = context.getString(R.string.generic_na)
			val value = visualiser.device.inputRegister("Pump3CalcState")?.value as? SignedRegisterValue
			if (value != null)
			{
				// Only zero reads as off; any other value, negative ones too, reads as on.
				text = when (value.value) {
					0 -> context.getString(R.string.generic_off)
					else -> context.getString(R.string.generic_on)
				}
			}
			text
		}
	}
}
