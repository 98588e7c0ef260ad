/*
 * Draws a live picture of a WLC device from its input registers: output states become fan, pump,
 * spray, boiler, damper and valve images with on/off labels, and two temperatures become text.
 * onFinishInflate must run before refreshData, because it creates the binding that refreshData
 * uses and hides the three air-flow arrows. Each refreshData call reads the connector state once
 * and redraws everything from the current registers. Frame animations are swapped in only when a
 * static image is showing, so repeated refreshes leave running animations alone. Output2 is drawn
 * as a damper, a bypass valve, both or neither, depending on flags on the WLCDeviceAccessor.
 */
package com.tellebex.focus.devices.wlc

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.WlcBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

class WLCDeviceVisualiserView(context: Context, attrs: AttributeSet) : DeviceVisualiserView(context, attrs) {
    private lateinit var binding: WlcBinding
    override val layoutWidth = 501
    override val layoutHeight = 481

    /**
     * Moves 30 px right over 800 ms and repeats without end; windRightBottom has the same settings
     * but is its own object, so the left and bottom arrows each keep a separate Animation and
     * their own timing and hasStarted state.
     */
    private val windRight: Animation = TranslateAnimation(0f, 30f, 0f, 0f).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }

    private val windRightBottom: Animation = TranslateAnimation(0f, 30f, 0f, 0f).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }

    /**
     * A negative Y delta, so this arrow moves 30 px up instead of sideways.
     */
    private val windUp: Animation = TranslateAnimation(0f, 0f, 0f, -30f).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = WlcBinding.bind(this)

        // The arrows stay hidden until the first refresh works out whether the connector is
        // online.
        binding.windleft.visibility = View.INVISIBLE
        binding.windbottom.visibility = View.INVISIBLE
        binding.windtop.visibility = View.INVISIBLE
    }

    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        super.refreshData(device, associatedDevices, delegate)

        // Any state other than OFFLINE counts as online, so in-between connector states still
        // animate.
        val isOnline = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE

        // Don't forget to cast the Device to the DeviceAccessor you expect
        when (val accessor = DeviceAccessor.fromDevice(device)) {
            is WLCDeviceAccessor -> {
                // A missing register, or a value that is not a SignedRegisterValue, reads as 0, so
                // the fan is shown as off.
                val speedValue = device.inputRegister("Output4State")?.value as? SignedRegisterValue
                val isFanOn = (speedValue?.value ?: 0) != 0
                val p = binding.fan.drawable
                // True once the animation drawable is installed; checking it stops each refresh
                // from resetting the animation back to its first frame.
                val run = p is AnimationDrawable
                if (isOnline && isFanOn && !run) { // use anim
                    binding.fan.setImageResource(R.drawable.wlcfan_animation)
                    val frameAnimation = binding.fan.drawable as? AnimationDrawable
                    frameAnimation?.start()
                } else if (!isOnline || !isFanOn) { // use pic
                    // Switches back to the static frame only when the animation is showing, so a
                    // fan that is already static is not set again.
                    if (run) binding.fan.setImageResource(R.drawable.wlcfan1)
                }

                // Stays N/A when the register is missing; isPumpOn then stays false, so the pump
                // is drawn stopped while its label reads N/A.
                var text = MainApplication.instance!!.getString(R.string.generic_na)

                var isPumpOn = false
                (device.inputRegister("Output3State")?.value as? SignedRegisterValue)?.let {
                    isPumpOn = it.value != 0
                    text = if (isPumpOn) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                }

                val pumpDrawable = binding.pump.drawable
                val pumpRun = pumpDrawable is AnimationDrawable
                // Pump and spray change together, but only the pump drawable is checked, so the
                // spray image depends on the pump's state.
                if (isOnline && isPumpOn && !pumpRun) { // use anim
                    binding.pump.setImageResource(R.drawable.pump_app_animation)
                    val frameAnimation = binding.pump.drawable as? AnimationDrawable
                    frameAnimation?.start()

                    binding.waterspray.setImageResource(R.drawable.waterspray_animation)
                    val frameAnimation1 = binding.waterspray.drawable as? AnimationDrawable
                    frameAnimation1?.start()
                } else if (!isOnline || !isPumpOn) { // use pic
                    if (pumpRun) {
                        binding.pump.setImageResource(R.drawable.pump1_app)
                        binding.waterspray.setImageResource(R.drawable.waterspray1)
                    }
                }

                binding.pumpLabel.text = text

                text = MainApplication.instance!!.getString(R.string.generic_na)
                var isBoilerOn = false
                (device.inputRegister("Output1State")?.value as? SignedRegisterValue)?.let {
                    isBoilerOn = it.value != 0
                    text = if (isBoilerOn) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                }

                // A missing Output1State hides the boiler image, just as an off value does.
                binding.boiler.visibility = if (isBoilerOn) View.VISIBLE else View.INVISIBLE

                binding.boilerLabel.text =text

                text = MainApplication.instance!!.getString(R.string.generic_na)
                var isOutput2On = false
                (device.inputRegister("Output2State")?.value as? SignedRegisterValue)?.let {
                    isOutput2On = it.value != 0
                    text = if (isOutput2On) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                }

                // когда Output2 - это damper
                binding.damper.visibility = if (accessor.useDamperOutput2) View.VISIBLE else View.INVISIBLE
                // The open or closed image is set even when the damper is hidden, so it is already
                // right if the flag turns on.
                binding.damper.setImageResource(if (isOutput2On) R.drawable.damperopen else R.drawable.damperclose)

                // Both the damper and valve labels get the Output2State text; the accessor flags
                // decide which one shows.
                binding.damperLabel.visibility = if (accessor.useDamperOutput2) View.VISIBLE else View.INVISIBLE
                binding.damperLabel.text = text

                // когда Output2 - это bypassValve
                binding.valve.visibility = if (accessor.useBypassValveOutput2) View.VISIBLE else View.INVISIBLE
                binding.valveLabel.visibility = if (accessor.useBypassValveOutput2) View.VISIBLE else View.INVISIBLE
                binding.valveLabel.text = text

                text = MainApplication.instance!!.getString(R.string.generic_na)

                // Shows the formatted register value when the register exists, otherwise N/A.
                device.inputRegister("ReturnTemp")?.let {
                    text = getFormattedStringValue(it)
                }

                binding.retLabel.text = text

                text = MainApplication.instance!!.getString(R.string.generic_na)
                device.inputRegister("SupplyTemp")?.let {
                    text = getFormattedStringValue(it)
                }

                binding.suppLabel.text = text

                if (isOnline) {
                    binding.windleft.visibility = View.VISIBLE
                    // A null animation counts as not started; on later online refreshes windRight
                    // is already started, so it is not restarted.
                    if (!(binding.windleft.animation?.hasStarted() ?: false)) binding.windleft.startAnimation(windRight)

                    // In bypass-valve mode with Output2 off, the top arrow is hidden; in any other
                    // case it shows.
                    if (accessor.useBypassValveOutput2 && !isOutput2On) {
                        binding.windtop.animation?.cancel()
                        binding.windtop.visibility = View.INVISIBLE
                    } else {
                        binding.windtop.visibility = View.VISIBLE
                        if (!(binding.windtop.animation?.hasStarted() ?: false)) binding.windtop.startAnimation(windUp)
                    }

                    // Bottom flow shows only when the bypass valve is used and Output2 is on.
                    // Traced together with the top arrow: valve on shows top and bottom, valve off
                    // shows neither, and damper-only mode shows just the top.
                    if (accessor.useBypassValveOutput2 && isOutput2On) {
                        binding.windbottom.visibility = View.VISIBLE
                        if (!(binding.windbottom.animation?.hasStarted() ?: false)) binding.windbottom.startAnimation(windRightBottom)
                    } else {
                        binding.windbottom.animation?.cancel()
                        binding.windbottom.visibility = View.INVISIBLE
                    }
                } else {
                    // When offline, all three arrows are stopped and hidden, whatever the output
                    // states are.
                    binding.windleft.animation?.cancel()
                    binding.windleft.visibility = View.INVISIBLE
                    binding.windbottom.animation?.cancel()
                    binding.windbottom.visibility = View.INVISIBLE
                    binding.windtop.animation?.cancel()
                    binding.windtop.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Makes LAYOUT_ID a static field for Java callers, with no access through Companion.
         */
        @JvmField
        val LAYOUT_ID: Int = R.layout.wlc
    }
}
