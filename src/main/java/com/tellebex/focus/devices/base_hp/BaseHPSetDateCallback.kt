package com.tellebex.focus.devices.base_hp

/**
 * Internal class to handle callback and complete Device Accessor Implementation on `BaseHPDeviceAccessor.setDate`
 */
internal object BaseHPSetDateCallback: (Error?) -> Unit {
    /**
     * Holds no state, so one shared instance serves every setDate call.
     */
    override fun invoke(error: Error?) {
    }
}
