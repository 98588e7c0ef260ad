package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

/*
	Lag output row for an output that is not the current backup source,
		only shown for source type 4 while the lead flag is set
*/
internal class LagOutputAltHidden(
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : () -> Boolean {
	override fun invoke(): Boolean {
		// Both source-type lookups apply: the default one must be nonzero and the one passed false
		// must be exactly 4.
		return accessor.outputSourceType(1+index) == 0
			|| visualiser.device.softwareVersion < 720
			|| backupSource.signedValue == index
			|| accessor.outputSourceType(1+index, false) != 4
			|| sourceIsLead.signedValue == 0
	}
}
