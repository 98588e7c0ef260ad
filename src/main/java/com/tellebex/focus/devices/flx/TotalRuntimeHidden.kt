/*
 * Predicate that decides whether to hide the total runtime row of output 1+index.
 */
package com.tellebex.focus.devices.flx

import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class TotalRuntimeHidden(
	private val accessor: FLXDeviceAccessor,
	private val index: Int, //0-indexed
	private val visualiser: FLXDeviceVisualiser,
	private val backupSource: SignedRegisterWrapper
) : () -> Boolean {
	override fun invoke(): Boolean {
		// Unlike the lead and lag predicates, it ignores sourceIsLead, so the row shows for the
		// backup source in either state, provided the source type is nonzero and the version is at
		// least 720.
		return accessor.outputSourceType(1+index) == 0
			|| visualiser.device.softwareVersion < 720
			|| backupSource.signedValue != index
	}
}
