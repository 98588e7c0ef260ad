/*
 * Predicate that is true unless the wrapped zone damper override's enumValue is POSITION or FLOW.
 * The value is read again on every call, so the result follows the wrapper's current state.
 */
package com.tellebex.focus.devices.shared

internal class ZoneDamperOverrideNotPositionOrFlow(
    private val generalZoneDamperOverrideOther: ZoneDamperOverrideRegisterWrapper<SharedOtherConfig.ZoneDamperOverride>
) : () -> Boolean {
    override fun invoke(): Boolean =
        generalZoneDamperOverrideOther.enumValue !in arrayOf(
            SharedOtherConfig.ZoneDamperOverride.POSITION,
            SharedOtherConfig.ZoneDamperOverride.FLOW
        )
}
