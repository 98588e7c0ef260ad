/*
 * Exposes the special function of one VAV output as a single enum selection, while the device
 * keeps it as registers that each hold the ID of the output assigned to that function. Reading
 * looks for this output's ID in those registers, plus a mode register for fan-powered boxes.
 * Writing stores the ID in the chosen register and zeroes the others that point at this output.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.table.SelectionBinding
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

/**
 * The fan-powered box and mode registers are optional; when the box register is null that function
 * is never read back and never stored on write.
 */
class VAVSpecialFunctionFakeEnumSignedRegisterWrapper<T : Enum<T>>(
    private val mapper: VAVSpecialFunctionMappedEnum<T>,
    private val outputID: Int,
    private val ductHeaterID: SignedRegisterWrapper,
    private val radiantFloorID: SignedRegisterWrapper,
    private val fanPoweredBoxID: SignedRegisterWrapper? = null,
    private val fanPoweredMode: SignedRegisterWrapper? = null
) : Wrapper, SelectionBinding {
    override var value: Int
        get() {
            // Checks run in order, so if several registers name this output the duct heater wins,
            // then the radiant floor. When the mapper has no constant for a function, the first
            // enum constant's ordinal is returned.
            if (ductHeaterID.signedValue == outputID) {
                return (mapper.fromVAVSpecialFunction(SharedOutputConfig.VAVSpecialFunction.DUCT_HEATER)
                    ?: mapper.enumValues().first()).ordinal
            }
            if (radiantFloorID.signedValue == outputID) {
                return (mapper.fromVAVSpecialFunction(SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR)
                    ?: mapper.enumValues().first()).ordinal
            }
            // A null box register yields null here, which never equals outputID, so this branch is
            // skipped.
            if (fanPoweredBoxID?.signedValue == outputID) {
                // Mode 1 means series and 2 series with protection; any other mode, including a
                // null mode register, reads as parallel.
                if (fanPoweredMode?.signedValue == 1)
                    return (mapper.fromVAVSpecialFunction(SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES)
                        ?: mapper.enumValues().first()).ordinal
                if (fanPoweredMode?.signedValue == 2)
                    return (mapper.fromVAVSpecialFunction(SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES_WITH_PROT)
                        ?: mapper.enumValues().first()).ordinal
                return (mapper.fromVAVSpecialFunction(SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_PARALLEL)
                    ?: mapper.enumValues().first()).ordinal
            }
            return (mapper.fromVAVSpecialFunction(SharedOutputConfig.VAVSpecialFunction.NONE)
                ?: mapper.enumValues().first()).ordinal
        }
        set(value) {
            // An index outside enumValues() is treated as the first constant.
            val specialFunction = mapper.toVAVSpecialFunction(mapper.enumValues().getOrNull(value) ?: mapper.enumValues().first())
            when (specialFunction) {
                // NONE releases only the registers that currently point at this output; the fan
                // mode register is left unchanged.
                SharedOutputConfig.VAVSpecialFunction.NONE -> {
                    if (ductHeaterID.signedValue == outputID) {
                        ductHeaterID.signedValue = 0
                    }
                    if (radiantFloorID.signedValue == outputID) {
                        radiantFloorID.signedValue = 0
                    }
                    if (fanPoweredBoxID?.signedValue == outputID) {
                        fanPoweredBoxID.signedValue = 0
                    }
                }

                SharedOutputConfig.VAVSpecialFunction.DUCT_HEATER -> {
                    // Each register holds a single output ID, so assigning the duct heater here
                    // takes it away from whichever output held it before.
                    ductHeaterID.signedValue = outputID
                    if (radiantFloorID.signedValue == outputID) {
                        radiantFloorID.signedValue = 0
                    }
                    if (fanPoweredBoxID?.signedValue == outputID) {
                        fanPoweredBoxID.signedValue = 0
                    }
                }

                SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR -> {
                    if (ductHeaterID.signedValue == outputID) {
                        ductHeaterID.signedValue = 0
                    }
                    radiantFloorID.signedValue = outputID
                    if (fanPoweredBoxID?.signedValue == outputID) {
                        fanPoweredBoxID.signedValue = 0
                    }
                }

                SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_PARALLEL,
                SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES,
                SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES_WITH_PROT -> {
                    if (ductHeaterID.signedValue == outputID) {
                        ductHeaterID.signedValue = 0
                    }
                    if (radiantFloorID.signedValue == outputID) {
                        radiantFloorID.signedValue = 0
                    }
                    // The mode is written as 0 for parallel, 1 for series and 2 for series with
                    // protection, mirroring the getter.
                    fanPoweredBoxID?.signedValue = outputID
                    when (specialFunction) {
                        SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES -> {
                            fanPoweredMode?.signedValue = 1
                        }
                        SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_SERIES_WITH_PROT -> {
                            fanPoweredMode?.signedValue = 2
                        }
                        SharedOutputConfig.VAVSpecialFunction.FAN_POWERED_BOX_PARALLEL -> {
                            fanPoweredMode?.signedValue = 0
                        }

                        else -> {}
                    }
                }
            }
        }
    /**
     * Labels come from toString() of each constant, in enumValues() order.
     */
    override val values: Array<String>
        get() = mapper.enumValues().map { it.toString() }.toTypedArray()

    val enumValue: T
        get() {
            return mapper.enumValues()[value]
        }
}
