package com.tellebex.focus.devices.base_hp

/**
 * Internal class to handle callback and complete Device Accessor Implementation on `BaseHPDeviceAccessor.writeOccupancyOverride`
 */
internal class BaseHPWriteOccupancyOverrideCallback(private val completion: (Boolean) -> Unit): (Error?) -> Unit {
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
