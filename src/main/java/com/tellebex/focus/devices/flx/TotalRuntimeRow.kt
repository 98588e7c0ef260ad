/*
 * Configures a signed table element as the total runtime row for output 1+index, with visibility
 * from TotalRuntimeHidden and a binding to the SourceTotalMinutes register.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.utilities.SignedElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * Takes visualiser before accessor, the reverse of the other row classes, so callers passing
 * arguments by position must follow this order.
 */
internal class TotalRuntimeRow(
	private val context: MainApplication,
	private val visualiser: FLXDeviceVisualiser,
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val backupSource: SignedRegisterWrapper
) : (SignedElement) -> Unit {
	override fun invoke(it: SignedElement) {
		it.text = context.getString(R.string.flx_visualiser_outputs_bulleted_totalruntime)
		it.hidden = TotalRuntimeHidden(
			accessor = accessor,
			index = index,
			visualiser = visualiser,
			backupSource = backupSource)
		// The register name SourceTotalMinutes has no output number in it, so the row for every
		// output binds the same register.
		it.binding = SignedRegisterWrapper(
			visualiser.device,
			"SourceTotalMinutes",
			true)
	}
}
