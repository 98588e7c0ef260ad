/*
 * Action driven by the thermostat's current output source. A DISCHARGE_CONTROL source writes 0 to
 * the device's AnalogInputMode register. Any source outside DEMAND and MATH_1 to MATH_5 resets the
 * SpecialFunctionThermostat selection to NONE and reloads the elements. The two checks are
 * independent, and DISCHARGE_CONTROL is not in that list, so it triggers both steps.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.SignedRegisterWrapper

internal class ThermostatOutputReset(private val outputSourceThermostatCurrent: EnumSignedRegisterWrapper<SharedOutputConfig.ThermostatOutputSource>, private val config: SharedOutputConfig): () -> Unit {
    override fun invoke() {
        applyChanges()
    }

    private fun applyChanges() {
        if (outputSourceThermostatCurrent.enumValue ==SharedOutputConfig.ThermostatOutputSource.DISCHARGE_CONTROL) {
            val register =
                SignedRegisterWrapper(config.device, "AnalogInputMode")

            register.signedValue = 0
        }

        if (!arrayOf(SharedOutputConfig.ThermostatOutputSource.DEMAND,
            SharedOutputConfig.ThermostatOutputSource.MATH_1,
            SharedOutputConfig.ThermostatOutputSource.MATH_2,
            SharedOutputConfig.ThermostatOutputSource.MATH_3,
            SharedOutputConfig.ThermostatOutputSource.MATH_4,
            SharedOutputConfig.ThermostatOutputSource.MATH_5).contains(outputSourceThermostatCurrent.enumValue)) {
            val element =
                config.elementWithTag("SpecialFunctionThermostat") as? SelectionElement

            // This step is skipped when no element has the tag or the element is not a
            // SelectionElement. A null binding skips only the write, and the reload still runs.
            if (element != null) {
                element.binding?.value = SharedOutputConfig.ThermostatSpecialFunction.NONE.value

                // Reloading happens only on this path. DEMAND and MATH sources leave the elements
                // as they were.
                config.reloadCurrentElements(false)
            }
        }
    }

}
