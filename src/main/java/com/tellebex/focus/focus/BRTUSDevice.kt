/*
 * Defines the BRTU-S device type, which reuses the BaseBRTUDevice hardware version list and always
 * reports itself as not master.
 */
package com.tellebex.focus.focus

class BRTUSDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : BaseBRTUDevice(address, DeviceType.BRTUS, softwareVersion, hardwareVersion) {

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = BaseBRTUDevice.knownHardwareVersions
    }


    override val isMaster: Boolean
        // BRTU-S's are always slaves
        get() = false
}
