/*
 * Represents a CHL device that derives its demand state from chiller register values. The
 * connector's online status decides whether any registers are read. Register lookups then feed the
 * stage and lockout logic. Fixed properties supply the default hardware version and whether the
 * device has a real-time clock.
 */
package com.tellebex.focus.focus

class CHLDevice : Device {
    constructor(address: Int, softwareVersion: Int, hardwareVersion: Int) : super (
        address, DeviceType.CHL, softwareVersion, hardwareVersion
    )

    /**
     * An offline connector gives UNDEFINED. Otherwise all seven registers must be present as
     * signed values, and the result checks lockout first, then cooling, then falls back to
     * SATISFIED.
     */
    override fun updateDemandState(connector: Connector) {
        when {
            !connector.isOnline -> demandState = DemandState.UNDEFINED
            else -> {
                // Set before the lookups so that the early return on any missing register leaves
                // UNDEFINED rather than a stale state.
                demandState = DemandState.UNDEFINED
                val quantityOfStagesValue = holdingRegister(
                    "QtyChillerStages"
                )?.value as? SignedRegisterValue
                val quantityOfChillersValue = holdingRegister(
                    "QtyChillers"
                )?.value as? SignedRegisterValue
                val lockedoutModeValue = inputRegister("LockoutMode")?.value as? SignedRegisterValue
                val do3ActionValue = inputRegister(
                    "ChillDO3Action"
                )?.value as? SignedRegisterValue
                val do4ActionValue = inputRegister(
                    "ChillDO4Action"
                )?.value as? SignedRegisterValue
                val do5ActionValue = inputRegister(
                    "ChillDO5Action"
                )?.value as? SignedRegisterValue
                val ao3ActionValue = inputRegister(
                    "ChillAO3Action"
                )?.value as? SignedRegisterValue
                if (quantityOfStagesValue == null || quantityOfChillersValue == null || lockedoutModeValue == null || do3ActionValue == null || do4ActionValue == null || do5ActionValue == null || ao3ActionValue == null) {
                    return
                }
                val lockedout: Boolean = lockedoutModeValue.value == 1
                var cooling = false
                // With two or more chillers, a stage count of exactly 2 checks all four outputs,
                // and any other count checks only DO3 and DO4. For example, stages 3 ignores DO5
                // and AO3.
                if (quantityOfChillersValue.value >= 2) {
                    cooling = when {
                        quantityOfStagesValue.value == 2 -> do3ActionValue.value == 1 || do4ActionValue.value == 1 || do5ActionValue.value == 1 || ao3ActionValue.value == 1
                        else -> do3ActionValue.value == 1 || do4ActionValue.value == 1
                    }
                }
                else {
                    // With fewer than two chillers, outputs are added cumulatively by stage count.
                    // Stages 1 checks only DO3, stages 3 checks DO3, DO4 and DO5, and stages 4 or
                    // more also checks AO3.
                    var isActive = do3ActionValue.value == 1
                    when {
                        quantityOfStagesValue.value >= 2 -> isActive = isActive || do4ActionValue.value == 1
                    }
                    when {
                        quantityOfStagesValue.value >= 3 -> isActive = isActive || do5ActionValue.value == 1
                    }
                    when {
                        quantityOfStagesValue.value >= 4 -> isActive = isActive || ao3ActionValue.value == 1
                    }
                    cooling = isActive
                }
                // A lockout value of 1 overrides any active cooling output and yields HEATING.
                demandState = when {
                    lockedout -> DemandState.HEATING
                    cooling -> DemandState.COOLING
                    else -> DemandState.SATISFIED
                }
            }
        }
    }

    override val defaultHardwareVersion: Int
        get() = 25
    override val stringTable : String
        get() = "CHL"

    override val hasRealTimeClock: Boolean
        get() = softwareVersion >= 730 && hardwareVersion >= 30

    companion object {
        val knownHardwareVersions = arrayOf(20, 25, 31)
    }
}
