/*
 * Configures a string table element as the setpoint row for output 1+index: a fixed label,
 * visibility from SetpointOutputHidden and a text binding from SetpointOutputText.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

internal class SetpointOutputRow(
	private val context: MainApplication,
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : (StringElement) -> Unit {
	override fun invoke(it: StringElement) {
		it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_setpoint)
		// Assigns the predicate object rather than a computed Boolean, so the decision uses
		// register values from the moment it is called.
		it.hidden = SetpointOutputHidden(
			accessor = accessor,
			index = index,
			visualiser = visualiser,
			backupSource = backupSource,
			sourceIsLead = sourceIsLead)
		// The index is passed 0-based; SetpointOutputText adds 1 for the register name, so index 0
		// reads OutputSetpoints1.
		it.binding = StringGenerator(SetpointOutputText(
			visualiser = visualiser,
			index = index))
	}
}
