/*
 * Function object that, when invoked, forces dependent registers to match the chosen special
 * function and then makes the shared config reload its elements.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class VAV610ParallelSpecialFunctionReset(
    private val specialFunctionVAV610NoParallel: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunctionNoParallel>,
    private val setpointSelectionType: EnumSignedRegisterWrapper<SharedOutputConfig.SetpointType>,
    private val controlModeTypeVAV: ControlModeFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVControlMode>,
    private val config: SharedOutputConfig
) : () -> Unit {
    override fun invoke(){
        // DUCT_HEATER sets only the setpoint type to HEATING, RADIANT_FLOOR also sets the control
        // mode to PROPORTIONAL_BAND, and any other value leaves both registers as they were.
        when(specialFunctionVAV610NoParallel.enumValue){
            SharedOutputConfig.VAVSpecialFunctionNoParallel.DUCT_HEATER -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
            }

            SharedOutputConfig.VAVSpecialFunctionNoParallel.RADIANT_FLOOR -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
                controlModeTypeVAV.value = SharedOutputConfig.VAVControlMode.PROPORTIONAL_BAND.value
            }
            else -> {}
        }

        // Both reloads run on every call, whatever branch was taken, first without the flag and
        // then with true.
        config.reloadCurrentElements()
        config.reloadCurrentElements(true)
    }
}
