package com.tellebex.focus.devices.hyd

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import com.tellebex.focus.R
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue

class HYDDeviceVisualiserView: DeviceVisualiserView() {

    // Pumps with a proof input count as running only when both the action and the proof are on.
    private fun isPumpOn(device: Device, type: Int): Boolean {
        (DeviceAccessor.fromDevice(device) as? HYDDeviceAccessor)?.apply {
            when (type) {
                1 -> {
                    return (device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue)?.let { it.value > 0 } ?: false
                }
                2 -> {
                    // With heatpumpSequence 5, pump 2 follows Pump3Action instead of the shared
                    // Pumps12Action register.
                    if (heatpumpSequence == 5) {
                        return (device.inputRegister("Pump3Action")?.value as? SignedRegisterValue)?.let { it.value > 0 } ?: false
                    }

                    return (device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue)?.let { it.value > 0 } ?: false
                }
                3 -> {
                    // If either register is missing or not a SignedRegisterValue, the pump reads
                    // as off.
                    return (device.inputRegister("Pump3Action")?.value as? SignedRegisterValue)?.let { res -> (device.inputRegister("ProofPump3")?.value as? SignedRegisterValue)?.let { it.value > 0 && res.value > 0 } } ?: false
                }
                4 -> {
                    return (device.inputRegister("Pump4Action")?.value as? SignedRegisterValue)?.let { res -> (device.inputRegister("ProofPump4")?.value as? SignedRegisterValue)?.let { it.value > 0 && res.value > 0 } } ?: false
                }
                5 -> {
                    return (device.inputRegister("Pump5State")?.value as? SignedRegisterValue)?.let {
                        (it.value > 0)
                    } ?: false
                }
                // Types 26/27 and 42/43 pair a compressor state with that pump's proof, and both
                // must be above zero.
                26, 27 -> {
                    return (device.inputRegister("Compressor1State")?.value as? SignedRegisterValue)?.let { res ->
                        (device.inputRegister("Pump1Proof")?.value as? SignedRegisterValue)?.let { it.value > 0 && res.value > 0 }
                    } ?: false
                }
                42, 43 -> {
                    return (device.inputRegister("Compressor2State")?.value as? SignedRegisterValue)?.let { res ->
                        (device.inputRegister("Pump2Proof")?.value as? SignedRegisterValue)?.let { it.value > 0 && res.value > 0 }
                    } ?: false
                }
            }
        }

        return false
    }

    /**
     * Same as the full overload, but with no arrow view to hide.
     */
    private fun animatePumpIfNeeded(device: Device, pumpImageView: ImageView, pumpType: Int, vertical: Boolean = false, mirror: Boolean = false) {
        return animatePumpIfNeeded(device, pumpImageView, null, pumpType, vertical, mirror)
    }

    private fun animatePumpIfNeeded(device: Device, pumpImageView: ImageView, arrowView: ImageView?, pumpType: Int, vertical: Boolean = false, mirror: Boolean = false) {
        // If the HYD is not connected we should never animate.
        val isConnected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        val isOn = isPumpOn(device, pumpType)

        val animationDrawable = pumpImageView.drawable as? AnimationDrawable
        // Both branches act only when the image is not already an AnimationDrawable, so a running
        // animation is not restarted on each call.
        if (isConnected && isOn && animationDrawable == null) {
            (DeviceAccessor.fromDevice(device) as? HYDDeviceAccessor)?.run {
                // Vertical pumps pick their image from mirror alone, whatever heatpumpSequence is.
                if (vertical) {
                    if (mirror) {
                        pumpImageView.setImageResource(R.drawable.hyd_pump3_animation)
                    } else {
                        pumpImageView.setImageResource(R.drawable.hyd_pump2_animation)
                    }
                } else {
                    // Only pump 1 under heatpumpSequence 5 uses hyd_pump1r_animation here and
                    // hyd_pump1_4 when stopped.
                    if (heatpumpSequence == 5 && pumpType == 1) {
                        pumpImageView.setImageResource(R.drawable.hyd_pump1r_animation)
                    } else {
                        pumpImageView.setImageResource(R.drawable.hyd_pump1_animation)
                    }
                }

                (pumpImageView.drawable as? AnimationDrawable)?.run {
                    start()
                }
                // The arrow is hidden only when the animation is first set.
                arrowView?.run { visibility = View.INVISIBLE }
            }
        } else if (!isOn && animationDrawable == null) {
            (DeviceAccessor.fromDevice(device) as? HYDDeviceAccessor)?.run {
                if (vertical) {
                    if (mirror) {
                        pumpImageView.setImageResource(R.drawable.hyd_pump3_1)
                    } else {
                        pumpImageView.setImageResource(R.drawable.hyd_pump2_1)
                    }
                } else {
                    if (heatpumpSequence == 5 && pumpType == 1) {
                        pumpImageView.setImageResource(R.drawable.hyd_pump1_4)
                    } else {
                        pumpImageView.setImageResource(R.drawable.hyd_pump1_1)
                    }
                }

                (pumpImageView.drawable as? AnimationDrawable)?.run {
                    start()
                }
            }
        }
    }

    companion object {

    }
}
