/*
 * RTU variant of BaseRTUDevice that acts as master and reports its base's known hardware versions.
 */
package com.tellebex.focus.focus

class RTUDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : BaseRTUDevice(address, DeviceType.RTU, softwareVersion, hardwareVersion) {
    override val isMaster: Boolean
        get() = true

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = BaseRTUDevice.knownHardwareVersions
    }
}
