/*
 * Builds the limits configuration screen by appending three sections of signed numeric inputs to
 * the inherited sections list. Each input is bound to one device register through a
 * SignedRegisterWrapper. The device type picks the register names for two of the supply-air
 * inputs. Devices that are neither heat pumps nor RTU/BRTU types get no sections from this class.
 * All wrappers are created before any section, so each element only has to reference its binding.
 */
package com.tellebex.focus.devices.shared

import com.tellebex.focus.R
import com.tellebex.focus.focus.BaseBRTUDevice
import com.tellebex.focus.focus.BaseHPDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.table.Section
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class SharedLimitsConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        // The superclass runs first, so its setup is in place before the three sections below are
        // added to sections.
        super.initializeSections()

        // Heat pumps name the supply limit registers differently from (B)RTU devices
        val thisResource: String
        // Each branch that does not return assigns both vals exactly once, which Kotlin's
        // definite-assignment check needs before they are read further down.
        val supplyStageRegister: String
        // Any other device type returns here, so sections keeps only what the superclass put in
        // it.
        when {
            // This branch is tested first, so a device that matched both checks would get the heat
            // pump register names.
            device is BaseHPDevice -> {
                thisResource = "SupplyAnalogOutputModulatingLimit"
                supplyStageRegister = "SupplyHeatLimit"
            }
            device is BaseBRTUDevice || device is BaseRTUDevice -> {
                thisResource = "SupplyOut5ModLimit"
                supplyStageRegister = "SupplyHeatLim"
            }
            else -> return
        }

        // Every register name from here on is the same for all supported device types; only the
        // two supply-air wrappers below depend on the branch taken above.
        val inCooling1 = SignedRegisterWrapper(device, "ReturnTempLimC1")
        val inCooling2 = SignedRegisterWrapper(device, "ReturnTempLimC2")
        val inHeating = SignedRegisterWrapper(device, "ReturnTempLimHeat")
        val outCooling1 = SignedRegisterWrapper(device, "OutTempLimC1")
        val outCooling2 = SignedRegisterWrapper(device, "OutTempLimC2")
        val outHeating = SignedRegisterWrapper(device, "OutTempLimHeat")
        val outPreheatTemp = SignedRegisterWrapper(device, "OutTempPreheatEn")
        val outRestartLower = SignedRegisterWrapper(device, "OutUnocFanRestartLo")
        val outRestartHigher = SignedRegisterWrapper(device, "OutUnocFanRestartHi")
        val supplyCoolingStage = SignedRegisterWrapper(device, "SupplyCoolLimit")
        // For example, a BaseHPDevice binds this input to SupplyAnalogOutputModulatingLimit, while
        // a BaseRTUDevice or BaseBRTUDevice binds it to SupplyOut5ModLimit.
        val supplyHeatStrength = SignedRegisterWrapper(device, thisResource)
        // For example, a heat pump reads SupplyHeatLimit here, and an RTU or BRTU device reads
        // SupplyHeatLim.
        val supplyStopHeating = SignedRegisterWrapper(device, supplyStageRegister)
        val supplyStop = SignedRegisterWrapper(device, "SupplyTempLimFanStop")
        val supplyRestart = SignedRegisterWrapper(device, "SupplyTempLimFanStart")

        // The return-air section holds three inputs: two cooling-stage stop limits and one heating
        // stop limit.
        sections.add(
            Section(
                getString(R.string.shared_limits_returnairtemperature),
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_returnairtemperature_stopcoolingstage1)
                    it.binding = inCooling1
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_returnairtemperature_stopcoolingstage2)
                    it.binding = inCooling2
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_returnairtemperature_stopheating)
                    it.binding = inHeating
                }
            )
        )

        // The outside-air section holds six inputs. The lower and upper fan restart limits are
        // bound to separate registers.
        sections.add(
            Section(
                getString(R.string.shared_limits_outsideairtemperature),
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_outsideairtemperature_stopcoolingstage1)
                    it.binding = outCooling1
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_outsideairtemperature_stopcoolingstage2)
                    it.binding = outCooling2
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_outsideairtemperature_stopheating)
                    it.binding = outHeating
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_outsideairtemperature_enablepreheating)
                    it.binding = outPreheatTemp
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_outsideairtemperature_restartfanlower)
                    it.binding = outRestartLower
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_outsideairtemperature_restartfanhigher)
                    it.binding = outRestartHigher
                }
            )
        )

        // The supply-air section holds five inputs. The second and third are the ones whose
        // registers depend on device type.
        sections.add(
            Section(
                getString(R.string.shared_limits_supplyairtemperature),
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_supplyairtemperature_stopcoolingstages)
                    it.binding = supplyCoolingStage
                },
                SignedInputElement {
                    // This input is bound to supplyHeatStrength, which wraps the register chosen
                    // through thisResource.
                    it.text = getString(R.string.shared_limits_supplyairtemperature_modulatingheatlimit)
                    it.binding = supplyHeatStrength
                },
                SignedInputElement {
                    // This input is bound to supplyStopHeating, which wraps the register chosen
                    // through supplyStageRegister.
                    it.text = getString(R.string.shared_limits_supplyairtemperature_stopheating)
                    it.binding = supplyStopHeating
                },
                SignedInputElement {
                    it.text = getString(R.string.shared_limits_supplyairtemperature_stopfan)
                    it.binding = supplyStop
                },
                SignedInputElement {
                    // The fan restart input uses SupplyTempLimFanStart, and the stop-fan input
                    // above it uses SupplyTempLimFanStop.
                    it.text = getString(R.string.shared_limits_supplyairtemperature_restartfan)
                    it.binding = supplyRestart
                }
            )
        )
    }
}
