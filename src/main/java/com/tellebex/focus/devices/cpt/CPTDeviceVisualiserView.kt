package com.tellebex.focus.devices.cpt

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import com.tellebex.focus.R
import com.tellebex.focus.databinding.CptBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * A [DeviceVisualiserView] subclass to display a CPT.
 */
class CPTDeviceVisualiserView
/**
 *
 * @param context the [android.content.Context] of the owning [android.app.Activity]
 * @param attrs [AttributeSet] from XML
 */
    (context: Context, attrs: AttributeSet) : DeviceVisualiserView(context, attrs) {
    private lateinit var binding: CptBinding

    override val layoutWidth: Int = 524

    override val layoutHeight: Int = 303

    override fun onFinishInflate() {
        super.onFinishInflate()
        // refreshData relies on this binding, so it must only be called after inflation finishes.
        binding = CptBinding.bind(this)
    }

    /**
     * Updates this device visualiser's UI to match the state of the provided [Device].
     * @param device the [Device] subclass to construct a visual representation of
     * @param associatedDevices an array of associated [Device] objects that are linked with [Device]
     * @param delegate an optional [DeviceVisualiserViewDelegate] to help derive additional data needed to appropriately update the UI
     */
    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        super.refreshData(device, associatedDevices, delegate)
        val connectorState = ConnectorManager.defaultConnector.state
        // Every state other than OFFLINE is treated as online, including states in between.
        val deviceOnline = connectorState !== Connector.State.OFFLINE
        val deviceAccessor = DeviceAccessor.fromDevice(device)
        // For any other accessor type, refreshData leaves the UI unchanged.
        if (deviceAccessor is CPTDeviceAccessor) {
            var refrigerationText = arrayOf<String>() as Array<String>
            val defaultACUnit1Name = context.getString(R.string.cpt_visualiser_unit1)
            val actualACUnit1Name = deviceAccessor.unit1Name
            // An empty custom name falls back to the default unit label.
            refrigerationText += if (actualACUnit1Name.isNotEmpty()) actualACUnit1Name else defaultACUnit1Name
            val refrigerationNA = context.getString(R.string.generic_na)
            refrigerationText += deviceAccessor.device.inputRegister("RefrigerantPressure1stUnit")?.getFormattedStringValue() ?: refrigerationNA

            // Any nonzero count adds a second name and pressure pair, giving four lines in total
            // instead of two.
            if (deviceAccessor.numberOfACUnitsMonitored != 0) { // cpt is monitoring 2 AC units
                val defaultACUnit2Name = context.getString(R.string.cpt_visualiser_unit2)
                refrigerationText += if (deviceAccessor.unit2Name.isNotEmpty()) deviceAccessor.unit2Name else defaultACUnit2Name
                refrigerationText += deviceAccessor.device.inputRegister("RefrigerantPressure2ndUnit")?.getFormattedStringValue() ?: refrigerationNA
            }
            binding.refrigerationLabel.text = refrigerationText.joinToString("\n")

            var powerImageRes = R.drawable.poweralarmoff
            val powerInput = deviceAccessor.device.inputRegister("PowerStatusAlarm")
            // A missing register or a non-signed value counts as 0, so the alarm image stays off.
            if (powerInput != null && ((powerInput.value as? SignedRegisterValue)?.value ?: 0) != 0) {
                powerImageRes = R.drawable.poweralarmon
            }
            binding.power.setImageResource(powerImageRes)

            var refPressImageRes = R.drawable.pressalarmoff
            val refPressInput = deviceAccessor.device.inputRegister("RefrigerantPressureAlarm")
            if (refPressInput != null && ((refPressInput.value as? SignedRegisterValue)?.value ?: 0) != 0) {
                refPressImageRes = R.drawable.pressalarmon
            }
            binding.refrigeration.setImageResource(refPressImageRes)

            var servSwitchImageRes = R.drawable.servicealarmoff
            val servSwitchInput = deviceAccessor.device.inputRegister("ServiceSwitchStatus")
            if (servSwitchInput != null && ((servSwitchInput.value as? SignedRegisterValue)?.value ?: 0) != 0) {
                servSwitchImageRes = R.drawable.servicealarmon
            }
            binding.service.setImageResource(servSwitchImageRes)

            // the alarm animation is shown only while online and in alarm
            val alarmAnimationDrawble = binding.alarm.drawable as? AnimationDrawable
            val overallAlarmValue = deviceAccessor.device.inputRegister("OverallAlarmStatus")?.value as? SignedRegisterValue
            // When the register is missing or not a SignedRegisterValue, the alarm image is left
            // as it was from the previous refresh.
            if (overallAlarmValue != null) {
                if ( !deviceOnline || (overallAlarmValue.value == 0)) {
                    binding.alarm.setImageResource(R.drawable.alarmoutputoff)
                } else {
                    // Sets the animation only when the current image is not already one, so an
                    // alarm that stays on across refreshes keeps its running animation instead of
                    // restarting every refresh.
                    if (alarmAnimationDrawble == null) {
                        binding.alarm.setImageResource(R.drawable.alarmoutput_animation)
                        (binding.alarm.drawable as? AnimationDrawable)?.start()
                    }

                }
            }
            // Uses the drawable read before the branch above, so this restarts an animation that
            // was already showing but had stopped.
            if (deviceOnline && alarmAnimationDrawble != null && !alarmAnimationDrawble.isRunning) {
                alarmAnimationDrawble.start()
            }

            // Without a delegate, the alarm is never highlighted.
            binding.alarm.isHighlighted = delegate?.overrideEnabled("Alarm")?:false

        }
    }

    companion object {

        /** Resource id of the xml layout file associated with this custom view subclass. */
        const val LAYOUT_ID = R.layout.cpt
    }
}
