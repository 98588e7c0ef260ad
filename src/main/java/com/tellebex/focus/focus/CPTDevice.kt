/*
 * Represents a CPT device whose demand state depends only on the overall alarm status register
 * while its connector is online.
 */
package com.tellebex.focus.focus

class CPTDevice : Device {
    override val defaultHardwareVersion: Int
        get() = 25

    override val stringTable: String
        get() = "CPT"

    constructor(address: Int, softwareVersion: Int, hardwareVersion: Int) : super(
        address,
        DeviceType.CPT,
        softwareVersion,
        hardwareVersion
    )

    override fun updateDemandState(connector: Connector) {
        when {
            !connector.isOnline -> demandState = DemandState.UNDEFINED
            else -> {
                // A missing or non-signed register returns early and keeps the previous state. Any
                // positive status maps to HEATING, and zero or a negative status maps to
                // SATISFIED.
                val overallAlarmStatus: Int = (inputRegister(
                    "OverallAlarmStatus"
                )?.value as? SignedRegisterValue)?.value ?: return
                demandState = when {
                    overallAlarmStatus > 0 -> DemandState.HEATING
                    else -> DemandState.SATISFIED
                }
            }
        }
    }

    companion object {
        val knownHardwareVersions = arrayOf(20, 25)
    }
}
