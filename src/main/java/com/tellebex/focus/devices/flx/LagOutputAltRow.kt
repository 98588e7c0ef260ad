/*
 * Configures a string table element as the lag output label for output 1+index. Visibility comes
 * from LagOutputAltHidden, and no value binding is set.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.table.StringElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class LagOutputAltRow(
	private val context: MainApplication,
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : (StringElement) -> Unit {
	override fun invoke(it: StringElement) {
		it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_lagoutput)
		// Visible only when the source type is nonzero, the version is at least 720, this output
		// is not the backup source, outputSourceType(1+index, false) is 4 and sourceIsLead is
		// nonzero.
		it.hidden = LagOutputAltHidden(
			accessor = accessor,
			index = index,
			visualiser = visualiser,
			backupSource = backupSource,
			sourceIsLead = sourceIsLead)
	}
}
