/*
 * RTUS variant of BaseRTUDevice that is not master and reports its base's known hardware versions.
 */
package com.tellebex.focus.focus

class RTUSDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : BaseRTUDevice(address, DeviceType.RTUS, softwareVersion, hardwareVersion) {
    override val isMaster: Boolean
        get() = false

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = BaseRTUDevice.knownHardwareVersions
    }
}
