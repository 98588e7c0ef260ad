/*
 * Configures a string table element as the lead output row for output 1+index: a fixed label,
 * visibility from LeadOutputHidden and a text binding from LeadOutputText.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.StringGenerator

internal class LeadOutputRow(
	private val context: MainApplication,
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : (StringElement) -> Unit {
	override fun invoke(it: StringElement) {
		it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_leadoutput)
		it.hidden = LeadOutputHidden(
			accessor = accessor,
			index = index,
			visualiser = visualiser,
			backupSource = backupSource,
			sourceIsLead = sourceIsLead)
		// The bound text comes from LeadOutputText; for example, with index 1, a nonzero
		// OutputValue2 gives the formatted LeadOnTimeMinutes and zero gives an empty string.
		it.binding = StringGenerator(LeadOutputText(
			visualiser = visualiser,
			index = index))
	}
}
