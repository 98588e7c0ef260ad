/*
 * Action with two independent steps. It writes 0 to the device's AnalogInputMode register when
 * radiantFloorID is nonzero, and it forces the thermostat control mode to PROPORTIONAL_BAND when
 * the thermostat special function is RADIANT_FLOOR. It then reloads the configuration's elements.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class RadiantFloorReset(private val radiantFloorID: SignedRegisterWrapper, private val config: SharedOutputConfig, private val specialFunctionThermostat: ThermostatSpecialFunctionFakeEnumSignedRegisterWrapper<SharedOutputConfig.ThermostatSpecialFunction>, private val controlModeTypeThermostat: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatControlMode>): () -> Unit {
    override fun invoke() {
        applyChanges()
    }

    private fun applyChanges() {
        if (radiantFloorID.signedValue != 0) {
            val analog =
                SignedRegisterWrapper(config.device, "AnalogInputMode")

            // The wrapper is built fresh from the device and register name on each run, so no
            // wrapper is held between calls.
            analog.signedValue = 0
        }
        if (specialFunctionThermostat.enumValue ==
            SharedOutputConfig.ThermostatSpecialFunction.RADIANT_FLOOR
        ) {
            controlModeTypeThermostat.value = SharedOutputConfig.ThermostatControlMode.PROPORTIONAL_BAND.value
        }

        // Both reloads run on every path and after the register writes, so refreshed elements see
        // the new values. The first reload uses the default argument and the second passes true.
        config.reloadCurrentElements()
        config.reloadCurrentElements(true)
    }
}
