/*
 * Predicate that decides whether to hide the lag output row of output 1+index, reading the
 * accessor and the register wrappers each time it is called.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class LagOutputHidden(
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : () -> Boolean {
	override fun invoke(): Boolean {
		// Shown only when every term is false: nonzero source type, software version at least 720,
		// this output is the backup source and sourceIsLead is 0; for example, index 2 needs
		// backupSource 2.
		return accessor.outputSourceType(1+index) == 0
			|| visualiser.device.softwareVersion < 720
			|| backupSource.signedValue != index
			|| sourceIsLead.signedValue != 0
	}
}
