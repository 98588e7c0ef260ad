/*
 * Sets up a table string element with a fixed occupancy label, whose value is recomputed from the
 * device's Occupancy input register and reads as not available when that register is missing or
 * not a signed value.
 */
package com.tellebex.focus.devices.hyd

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.StringGenerator

class HYDDeviceVisualiserStatusSection(private val context: MainApplication, private val visualiser: HYDDeviceVisualiser) : (StringElement) -> Unit
{
	override fun invoke(it: StringElement)
	{
		it.text = context.getString(R.string.dev_visualiser_zonestatus_occupancystatus)
		it.binding = StringGenerator {
			var text = context.getString(R.string.generic_na)
			val value = visualiser.device.inputRegister("Occupancy")?.value as? SignedRegisterValue
			if (value != null)
			{
				// Only exactly 1 counts as occupied; 0, 2 or a negative value all read as
				// unoccupied.
				text = when (value.value == 1) {
					true -> context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_occupied)
					else -> context.getString(R.string.dev_visualiser_zonestatus_occupancystatus_unoccupied)
				}
			}
			text
		}
	}
}
