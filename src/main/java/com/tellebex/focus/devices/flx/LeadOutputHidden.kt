/*
 * Predicate that decides whether to hide the lead output row of output 1+index; its conditions
 * match SetpointOutputHidden.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class LeadOutputHidden(
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : () -> Boolean {
	override fun invoke(): Boolean {
		// Differs from LagOutputHidden only by requiring sourceIsLead to be nonzero, so for the
		// backup source exactly one of the lead and lag rows is visible.
		return accessor.outputSourceType(1+index) == 0
			|| visualiser.device.softwareVersion < 720
			|| backupSource.signedValue != index
			|| sourceIsLead.signedValue == 0
	}
}
