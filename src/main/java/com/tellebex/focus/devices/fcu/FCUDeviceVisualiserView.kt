/*
 * Draws a live schematic of a device from its input registers and its configuration: the fans,
 * reheat, valves, pipes, coil and temperature labels. onFinishInflate binds the child views and
 * gives the valves their fixed images. refreshData is then called with each device snapshot and
 * only acts when DeviceAccessor.fromDevice returns an FCUDeviceAccessor. It reads configuration
 * fields from that accessor and live values from named registers, and from these picks visibility,
 * drawables and label text. It ends by highlighting the parts whose overrides the delegate reports
 * as enabled. Because binding is only set during inflation, refreshData must not run before
 * onFinishInflate.
 */
package com.tellebex.focus.devices.fcu

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import androidx.annotation.DrawableRes
import com.tellebex.focus.R
import com.tellebex.focus.databinding.FcuBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * Only the XML-inflation constructor is provided, so this view is built from a layout and not in
 * code.
 */
class FCUDeviceVisualiserView(
        context: Context,
        attrs: AttributeSet) : DeviceVisualiserView(context, attrs) {

    companion object {
        /**
         * FcuBinding is generated from this same layout, so the binding in onFinishInflate expects
         * this view to be that layout's root.
         */
        const val LAYOUT_ID = R.layout.fcu
    }

    /**
     * Assigned in onFinishInflate; any refreshData call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FcuBinding

    /**
     * Fixed design size of the schematic (620 by 483), reported to DeviceVisualiserView through
     * these overrides.
     */
    override val layoutWidth = 620

    override val layoutHeight = 483

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Runs after super.onFinishInflate so the inflated children exist when they are looked up.
        binding = FcuBinding.bind(this)

        // The valve images are set once here; refreshData only changes their visibility and
        // highlight, while the pipe and coil drawables beside them are swapped on every refresh.
        binding.twoPipe2WayValve.setImageResource(R.drawable.fcu_2wayvalve)
        binding.twoPipe3WayValve.setImageResource(R.drawable.fcu_3wayvalve)
        binding.fourPipe2WayValve.setImageResource(R.drawable.fcu_2wayvalve)
        binding.fourPipe3WayValve.setImageResource(R.drawable.fcu_3wayvalve)
    }

    override fun refreshData(
            device: Device,
            associatedDevices: Array<Device>,
            delegate: DeviceVisualiserViewDelegate?) {
        // The base class handles its shared refresh work first; the FCU drawing follows.
        super.refreshData(device, associatedDevices, delegate)

        // Read once per refresh; any connector state other than OFFLINE counts as online for the
        // fan label and animation.
        val online = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE

        val deviceAccessor = DeviceAccessor.fromDevice(device)

        // For any other accessor type the view is left exactly as it was.
        if (deviceAccessor is FCUDeviceAccessor) {
            // A missing register leaves the not-available text instead of a stale value.
            var formattedTemp = context.getString(R.string.generic_na)
            device.inputRegister("OutsideTemp")?.also {
                formattedTemp = getFormattedStringValue(it)
            }
            binding.outsideTempLabel.text = formattedTemp

            formattedTemp = context.getString(R.string.generic_na)
            device.inputRegister("SupplyTemp")?.also {
                formattedTemp = getFormattedStringValue(it)
            }
            binding.supplyTempLabel.text = formattedTemp

            // fanType 1 shows only the left fan and 0 shows only the right fan; any other value
            // hides both, yet the label and animation below still go to the left fan.
            binding.leftFan.visibility = if (deviceAccessor.fanType == 1) View.VISIBLE else View.INVISIBLE
            binding.leftFanLabel.visibility = if (deviceAccessor.fanType == 1) View.VISIBLE else View.INVISIBLE
            binding.rightFan.visibility = if (deviceAccessor.fanType == 0) View.VISIBLE else View.INVISIBLE
            binding.rightFanLabel.visibility = if (deviceAccessor.fanType == 0) View.VISIBLE else View.INVISIBLE

            (device.inputRegister("FanCall")?.value as? SignedRegisterValue)?.also { fanCall ->
                (device.inputRegister("FanProof")?.value as? SignedRegisterValue)?.also { fanProof ->
                    var fanLabels = arrayOf<String>(context.getString(R.string.generic_na))

                    // While offline the label stays as the single not-available line, and no call
                    // or proof text is built.
                    if (online) {
                        var fanCallLabel = context.getString(R.string.generic_off)

                        // With fanSpeed 1 the call is shown as a speed: for example fanCall 3 or 2
                        // gives high, 1 gives low, and 0 or below stays off. Otherwise any call of
                        // 1 or more reads as on.
                        if (deviceAccessor.fanSpeed == 1) {
                            if (fanCall.value >= 2) {
                                fanCallLabel = context.getString(R.string.generic_high)
                            }
                            else if (fanCall.value == 1) {
                                fanCallLabel = context.getString(R.string.generic_low)
                            }
                        }
                        else if (fanCall.value >= 1) {
                            fanCallLabel = context.getString(R.string.generic_on)
                        }

                        // The not-available entry is dropped before the call line, and possibly
                        // the proof line, are appended.
                        fanLabels = arrayOf()
                        fanLabels += String.format(context.getString(R.string.fcu_vis_call_fmt), fanCallLabel)
                        // Bit 0 of inputProfile enables the proof line; for example inputProfile 3
                        // shows it, while 2 does not.
                        if ((deviceAccessor.inputProfile and 0x1) != 0) {
                            fanLabels += String.format(context.getString(R.string.fcu_vis_proof_fmt), if (fanProof.value >= 1) context.getString(R.string.generic_yes) else context.getString(R.string.generic_no))
                        }
                    }

                    // Any fanType other than 0 falls to the left fan, matching the visibility
                    // rules above.
                    val (activeFanImageView, activeFanLabel) = when (deviceAccessor.fanType) {
                        0 -> binding.rightFan to binding.rightFanLabel
                        else -> binding.leftFan to binding.leftFanLabel
                    }

                    // One line per entry, for example a call line and then a proof line, or just
                    // the not-available text.
                    activeFanLabel.text = fanLabels.joinToString("\n")

                    // Set fan animation.
                    val fanIsRunning = fanCall.value > 0 && fanProof.value > 0
                    // The current drawable is taken before any change so the checks below can tell
                    // whether the animation is already showing.
                    val activeFanDrawable = activeFanImageView.drawable

                    // Only swaps in the animation when it is not already there, so repeated
                    // refreshes do not restart it. When offline and running, neither branch runs
                    // and the image stays as it was.
                    if (online && fanIsRunning && activeFanDrawable !is AnimationDrawable) {
                        activeFanImageView.setImageResource(R.drawable.fan_animation)
                        (activeFanImageView.drawable as? AnimationDrawable)?.start()
                    }
                    else if (!fanIsRunning && (activeFanDrawable is AnimationDrawable || activeFanImageView.highlightedAnimationDrawable == null)) {
                        // A stopped fan goes back to the still image. The branch also runs when
                        // highlightedAnimationDrawable is null, even if the drawable is already
                        // static.
                        activeFanImageView.setImageResource(R.drawable.fan1)
                    }
                }
            }

            // reheatOutputSelect 0 hides the heater and its label; any other value shows both.
            binding.reheat.visibility = if (deviceAccessor.reheatOutputSelect == 0) View.INVISIBLE else View.VISIBLE
            binding.reheatLabel.visibility = if (deviceAccessor.reheatOutputSelect == 0) View.INVISIBLE else View.VISIBLE

            device.inputRegister("ReheatValue")?.also { reheatValue ->
                (reheatValue.value as? SignedRegisterValue)?.also { reheatSetting ->
                    @DrawableRes val imageResourceID = if (reheatSetting.value > 0) R.drawable.elecheatonhot1 else R.drawable.elecheatoff1
                    // Any reheat value above 0 shows the hot heater image; 0 or below shows the
                    // off image.
                    binding.reheat.setImageResource(imageResourceID)

                    // reheatMode 1 shows the formatted register value; every other mode shows just
                    // on or off.
                    if (deviceAccessor.reheatMode == 1) {
                        binding.reheatLabel.text = getFormattedStringValue(reheatValue)
                    }
                    else {
                        binding.reheatLabel.text = context.getString(if (reheatSetting.value > 0) R.string.generic_on else R.string.generic_off)
                    }
                }
            }

            // A valveType other than 0 adds the 3-way valve and its pipe on the two-pipe side.
            binding.twoPipe3WayValvePipe.visibility = if (deviceAccessor.valveType != 0) View.VISIBLE else View.INVISIBLE
            binding.twoPipe3WayValve.visibility = if (deviceAccessor.valveType != 0) View.VISIBLE else View.INVISIBLE

            if (deviceAccessor.systemType == 0) {
                binding.twoPipeSensor.visibility = View.VISIBLE
            }
            else {
                binding.twoPipeSensor.visibility = if ((deviceAccessor.fourPipeSensorDisplay and 0x2) != 0) View.VISIBLE else View.INVISIBLE
            }

            // Visible for two-pipe systems, or when bit 1 (0x2) of fourPipeSensorDisplay is set;
            // this assignment is the one that takes effect after the branch above.
            binding.twoPipeSensor.visibility = if (deviceAccessor.systemType == 0 || (deviceAccessor.fourPipeSensorDisplay and 0x2) != 0) View.VISIBLE else View.INVISIBLE
            binding.twoPipeTempLabel.visibility = if (deviceAccessor.systemType == 0 || (deviceAccessor.fourPipeSensorDisplay and 0x2) != 0) View.VISIBLE else View.INVISIBLE
            // The four-pipe parts appear only for systemType 1. Another value such as 2 hides
            // them, although the cold-side logic below still takes its non-two-pipe branch.
            binding.fourPipePipes.visibility = if (deviceAccessor.systemType == 1) View.VISIBLE else View.INVISIBLE
            binding.fourPipe2WayValvePipe.visibility = if (deviceAccessor.systemType == 1) View.VISIBLE else View.INVISIBLE
            binding.fourPipe2WayValve.visibility = if (deviceAccessor.systemType == 1) View.VISIBLE else View.INVISIBLE
            binding.fourPipe3WayValvePipe.visibility = if (deviceAccessor.systemType == 1 && deviceAccessor.valveType != 0) View.VISIBLE else View.INVISIBLE
            binding.fourPipe3WayValve.visibility = if (deviceAccessor.systemType == 1 && deviceAccessor.valveType != 0) View.VISIBLE else View.INVISIBLE
            binding.fourPipeCoil.visibility = if (deviceAccessor.systemType == 1) View.VISIBLE else View.INVISIBLE
            // Bit 0 (0x1) of fourPipeSensorDisplay controls the hot-water sensor, just as bit 1
            // controls the cold-side sensor.
            binding.fourPipeSensor.visibility = if (deviceAccessor.systemType == 1 && (deviceAccessor.fourPipeSensorDisplay and 0x1) != 0) View.VISIBLE else View.INVISIBLE
            binding.fourPipeTempLabel.visibility = if (deviceAccessor.systemType == 1 && (deviceAccessor.fourPipeSensorDisplay and 0x1) != 0) View.VISIBLE else View.INVISIBLE
            binding.fourPipeValveLabel.visibility = if (deviceAccessor.systemType == 1) View.VISIBLE else View.INVISIBLE

            // Both labels stay not-available unless a matching register is found below.
            var twoPipeTempOrChangeOverState = context.getString(R.string.generic_na)
            var fourPipeSensorTempLabel = context.getString(R.string.generic_na)

            // The defaults draw everything grey or closed; a null coil means no coil-off overlay,
            // which setImageResource(0) later shows as no image.
            @DrawableRes var twoPipeColdCoil: Int? = null
            @DrawableRes var twoPipeColdPipe = R.drawable.fcu_2wayvalvegrey
            @DrawableRes var twoPipeColdValve = R.drawable.fcu_3wayvalvegreyclose
            @DrawableRes var twoPipePipes = R.drawable.fcu_2pipecoilgrey

            @DrawableRes var fourPipeColdPipe = R.drawable.fcu_4pipecoilgrey
            @DrawableRes var fourPipeHotPipe = R.drawable.fcu_2wayvalvegrey
            @DrawableRes var fourPipeHotValve = R.drawable.fcu_3wayvalvegreyclose
            @DrawableRes var fourPipeHotCoil: Int? = null

            // Two-pipe systems colour the circuit by TwoPipeTempMode: 2 draws red, 3 draws blue,
            // and any other mode, or a missing register, keeps the grey defaults.
            if (deviceAccessor.systemType == 0) {
                (device.inputRegister("TwoPipeTempMode")?.value as? SignedRegisterValue)?.also { tempMode ->
                    (device.inputRegister("TwoPipeValvePos")?.value as? SignedRegisterValue)?.also { valvePos ->
                        when (tempMode.value) {
                            2 -> {
                                // With valveType 0 the 2-way pipe carries the colour. Otherwise
                                // the 3-way valve does, drawn open when the position is above 0
                                // and closed when it is not.
                                if (deviceAccessor.valveType == 0) {
                                    twoPipeColdPipe = R.drawable.fcu_2wayvalvered
                                    twoPipeColdValve = R.drawable.fcu_3wayvalvegreyclose
                                }
                                else {
                                    if (valvePos.value > 0) {
                                        twoPipeColdPipe = R.drawable.fcu_2wayvalvegrey
                                        twoPipeColdValve = R.drawable.fcu_3wayvalveredopen
                                    }
                                    else {
                                        twoPipeColdPipe = R.drawable.fcu_2wayvalvegrey
                                        twoPipeColdValve = R.drawable.fcu_3wayvalveredclose
                                    }
                                }

                                // An open valve colours the coil pipes. A closed one keeps them
                                // grey and adds the coil-off overlay in the mode's colour.
                                if (valvePos.value > 0) {
                                    twoPipePipes = R.drawable.fcu_2pipecoilred
                                }
                                else {
                                    twoPipeColdCoil = R.drawable.fcu_coiloffred
                                    twoPipePipes = R.drawable.fcu_2pipecoilgrey
                                }
                            }
                            3 -> {
                                if (deviceAccessor.valveType == 0) {
                                    twoPipeColdPipe = R.drawable.fcu_2wayvalveblue
                                    twoPipeColdValve = R.drawable.fcu_3wayvalvegreyclose
                                }
                                else {
                                    twoPipeColdValve = if (valvePos.value > 0) R.drawable.fcu_3wayvalveblueopen else R.drawable.fcu_3wayvalveblueclose
                                    twoPipeColdPipe = R.drawable.fcu_2wayvalvegrey
                                }

                                if (valvePos.value > 0) {
                                    twoPipePipes = R.drawable.fcu_2pipecoilblue
                                }
                                else {
                                    twoPipeColdCoil = R.drawable.fcu_coiloffblue
                                    twoPipePipes = R.drawable.fcu_2pipecoilgrey
                                }
                            }
                        }
                    }
                }

                // changeoverType 0 shows the measured pipe temperature; any other type shows the
                // changeover contact, where 0 reads closed and any other value reads open.
                if (deviceAccessor.changeoverType == 0) {
                    device.inputRegister("TwoPipeTemp")?.also { temp ->
                        twoPipeTempOrChangeOverState = getFormattedStringValue(temp)
                    }
                }
                else {
                    (device.inputRegister("TwoPipeChngCntState")?.value as? SignedRegisterValue)?.also { changeOverState ->
                        twoPipeTempOrChangeOverState = if (changeOverState.value == 0) context.getString(R.string.generic_closed) else context.getString(R.string.generic_open)
                    }
                }
            }
            else {
                (device.inputRegister("FourPipeColdValvePos")?.value as? SignedRegisterValue)?.also { valvePos ->
                    if (deviceAccessor.valveType == 0) {
                        // Outside two-pipe systems the twoPipe views show the cold circuit, which
                        // is always drawn blue, using FourPipeColdValvePos with the same valve and
                        // coil rules as mode 3.
                        twoPipeColdPipe = R.drawable.fcu_2wayvalveblue
                        twoPipeColdValve = R.drawable.fcu_3wayvalvegreyclose
                    }
                    else {
                        twoPipeColdValve = if (valvePos.value > 0) R.drawable.fcu_3wayvalveblueopen else R.drawable.fcu_3wayvalveblueclose
                        twoPipeColdPipe = R.drawable.fcu_2wayvalvegrey
                    }

                    if (valvePos.value > 0) {
                        twoPipePipes = R.drawable.fcu_2pipecoilblue
                    }
                    else {
                        twoPipeColdCoil = R.drawable.fcu_coiloffblue
                        twoPipePipes = R.drawable.fcu_2pipecoilgrey
                    }
                }

                // The cold-water temperature fills the shared label only when bit 1 of
                // fourPipeSensorDisplay is set.
                if ((deviceAccessor.fourPipeSensorDisplay and 0x2) != 0) {
                    device.inputRegister("FourPipeColdWaterTemp")?.also { temp ->
                        twoPipeTempOrChangeOverState = getFormattedStringValue(temp)
                    }
                }
            }

            // The hot circuit is drawn only for systemType 1 and uses the fourPipe views in red.
            if (deviceAccessor.systemType == 1) {
                (device.inputRegister("FourPipeHotValvePos")?.value as? SignedRegisterValue)?.also { valvePos ->
                    if (deviceAccessor.valveType == 0) {
                        // With valveType 0 only the pipe turns red and the 3-way valve stays grey
                        // and closed; otherwise only the valve changes, open or closed by
                        // position.
                        fourPipeHotPipe = R.drawable.fcu_2wayvalvered
                    }
                    else {
                        fourPipeHotValve = if (valvePos.value > 0) R.drawable.fcu_3wayvalveredopen else R.drawable.fcu_3wayvalveredclose
                    }

                    if (valvePos.value > 0) {
                        fourPipeColdPipe = R.drawable.fcu_4pipecoilred
                    }
                    else {
                        fourPipeHotCoil = R.drawable.fcu_coiloffred
                        fourPipeColdPipe = R.drawable.fcu_4pipecoilgrey
                    }
                }

                if ((deviceAccessor.fourPipeSensorDisplay and 0x1) != 0) {
                    device.inputRegister("FourPipeHotWaterTemp")?.also { temp ->
                        fourPipeSensorTempLabel = getFormattedStringValue(temp)
                    }
                }
            }

            // Every drawable chosen above is applied here, so a refresh with missing registers
            // resets the parts to grey instead of leaving old colours.
            binding.twoPipePipes.setImageResource(twoPipePipes)
            binding.twoPipe2WayValvePipe.setImageResource(twoPipeColdPipe)
            binding.twoPipe3WayValvePipe.setImageResource(twoPipeColdValve)
            // A null coil becomes resource 0, which leaves the coil with no image.
            binding.twoPipeCoil.setImageResource(twoPipeColdCoil ?: 0)

            binding.fourPipePipes.setImageResource(fourPipeColdPipe)
            binding.fourPipe2WayValvePipe.setImageResource(fourPipeHotPipe)
            binding.fourPipe3WayValvePipe.setImageResource(fourPipeHotValve)
            binding.fourPipeCoil.setImageResource(fourPipeHotCoil ?: 0)

            binding.twoPipeTempLabel.text = twoPipeTempOrChangeOverState
            binding.fourPipeTempLabel.text = fourPipeSensorTempLabel

            // Valve labels default to not-available when the position register is missing or not
            // signed.
            var twoPipeValveLabel = context.getString(R.string.generic_na)
            var fourPipeValveLabel = context.getString(R.string.generic_na)

            if (deviceAccessor.systemType == 0) {
                // Starts at 0 so that a missing register reads as closed in open/closed mode.
                var valvePosition = 0
                device.inputRegister("TwoPipeValvePos")?.also { valvePos ->
                    (valvePos.value as? SignedRegisterValue)?.also { valvePosSetting ->
                        twoPipeValveLabel = getFormattedStringValue(valvePos)
                        valvePosition = valvePosSetting.value
                    }
                }
                // valveMode 0 replaces the formatted position with open or closed text; for
                // example a position of 45 reads open, and 0 reads closed.
                if (deviceAccessor.valveMode == 0) {
                    twoPipeValveLabel = if (valvePosition > 0) context.getString(R.string.generic_open_f) else context.getString(R.string.generic_closed_f)
                }
            }
            else {
                var valvePosition = 0
                device.inputRegister("FourPipeColdValvePos")?.also { valvePos ->
                    (valvePos.value as? SignedRegisterValue)?.also { valvePosSetting ->
                        twoPipeValveLabel = getFormattedStringValue(valvePos)
                        valvePosition = valvePosSetting.value
                    }
                }
                // The cold valve also falls back to open/closed text when hardwareVersion is below
                // 0x1E, whatever the valveMode.
                if (deviceAccessor.valveMode == 0 || device.hardwareVersion < 0x1E) {
                    twoPipeValveLabel = if (valvePosition > 0) context.getString(R.string.generic_open_f) else context.getString(R.string.generic_closed_f)
                }

                // The hot valve follows only the valveMode rule, with no hardware-version check.
                var hotValvePosition = 0
                device.inputRegister("FourPipeHotValvePos")?.also { valvePos ->
                    (valvePos.value as? SignedRegisterValue)?.also { valvePosSetting ->
                        fourPipeValveLabel = getFormattedStringValue(valvePos)
                        hotValvePosition = valvePosSetting.value
                    }
                }
                if (deviceAccessor.valveMode == 0) {
                    fourPipeValveLabel = if (hotValvePosition > 0) context.getString(R.string.generic_open_f) else context.getString(R.string.generic_closed_f)
                }
            }

            binding.twoPipeValveLabel.text = twoPipeValveLabel
            binding.fourPipeValveLabel.text = fourPipeValveLabel

            // Highlight active overrides.
            binding.leftFan.isHighlighted = delegate?.overrideEnabled("Fan") ?: false
            // Both fan images follow the single "Fan" override, whichever fan is visible.
            binding.rightFan.isHighlighted = delegate?.overrideEnabled("Fan") ?: false
            binding.reheat.isHighlighted = delegate?.overrideEnabled("Reheat") ?: false

            // Two-pipe systems use the "TwoPipeValve" override for the twoPipe valves. Otherwise
            // those views show the cool valve and the fourPipe valves show the heat valve; in
            // two-pipe mode the fourPipe highlights are not set here and keep their earlier value.
            if (deviceAccessor.systemType == 0) {
                binding.twoPipe2WayValve.isHighlighted = delegate?.overrideEnabled("TwoPipeValve") ?: false
                binding.twoPipe3WayValve.isHighlighted = delegate?.overrideEnabled("TwoPipeValve") ?: false
            }
            else {
                binding.twoPipe2WayValve.isHighlighted = delegate?.overrideEnabled("FourPipeCoolValve") ?: false
                binding.twoPipe3WayValve.isHighlighted = delegate?.overrideEnabled("FourPipeCoolValve") ?: false

                binding.fourPipe2WayValve.isHighlighted = delegate?.overrideEnabled("FourPipeHeatValve") ?: false
                binding.fourPipe3WayValve.isHighlighted = delegate?.overrideEnabled("FourPipeHeatValve") ?: false
            }
        }
    }
}
