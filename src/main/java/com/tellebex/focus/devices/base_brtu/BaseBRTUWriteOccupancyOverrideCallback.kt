package com.tellebex.focus.devices.base_brtu

/**
 * Internal class to handle callback and complete Device Accessor Implementation on `BaseBRTUDeviceAccessor.writeOccupancyOverride`
 */
internal class BaseBRTUWriteOccupancyOverrideCallback(private val completion: (Boolean) -> Unit): (Error?) -> Unit {
    /**
     * Any non-null error reports false; only a null error reports true.
     */
    override fun invoke(error: Error?) {
        if(error != null){
            completion(false)
            return
        }
        completion(true)
    }
}
