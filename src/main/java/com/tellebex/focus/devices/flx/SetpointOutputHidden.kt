/*
 * Predicate that decides whether to hide the setpoint row of output 1+index.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class SetpointOutputHidden(
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper,
	private val sourceIsLead: SignedRegisterWrapper
) : () -> Boolean {
	override fun invoke(): Boolean {
		// Uses the same conditions as LeadOutputHidden, so the setpoint row appears only alongside
		// the lead row: nonzero source type, version at least 720, this output is the backup
		// source and sourceIsLead is nonzero.
		return accessor.outputSourceType(1+index) == 0
			|| visualiser.device.softwareVersion < 720
			|| backupSource.signedValue != index
			|| sourceIsLead.signedValue == 0
	}
}
