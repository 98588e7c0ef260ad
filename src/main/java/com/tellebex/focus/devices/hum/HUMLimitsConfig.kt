/*
 * Builds the humidifier limits settings screen as two sections of inputs, each bound through a
 * SignedRegisterWrapper to a named device register. The supply limits switch's wrapper is also
 * read by the hidden lambdas of the other supply inputs, so its value decides which of them
 * appear. Those lambdas read holding registers each time they run, so visibility follows the
 * current register values.
 */
package com.tellebex.focus.devices.hum

import com.tellebex.focus.R
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.table.Section
import com.tellebex.focus.table.SwitchElement
import com.tellebex.focus.ui.fragments.DeviceConfigCategoryFragment
import com.tellebex.focus.utilities.SignedInputElement
import com.tellebex.focus.utilities.SignedRegisterWrapper

class HUMLimitsConfig : DeviceConfigCategoryFragment() {

    override fun initializeSections() {
        super.initializeSections()

        val useSupplyLimitsWrapper = SignedRegisterWrapper(device, "SupplyHighLimitEnabled")
        val modulateWrapper = SignedRegisterWrapper(device, "SupplyHighModulatingLimit")
        val stopWrapper = SignedRegisterWrapper(device, "SupplyHighAbsoluteLimit")
        val restartWrapper = SignedRegisterWrapper(device, "SupplyHighRestart")

        val outsideHighWrapper = SignedRegisterWrapper(device, "OutsideTempHighLimit")
        val outsideLowWrapper = SignedRegisterWrapper(device, "OutsideTempLowLimit")

        sections.add(Section(
            getString(R.string.hum_limits_supplyhumidity),
            { device.holdingRegister("DisplayUseModOutput")?.value.let { it is SignedRegisterValue && it.value == 2 } },
            SwitchElement {
                text = getString(R.string.hum_limits_supplyhumidity_usesupplylimits)
                binding = useSupplyLimitsWrapper
            },
            SignedInputElement {
                text = getString(R.string.hum_limits_supplyhumidity_modulateformax)
                // Shown when the switch is on and DisplayUseModOutput is 1. For example, with
                // value 1 and the switch on, this and the stop input show while restart stays
                // hidden. If the register is absent or not signed, the test is false and the input
                // shows.
                hidden = {
                    device.holdingRegister("DisplayUseModOutput")?.value.let { it is SignedRegisterValue && !(useSupplyLimitsWrapper.boolValue && it.value == 1) }
                }
                binding = modulateWrapper
            },
            SignedInputElement {
                text = getString(R.string.hum_limits_supplyhumidity_stopwhenhigher)
                hidden = { !useSupplyLimitsWrapper.boolValue }
                binding = stopWrapper
            },
            SignedInputElement {
                text = getString(R.string.hum_limits_supplyhumidity_restartat)
                // This mirrors the modulate test but for value 0, so for a signed value at most
                // one of modulate and restart shows.
                hidden = {
                    device.holdingRegister("DisplayUseModOutput")?.value.let { it is SignedRegisterValue && !(useSupplyLimitsWrapper.boolValue && it.value == 0) }
                }
                binding = restartWrapper
            },
        ))

        sections.add(Section(
            getString(R.string.hum_limits_outsideairtemperature),
            SignedInputElement {
                text = getString(R.string.hum_limits_outsideairtemperature_humidifierhighlimit)
                hidden = { device.holdingRegister("DisplayUseModOutput")?.value.let { it is SignedRegisterValue && it.value == 2 } }
                binding = outsideHighWrapper
            },
            SignedInputElement {
                text = getString(R.string.hum_limits_outsideairtemperature_humidifierlowlimit)
                // Hidden only when EnableDehumidificationSeq is a signed 0.
                hidden = { device.holdingRegister("EnableDehumidificationSeq")?.value.let { it is SignedRegisterValue && it.value == 0 } }
                binding = outsideLowWrapper
            },
        ))
    }
}
