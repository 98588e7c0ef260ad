/*
 * Invokable reset that aligns the setpoint type and control mode registers with the selected
 * special function, then refreshes the shared config's current elements.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class VAV610SpecialFunctionReset(
    private val specialFunctionVAV610NoSeries: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunctionNoSeries>,
    private val setpointSelectionType: EnumSignedRegisterWrapper<SharedOutputConfig.SetpointType>,
    private val controlModeTypeVAV: ControlModeFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVControlMode>,
    private val config: SharedOutputConfig
) : () -> Unit {
    override fun invoke(){
        // Writes raw enum values: HEATING for DUCT_HEATER or RADIANT_FLOOR, plus the
        // PROPORTIONAL_BAND control mode for RADIANT_FLOOR alone; other special functions write
        // nothing.
        when(specialFunctionVAV610NoSeries.enumValue){
            SharedOutputConfig.VAVSpecialFunctionNoSeries.DUCT_HEATER -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
            }

            SharedOutputConfig.VAVSpecialFunctionNoSeries.RADIANT_FLOOR -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
                controlModeTypeVAV.value = SharedOutputConfig.VAVControlMode.PROPORTIONAL_BAND.value
            }
            else -> {}
        }

        // Reloading follows every call, including the no-op branch, in a fixed order: the default
        // call first, then the call with true.
        config.reloadCurrentElements()
        config.reloadCurrentElements(true)
    }
}
