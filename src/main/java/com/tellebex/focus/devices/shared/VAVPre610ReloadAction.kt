/*
 * Reacts to a pre-610 VAV special function by setting related registers, then reloads the config's
 * current elements. DUCT_HEATER forces the heating setpoint type. RADIANT_FLOOR also forces
 * proportional-band control. Any other function changes no register, but the reload still runs.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper

internal class VAVPre610ReloadAction(
    private val specialFunctionVAVPre610: VAVSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVSpecialFunctionPre610>,
    private val setpointSelectionType: EnumSignedRegisterWrapper<SharedOutputConfig.SetpointType>,
    private val controlModeTypeVAV: ControlModeFakeEnumSignedRegisterWrapper<SharedOutputConfig.VAVControlMode>,
    private val config: SharedOutputConfig,
) : () -> Unit {
    override fun invoke() {
        // The raw enum values are written through each wrapper's value property. This way the
        // register, not only the displayed choice, changes before the reload.
        when (specialFunctionVAVPre610.enumValue) {
            SharedOutputConfig.VAVSpecialFunctionPre610.DUCT_HEATER -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
            }
            SharedOutputConfig.VAVSpecialFunctionPre610.RADIANT_FLOOR -> {
                setpointSelectionType.value = SharedOutputConfig.SetpointType.HEATING.value
                controlModeTypeVAV.value = SharedOutputConfig.VAVControlMode.PROPORTIONAL_BAND.value
            }
            else -> {}
        }

         // The reload runs after the register writes so that it sees the updated values. It is
         // called twice, first with the default argument and then with true.
         config.reloadCurrentElements()
         config.reloadCurrentElements(true)
    }
}
