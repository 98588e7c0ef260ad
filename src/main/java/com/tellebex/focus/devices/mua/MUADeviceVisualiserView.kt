/*
 * Draws a make-up-air unit's live state onto a fixed-size diagram of image views and text labels.
 * Inflation binds the layout in onFinishInflate. Each later refreshData call reads named input
 * registers from the Device, turns them into drawables and strings, and writes them to the bound
 * views. Which parts are shown and which labels are used also depend on configuration fields of
 * the MUADeviceAccessor built from the same device, while highlighting comes from the optional
 * delegate's override flags. Text falls back to the not-available string when a register is
 * missing, or, for the yes/no fields, when it does not hold a SignedRegisterValue.
 */
package com.tellebex.focus.devices.mua

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.MuaBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

@SuppressLint("ViewConstructor")
class MUADeviceVisualiserView(context: Context, attrs: AttributeSet) : DeviceVisualiserView(context, attrs) {

    companion object {
        /**
         * JvmField exposes the layout id as a plain static field, so Java callers can read it
         * without going through Companion.
         */
        @JvmField
        val LAYOUT_ID = R.layout.mua
    }

    /**
     * Assigned only in onFinishInflate, so refreshData must not run before inflation finishes, or
     * reading this lateinit property throws.
     */
    private lateinit var binding: MuaBinding
    /**
     * Fixed size of the mua layout rather than a measured one.
     */
    override val layoutWidth = 530
    override val layoutHeight = 262

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Runs after super so that the child views inflated from the layout exist when the binding
        // looks them up inside this view.
        binding = MuaBinding.bind(this)
    }

    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        super.refreshData(device, associatedDevices, delegate)
        // Any connector state other than OFFLINE counts as online, and this flag is used only to
        // decide whether the fan animates.
        val isOnline = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE

        // If the device's accessor is not an MUADeviceAccessor, the safe cast yields null and
        // nothing below runs, so every view keeps whatever it showed before.
        val deviceAccessor = DeviceAccessor.fromDevice(device) as? MUADeviceAccessor
        if (deviceAccessor != null)
        {
            // VFDValue
            binding.vfd.visibility = if (deviceAccessor.volumeSequenceType == 0) View.INVISIBLE else View.VISIBLE
            // A volumeSequenceType of 0 hides both the VFD image and its label, but the label text
            // is still written below.
            binding.vfdLabel.visibility = if (deviceAccessor.volumeSequenceType == 0) View.INVISIBLE else View.VISIBLE

            // temp is shared by several sections and reset to the not-available string before each
            // one; MainApplication.instance!! throws if the application instance is null.
            var temp = MainApplication.instance!!.getString(R.string.generic_na)
            val vfdData = device.inputRegister("VariableFreqDriveValue")
            if (vfdData != null) temp = getFormattedStringValue(vfdData)
            binding.vfdLabel.text = temp

            // OutsideAirTemp
            temp = MainApplication.instance!!.getString(R.string.generic_na)
            val outsideAirData = device.inputRegister("OutsideAirTemp")
            if (outsideAirData != null) temp = getFormattedStringValue(outsideAirData)
            binding.oaLabel.text = temp

            // Despite its name, fanImageID holds the damper level here. It becomes 100 when open
            // proof is nonzero and 0 otherwise, and it is set only when both damper registers are
            // present as SignedRegisterValue.
            var fanImageID = 0
            var demandText = MainApplication.instance!!.getString(R.string.generic_na)
            var proofText = MainApplication.instance!!.getString(R.string.generic_na)
            (device.inputRegister("DamperDemand")?.value as? SignedRegisterValue)?.let { damperDemand ->
                (device.inputRegister("DamperOpenProof")?.value as? SignedRegisterValue)?.let { damperProof ->
                    fanImageID = if (damperProof.value == 0) 0 else 100
                    demandText = if (damperDemand.value == 0) MainApplication.instance!!.getString(R.string.generic_no) else MainApplication.instance!!.getString(R.string.generic_yes)
                    proofText = if (damperProof.value == 0) MainApplication.instance!!.getString(R.string.generic_no) else MainApplication.instance!!.getString(R.string.generic_yes)
                }
            }

            // damper
            val damperID = when {
                // Because the level is only ever 0 or 100, a nonzero proof picks damper3_mua, and
                // anything else, including missing registers, falls through to damper4_mua.
                fanImageID >= 66 -> R.drawable.damper3_mua
                fanImageID >= 33 -> R.drawable.damper2_mua
                fanImageID >= 5 -> R.drawable.damper1_mua
                else -> R.drawable.damper4_mua
            }
            binding.damper.setImageResource(damperID)
            // The format receives the demand text first and the proof text second, for example yes
            // and no when the damper is commanded but not proven open.
            binding.damperLabel.text = String.format(MainApplication.instance!!.getString(R.string.mua_vis_cmdproof_fmt), demandText, proofText)

            // fan
            fanImageID = 0
            // fanImageID was reset just above so the damper's 100 cannot carry over. It becomes 1
            // only when fan demand and fan proof are both present and nonzero.
            var fanDemandText = MainApplication.instance!!.getString(R.string.generic_na)
            var fanProofText = MainApplication.instance!!.getString(R.string.generic_na)
            (device.inputRegister("FanDemand")?.value as? SignedRegisterValue)?.let { fanDemand ->
                (device.inputRegister("FanProof")?.value as? SignedRegisterValue)?.let { fanProof ->
                    val demand = fanDemand.value != 0
                    val proof = fanProof.value != 0
                    fanDemandText = if (demand) MainApplication.instance!!.getString(R.string.generic_yes) else MainApplication.instance!!.getString(R.string.generic_no)
                    fanProofText = if (proof) MainApplication.instance!!.getString(R.string.generic_yes) else MainApplication.instance!!.getString(R.string.generic_no)
                    fanImageID = when {
                        demand && proof -> 1
                        else -> 0
                    }
                }
            }
            binding.fanLabel.text = String.format(
                    MainApplication.instance!!.getString(R.string.mua_vis_cmdproof_fmt),
                    fanDemandText,
                    fanProofText
            )
            // Animate the fan only while online with demand and proof both on; otherwise show the still image.
            when {
                // The fan animates only when online and both fan demand and proof are nonzero. The
                // drawable is replaced and started only if it is not already an AnimationDrawable,
                // so repeated refreshes do not restart it. In every other case, including offline
                // with both on, the still image is shown.
                isOnline && fanImageID != 0 -> {
                    if (binding.fan.drawable !is AnimationDrawable) {
                        binding.fan.setImageResource(R.drawable.fan_animation)
                        (binding.fan.drawable as? AnimationDrawable)?.start()
                    }
                }
                else -> {
                    // The still image is set when the view is currently animating, or when its
                    // highlightedAnimationDrawable is null. Otherwise the existing drawable is
                    // left unchanged.
                    if (binding.fan.drawable is AnimationDrawable || binding.fan.highlightedAnimationDrawable == null) binding.fan.setImageResource(R.drawable.fan1)
                }
            }

            // cooling

            var coolerImageID = 0
            // coolerImageID first holds the raw CoolingStatus and is overwritten with a drawable
            // id below. For the text, 1 and 2 give the stage messages, any other value gives off,
            // and a missing register leaves not available.
            temp = MainApplication.instance!!.getString(R.string.generic_na)
            (device.inputRegister("CoolingStatus")?.value as? SignedRegisterValue)?.let { coolingStatus ->
                coolerImageID = coolingStatus.value
                temp = when (coolingStatus.value) {
                    1 -> MainApplication.instance!!.getString(R.string.mua_vis_stage1on)
                    2 -> MainApplication.instance!!.getString(R.string.mua_vis_stage2on)
                    else -> MainApplication.instance!!.getString(R.string.generic_off)
                }
            }

            // For example, one stage with status 2 gives coolcoilon1, and two stages with status 1
            // gives coolcoilonoff. Zero stages takes the two-stage branch, but the cooler is
            // hidden just after.
            coolerImageID = when {
                deviceAccessor.numberOfCoolingStages == 1 -> when {
                    coolerImageID >= 1 -> R.drawable.coolcoilon1
                    else -> R.drawable.coolcoiloff1
                }
                else -> when {
                    coolerImageID >= 2 -> R.drawable.coolcoilonon
                    coolerImageID >= 1 -> R.drawable.coolcoilonoff
                    else -> R.drawable.coolcoiloffoff
                }
            }

            // With zero cooling stages the image and label are hidden, yet both are still
            // assigned, so they show current data if they become visible.
            binding.cooler.visibility = if (deviceAccessor.numberOfCoolingStages == 0) View.INVISIBLE else View.VISIBLE
            binding.cooler.setImageResource(coolerImageID)
            binding.coolerLabel.visibility = if (deviceAccessor.numberOfCoolingStages == 0) View.INVISIBLE else View.VISIBLE
            binding.coolerLabel.text = temp

            // heater
            var heaterImageID = 0
            // Both HeatAuthorization and ModulatingHeatValue must be present as
            // SignedRegisterValue. If either is not, both texts stay not available and the heater
            // shows as off.
            var heatAuthText = MainApplication.instance!!.getString(R.string.generic_na)
            var heatValueText = MainApplication.instance!!.getString(R.string.generic_na)
            (device.inputRegister("HeatAuthorization")?.value as? SignedRegisterValue)?.let { heatAuth ->
                device.inputRegister("ModulatingHeatValue")?.let { heatValue ->
                    (heatValue.value as? SignedRegisterValue)?.let { heatValueSV ->
                        val auth = heatAuth.value
                        heatAuthText = when {
                            auth != 0 -> MainApplication.instance!!.getString(R.string.generic_yes)
                            else -> MainApplication.instance!!.getString(R.string.generic_no)
                        }
                        // The modulating value text is shown even when authorization is zero; only
                        // the image depends on authorization.
                        heatValueText = getFormattedStringValue(heatValue)
                        // The level is the modulating value only when authorized. A value of 50
                        // with authorization 1 gives elecheatonhot1 (at least 33, under 66); the
                        // same value with authorization 0, or any value of zero or below, gives
                        // elecheatoff1.
                        heaterImageID = when {
                            auth != 0 -> heatValueSV.value
                            else -> 0
                        }
                    }
                }
            }
            binding.heater.setImageResource(when {
                heaterImageID >= 66 -> R.drawable.elecheatonveryhot1
                heaterImageID >= 33 -> R.drawable.elecheatonhot1
                heaterImageID > 0 -> R.drawable.elecheaton1
                else -> R.drawable.elecheatoff1
            })
            binding.heaterLabel.text = String.format(
                    MainApplication.instance!!.getString(R.string.mua_vis_authmodht_fmt),
                    heatAuthText,
                    heatValueText
            )

            // digital inputs
            var digitalInput1Label: String
            var digitalInput2Label: String
            var digitalInput1State = MainApplication.instance!!.getString(R.string.generic_na)
            var digitalInput2State = MainApplication.instance!!.getString(R.string.generic_na)

            // Labels depend on volumeSequenceType being 1 or not, and on digitalOutput1DisplayMode
            // being above 1 or not. For example, type 1 with mode 2 gives the two exhaust proof
            // labels, and any other type always names the second input the manual switch.
            if (deviceAccessor.volumeSequenceType == 1) {
                if (deviceAccessor.digitalOutput1DisplayMode > 1) {
                    digitalInput1Label = MainApplication.instance!!.getString(R.string.mua_vis_exhaust1proof)
                    digitalInput2Label = MainApplication.instance!!.getString(R.string.mua_vis_exhaust2proof)
                } else {
                    digitalInput1Label = MainApplication.instance!!.getString(R.string.mua_vis_digitalinput1lo)
                    digitalInput2Label = MainApplication.instance!!.getString(R.string.mua_vis_digitalinput2hi)
                }
            } else {
                if (deviceAccessor.digitalOutput1DisplayMode > 1) {
                    digitalInput1Label = MainApplication.instance!!.getString(R.string.mua_vis_exhaustproof)
                    digitalInput2Label = MainApplication.instance!!.getString(R.string.mua_vis_manualswitch)
                } else {
                    digitalInput1Label = MainApplication.instance!!.getString(R.string.mua_vis_digitalinput)
                    digitalInput2Label = MainApplication.instance!!.getString(R.string.mua_vis_manualswitch)
                }
            }

            (device.inputRegister("DigitalInput1State")?.value as? SignedRegisterValue)?.let { digitalInput1SV ->
                device.inputRegister("DigitalInput2State")?.let { digitalInput2 ->
                    (digitalInput2.value as? SignedRegisterValue)?.let { digitalInput2SV ->
                        digitalInput1State = if (digitalInput1SV.value != 0) MainApplication.instance!!.getString(R.string.generic_yes) else MainApplication.instance!!.getString(R.string.generic_no)
                        // The two states are filled only together: if either register is missing
                        // or not a SignedRegisterValue, both stay not available.
                        digitalInput2State = if (digitalInput2SV.value != 0) MainApplication.instance!!.getString(R.string.generic_yes) else MainApplication.instance!!.getString(R.string.generic_no)
                    }
                }
            }

            // Builds two lines, each a label followed by a colon and its yes, no or not-available
            // state.
            binding.bottomLabel.text = "$digitalInput1Label: $digitalInput1State\n$digitalInput2Label: $digitalInput2State"

            // discharge air temp
            temp = MainApplication.instance!!.getString(R.string.generic_na)
            val dischTempData = device.inputRegister("DischargeAirTemp")
            if (dischTempData != null) temp = getFormattedStringValue(dischTempData)
            binding.dischLabel.text = temp

            // With a null delegate every highlight falls back to false.
            binding.damper.isHighlighted = delegate?.overrideEnabled("OutsideAirDamper") ?: false
            binding.fan.isHighlighted = delegate?.overrideEnabled("Fan") ?: false
            binding.cooler.isHighlighted = delegate?.overrideEnabled("Cooling") ?: false
            // Elvis binds tighter than ||, so the heater is highlighted when either the
            // HeatAuthorization or the ModulatingHeat override is enabled.
            binding.heater.isHighlighted = delegate?.overrideEnabled("HeatAuthorization") ?: false || delegate?.overrideEnabled("ModulatingHeat") ?: false
            binding.vfd.isHighlighted = delegate?.overrideEnabled("VFD") ?: false
        }
    }
}
