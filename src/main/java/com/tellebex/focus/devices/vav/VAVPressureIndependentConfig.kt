/*
 * Builds the pressure-independent VAV settings screen, with three sections of rows bound to device
 * registers: flow setpoints, duct setup and damper sensitivity. All wrappers are created once in
 * initializeSections. A local closure turns duct diameter, K factor, hardware version and sensor
 * type into a read-only maximum-flow figure. Rows whose edits change that figure call the closure
 * and then reload the shown elements. Some rows are hidden depending on duct heater presence, the
 * AnalogInputMode register, the chosen K factor mode and the device model. Three enums map
 * register integers to localized labels.
 */
package com.tellebex.focus.devices.vav

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.Register
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.NumberElement
import com.tellebex.focus.table.NumberWrapper
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SelectionElement
import com.tellebex.focus.table.Wrapper
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.DeviceMappedEnum
import com.tellebex.focus.utilities.EnumSignedRegisterWrapper
import com.tellebex.focus.utilities.EnumSignedWrapper
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.suffix
import com.tellebex.fusion.foundation.NSNumber
import kotlin.math.sqrt

class VAVPressureIndependentConfig : DeviceConfigCategoryFragment() {
    override fun initializeSections() {
        super.initializeSections()

        val minVentilation = SignedRegisterWrapper(device, "MinVentilationSetpoint")
        val maxVentilation = SignedRegisterWrapper(device, "MaxVentilationSetpoint")
        val minVentilationHeat = SignedRegisterWrapper(device, "MinVentilationHeatSetpoint")
        val minVentilationCo2 = SignedRegisterWrapper(device, "CO2MinFlow")
        val ductDiameter = SignedRegisterWrapper(device, "DuctDiameter")
        // Built from the enum alone, with no device or register name, so this choice only decides
        // which of the two K factor rows below is visible.
        val kFactorMode = EnumSignedWrapper(KFactorMode)
        val kFactor = SignedRegisterWrapper(device, "KFactor")
        // Edits the same KFactor register as kFactor but is given the duct diameter wrapper, so
        // the two K factor rows are alternative views of one stored value.
        val kFactorAsFlow = KFactorAsFlowSignedRegisterWrapper(device, "KFactor", ductDiameter)
        val sensorType = EnumSignedRegisterWrapper(device, "FlowSensorType", SensorType)
        // Local CFM figure that starts at 0 and is set only by updateMaximumFlow; no register name
        // is attached.
        val maximumFlow = NumberWrapper(Device.RegisterData.suffix(Register.Units.CFM), 0)
        val flowDifferential = SignedRegisterWrapper(device, "DamperDifferentialFlow")
        val damperSpeed = EnumSignedRegisterWrapper(device, "DamperSpeed", DamperSpeed)

        // Read once while sections are built; if the accessor is not a VAVDeviceAccessor this
        // stays false and the heat setpoint row stays hidden.
        var hasDuctHeater = false
        (DeviceAccessor.fromDevice(device) as? VAVDeviceAccessor)?.let {
            hasDuctHeater = it.ductHeaterOutput(false) != 0
        }

        // Divides the stored K factor by its multiplier, picks a coefficient, scales
        // sqrt(coefficient / K) by 4005, then multiplies by the duct area in square feet. Example:
        // hardware 22, K factor 2.0 and a 12 inch duct give sqrt(2.0 / 2.0) * 4005 = 4005, radius
        // 0.5 ft, area 0.7854, flow about 3145.5. A K factor of zero or below skips the maths,
        // which avoids dividing by zero, and the flow is shown as 0.
        val updateMaximumFlow = {
            var multiplier = 0.0
            var flow = 0.0
            val thermistorMetric = 4005
            val kFactorValue = (kFactor.signedValue.toDouble() / kFactor.multiplier)

            if (kFactorValue > 0) {
                // Hardware version 22 and above uses 2.0 whatever the sensor type is, so the
                // sensor type choice affects the result only on older hardware.
                if (device.hardwareVersion >= 22) {
                    multiplier = 2.0
                } else if (sensorType.enumValue == SensorType.HIGH_VELOCITY) {
                    multiplier = 1.36612
                } else {
                    multiplier = 0.196882
                }
                multiplier = sqrt(multiplier / kFactorValue) * thermistorMetric
                // half the duct diameter, inches to feet
                val radius = ductDiameter.signedValue.toDouble() / ductDiameter.multiplier / 24
                flow = radius * radius * Math.PI * multiplier
            }

            maximumFlow.numberValue = NSNumber(flow)
        }

        // Run once before the rows exist so the maximum-flow row shows a computed value, not the
        // initial 0.
        updateMaximumFlow()

        sections.add(Section(getString(R.string.vav_pressureindependent_flowsetpoint), arrayOf(
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_flowsetpoint_ventilationsetpointmin)
                it.binding = minVentilation
            },
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_flowsetpoint_ventilationsetpointmax)
                it.binding = maxVentilation
            },
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_flowsetpoint_minimumventilationheatsetpoint)
                // Shown only when a duct heater output was detected at setup.
                it.hidden = { !hasDuctHeater }
                it.binding = minVentilationHeat
            },
            SignedInputElement {
                // Shown only when the AnalogInputMode register holds a signed value of 5; a
                // missing register or a non-signed value hides the row.
                it.text = getString(R.string.vav_pressureindependent_flowsetpoint_minimumventilationco2setpoint)
                it.hidden = {
                    (device.holdingRegister("AnalogInputMode")?.value as? SignedRegisterValue)?.value != 5
                }
                it.binding = minVentilationCo2
            }
        )))
        sections.add(Section(getString(R.string.vav_pressureindependent_ductsetup), arrayOf(
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_ductsetup_ductdiameter)
                it.binding = ductDiameter
                // The diameter feeds both the maximum-flow figure and kFactorAsFlow, so both must
                // be recomputed and redrawn after an edit.
                it.onUpdated = {
                    updateMaximumFlow()
                    reloadCurrentElements()
                }
            },
            SelectionElement {
                it.text = getString(R.string.vav_pressureindependent_ductsetup_kfactormode)
                it.binding = kFactorMode
            },
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_ductsetup_kfactor)
                // With only two modes, exactly one of this row and the next is visible when the
                // mode is AMPLIFICATION or FLOW.
                it.hidden = { kFactorMode.enumValue != KFactorMode.AMPLIFICATION }
                it.binding = kFactor
                // A K factor change alters the coefficient under the square root, so the maximum
                // flow is recomputed before the rows are reloaded.
                it.onUpdated = {
                    updateMaximumFlow()
                    reloadCurrentElements(false)
                }
            },
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_ductsetup_kfactor)
                it.hidden = { kFactorMode.enumValue != KFactorMode.FLOW }
                it.binding = kFactorAsFlow
                it.onUpdated = {
                    updateMaximumFlow()
                    reloadCurrentElements(false)
                }
            },
            SelectionElement {
                it.text = getString(R.string.vav_pressureindependent_ductsetup_sensortype)
                // Hidden on VC2000 devices; the sensor type value still feeds the flow calculation
                // through the wrapper when the hardware version is below 22.
                it.hidden = { (DeviceAccessor.fromDevice(device) as? VAVDeviceAccessor)?.isVC2000 == true }
                it.binding = sensorType
                it.onUpdated = {
                    updateMaximumFlow()
                    reloadCurrentElements(false)
                }
            },
            NumberElement {
                it.text = getString(R.string.vav_pressureindependent_ductsetup_maximumflow)
                // Display-only result of updateMaximumFlow; it is refreshed by the update handlers
                // on the diameter, K factor and sensor type rows.
                it.binding = maximumFlow
            }
        )))

        sections.add(Section(getString(R.string.vav_pressureindependent_sensitivity), arrayOf(
            SignedInputElement {
                it.text = getString(R.string.vav_pressureindependent_sensitivity_flowdifferential)
                // Bound straight to DamperDifferentialFlow with no handler, since it does not take
                // part in the maximum-flow calculation.
                it.binding = flowDifferential
            },
            SelectionElement {
                it.text = getString(R.string.vav_pressureindependent_sensitivity_damperspeed)
                it.binding = damperSpeed
            }
        )))
    }

    /**
     * Maps the K factor mode between its integer value and a localized label; toString supplies
     * the text shown in the selection row.
     */
    enum class KFactorMode(val value: Int, val res: Int) {
        AMPLIFICATION(0, R.string.vav_pressureindependent_e_kfactormode_amplification),
        FLOW(1, R.string.vav_pressureindependent_e_kfactormode_flow);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<KFactorMode> {
            private val map = values().associateBy(KFactorMode::value)
            override fun enumValues() = values()
            // The linked wrappers are ignored; the lookup uses only the integer, and fromInt
            // returns null for values other than 0 or 1.
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(
                deviceValue
            )

            override fun toDeviceValue(value: KFactorMode, linkedWrappers: Map<String, Wrapper>?) = value.value
            fun fromInt(type: Int) = map[type]
        }
    }

    /**
     * Register value 0 is low velocity and 1 is high velocity; only HIGH_VELOCITY changes the flow
     * coefficient, to 1.36612.
     */
    enum class SensorType(val value: Int, val res: Int) {
        LOW_VELOCITY(0, R.string.vav_pressureindependent_e_sensortype_lowvelocity),
        HIGH_VELOCITY(1, R.string.vav_pressureindependent_e_sensortype_highvelocity);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<SensorType> {
            private val map = values().associateBy(SensorType::value)
            override fun enumValues() = values()
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(
                deviceValue
            )

            override fun toDeviceValue(value: SensorType, linkedWrappers: Map<String, Wrapper>?) = value.value
            // Looks the integer up in the value map, so an unlisted register value such as 2 gives
            // null, not an exception.
            fun fromInt(type: Int) = map[type]
        }
    }

    /**
     * The order is reversed against the register: value 0 is SPEED_5 and value 4 is SPEED_1.
     */
    private enum class DamperSpeed(val value: Int, val res: Int) {
        SPEED_5(0, R.string.vav_pressureindependent_e_damperspeed_5),
        SPEED_4(1, R.string.vav_pressureindependent_e_damperspeed_4),
        SPEED_3(2, R.string.vav_pressureindependent_e_damperspeed_3),
        SPEED_2(3, R.string.vav_pressureindependent_e_damperspeed_2),
        SPEED_1(4, R.string.vav_pressureindependent_e_damperspeed_1);

        override fun toString(): String = MainApplication.resources.getString(res)

        companion object : DeviceMappedEnum<DamperSpeed> {
            private val map = values().associateBy(DamperSpeed::value)
            override fun enumValues() = values()
            override fun fromDeviceValue(deviceValue: Int, linkedWrappers: Map<String, Wrapper>?) = fromInt(
                deviceValue
            )

            // Writes back the integer stored in the constant, not its ordinal, so SPEED_1 sends 4.
            override fun toDeviceValue(value: DamperSpeed, linkedWrappers: Map<String, Wrapper>?) = value.value
            fun fromInt(type: Int) = map[type]
        }
    }
}
