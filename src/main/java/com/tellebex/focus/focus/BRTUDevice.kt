/*
 * Defines the BRTU device type, which reuses the BaseBRTUDevice hardware version list and always
 * reports itself as master.
 */
package com.tellebex.focus.focus

class BRTUDevice(address: Int, softwareVersion: Int, hardwareVersion: Int) : BaseBRTUDevice(address, DeviceType.BRTU, softwareVersion, hardwareVersion) {

    companion object {
        val knownHardwareVersions: Array<Int>
            get() = BaseBRTUDevice.knownHardwareVersions
    }


    override val isMaster: Boolean
        // BRTU's are always masters
        get() = true

}
