/*
 * The same as the pre-610 action, but it uses the current VAV special-function enum. DUCT_HEATER
 * sets the heating setpoint type, and RADIANT_FLOOR also sets proportional-band control. Every
 * path ends by reloading the config's current elements.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class VAVReloadAction(
    private val specialFunctionVAV: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunction>,
    private val setpointSelectionType: EnumSignedRegisterWrapper<SharedOutputConfig.SetpointType>,
    private val controlModeTypeVAV: ControlModeFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVControlMode>,
    private val config: SharedOutputConfig,
) : () -> Unit {
    override fun invoke() {
        // Other functions, including a null enumValue, fall to the empty branch and leave both
        // registers unchanged.
        when (specialFunctionVAV.enumValue) {
            SharedOutputConfig.VAVSpecialFunction.DUCT_HEATER -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
            }
            SharedOutputConfig.VAVSpecialFunction.RADIANT_FLOOR -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
                controlModeTypeVAV.value = SharedOutputConfig.VAVControlMode.PROPORTIONAL_BAND.value
            }
            else -> {}
        }

         // The reload comes after the writes so that the reloaded elements reflect them. The
         // default call runs before the call with true.
         config.reloadCurrentElements()
         config.reloadCurrentElements(true)
    }
}
