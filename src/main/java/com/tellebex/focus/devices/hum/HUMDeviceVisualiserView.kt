/*
 * Draws a live schematic of a humidifier device and refreshes it from the device's input
 * registers. The view binding is created in onFinishInflate, so refreshData can only run after
 * inflation. On each refresh, flags from a HUMDeviceAccessor decide which parts of the diagram are
 * visible. Labels are filled from the registers, and the fan and nozzle switch between static
 * images and frame animations. The animations depend on the register values and on whether the
 * default connector is offline.
 */
package com.tellebex.focus.devices.hum

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.HumBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.formattedStringValue

class HUMDeviceVisualiserView(context: Context, attrs: AttributeSet) : DeviceVisualiserView(context, attrs) {
    /**
     * Set in onFinishInflate. Any refresh before inflation finishes throws because this lateinit
     * is still unset.
     */
    private lateinit var binding: HumBinding

    override val layoutWidth = 525

    override val layoutHeight = 322

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = HumBinding.bind(this)
    }

    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        super.refreshData(device, associatedDevices, delegate)

        val online = ConnectorManager.getDefaultConnector().state != Connector.State.OFFLINE
        // If the device's accessor is not a HUMDeviceAccessor, the method returns after the base
        // refresh and leaves every view as it was.
        val accessor = DeviceAccessor.fromDevice(device) as? HUMDeviceAccessor ?: return
        binding.oatempsensor.visibility = if (accessor.displayOutTemp) View.VISIBLE else View.INVISIBLE
        binding.oatempsensorLabel.visibility = if (accessor.displayOutTemp) View.VISIBLE else View.INVISIBLE

        // The !! throws if the application instance is not yet set.
        val app = MainApplication.instance!!
        val naString = app.getString(R.string.generic_na)
        val onString = app.getString(R.string.generic_on)
        val offString = app.getString(R.string.generic_off)
        // Each label is reset to N/A first, so a register missing on this refresh does not leave
        // the previous refresh's value on screen.
        binding.oatempsensorLabel.text = naString
        device.inputRegister("OutsideTemperature")?.let { binding.oatempsensorLabel.text = it.formattedStringValue }

        binding.fan.visibility = if (accessor.displayFanProof) View.VISIBLE else View.INVISIBLE
        binding.fanLabel.visibility = if (accessor.displayFanProof) View.VISIBLE else View.INVISIBLE
        binding.fanLabel.text = naString
        // fanOn stays false when ProofOfFan is absent or not a SignedRegisterValue, and then the
        // animation is stopped. Any nonzero value counts as on, so both 5 and -1 show On.
        var fanOn = false
        (device.inputRegister("ProofOfFan")?.value as? SignedRegisterValue)?.let { proof ->
            fanOn = proof.value != 0
            binding.fanLabel.text = if (fanOn) onString else offString
        }
        val fanAnimation = binding.fan.drawable as? AnimationDrawable
        // The animation is swapped in only when none is present, so repeated refreshes don't
        // restart it. Going offline stops it like turning the fan off.
        if (online && fanOn && fanAnimation == null) {
            binding.fan.setImageResource(R.drawable.fan_animation)
            (binding.fan.drawable as? AnimationDrawable)?.start()
        } else if ((!online || !fanOn) && fanAnimation != null) {
            binding.fan.setImageResource(R.drawable.fan1)
        }

        val retHumSensor = accessor.displayRetHumSensor
        // The return-humidity sensor and the room picture are mutually exclusive, so exactly one
        // of the two is visible.
        binding.retsensor.visibility = if (retHumSensor) View.VISIBLE else View.INVISIBLE
        binding.room.visibility = if (retHumSensor) View.INVISIBLE else View.VISIBLE
        binding.rethumLabel.text = naString
        device.inputRegister("ReturnHumidity")?.let { binding.rethumLabel.text = it.formattedStringValue }

        // A displayUseModOutput above 1 hides the whole humidification section, including label
        // and nozzle. Otherwise displayShowValve chooses between valve and humidifier. For
        // example, 0 with displayShowValve true hides the humidifier and its pipes and shows the
        // valve and its pipes.
        binding.humidifier.visibility = if (accessor.displayUseModOutput > 1 || accessor.displayShowValve) View.INVISIBLE else View.VISIBLE
        binding.humidifierpipes.visibility = if (accessor.displayUseModOutput > 1 || accessor.displayShowValve) View.INVISIBLE else View.VISIBLE
        binding.valve.visibility = if (accessor.displayUseModOutput > 1 || !accessor.displayShowValve) View.INVISIBLE else View.VISIBLE
        binding.valvepipes.visibility = if (accessor.displayUseModOutput > 1 || !accessor.displayShowValve) View.INVISIBLE else View.VISIBLE
        binding.humidificationLabel.visibility = if (accessor.displayUseModOutput > 1) View.INVISIBLE else View.VISIBLE
        binding.humidificationLabel.text = naString
        var humidificationOn = false
        // Only a value of 1 reads the analog output and shows its formatted value instead of
        // On/Off. Any other value reads the digital output, including values above 1 where the
        // label is hidden. An analog value of 0 leaves humidificationOn false, so the nozzle stays
        // static.
        if (accessor.displayUseModOutput == 1) {
            device.inputRegister("AnalogOutputAction")?.let { analog ->
                (analog.value as? SignedRegisterValue)?.let {
                    humidificationOn = it.value != 0
                    binding.humidificationLabel.text = analog.formattedStringValue
                }
            }
        } else {
            (device.inputRegister("DigitalOutputAction")?.value as? SignedRegisterValue)?.let {
                humidificationOn = it.value != 0
                binding.humidificationLabel.text = if (humidificationOn) onString else offString
            }
        }
        binding.nozzle.visibility = if (accessor.displayUseModOutput > 1) View.INVISIBLE else View.VISIBLE
        val nozzleAnimation = binding.nozzle.drawable as? AnimationDrawable
        // Same rule as the fan. A running nozzle animation is kept across refreshes and replaced
        // when humidification turns off or the device goes offline.
        if (online && humidificationOn && nozzleAnimation == null) {
            binding.nozzle.setImageResource(R.drawable.nozzle_animation)
            (binding.nozzle.drawable as? AnimationDrawable)?.start()
        } else if ((!online || !humidificationOn) && nozzleAnimation != null) {
            binding.nozzle.setImageResource(R.drawable.nozzle1)
        }

        binding.supplytempLabel.visibility = if (accessor.supplyHighLimitEnabled) View.VISIBLE else View.INVISIBLE
        binding.supplytemp.visibility = if (accessor.supplyHighLimitEnabled) View.VISIBLE else View.INVISIBLE
        binding.supplytempLabel.text = naString
        // The supply label and its icon follow supplyHighLimitEnabled, and the label shows the
        // SupplyHumidity register.
        device.inputRegister("SupplyHumidity")?.let { binding.supplytempLabel.text = it.formattedStringValue }

        // Both the humidifier and the valve are highlighted from the same "Humidifier" override
        // key. With no delegate, neither is highlighted.
        binding.humidifier.isHighlighted = delegate != null && delegate.overrideEnabled("Humidifier")
        binding.valve.isHighlighted = delegate != null && delegate.overrideEnabled("Humidifier")
    }

    companion object {
        @JvmField
        val LAYOUT_ID: Int = R.layout.hum
    }
}
