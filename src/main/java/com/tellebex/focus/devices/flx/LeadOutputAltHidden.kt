/*
 * Predicate that decides whether to hide the alternate lead output row of output 1+index.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class LeadOutputAltHidden(
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : () -> Boolean {
	override fun invoke(): Boolean {
		// Visible only when the source type is nonzero, the version is at least 720, this output
		// is not the backup source, outputSourceType(1+index, false) is 4 and sourceIsLead is 0.
		return accessor.outputSourceType(1+index) == 0
			|| visualiser.device.softwareVersion < 720
			|| backupSource.signedValue == index
			|| accessor.outputSourceType(1+index, false) != 4
			|| sourceIsLead.signedValue != 0
	}
}
