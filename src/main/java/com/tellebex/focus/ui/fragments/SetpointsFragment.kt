/*
 * Lets the user shift a device's default heating and cooling setpoints up or down together, then
 * write them back to the device. onViewCreated looks up the device from the navigation argument
 * and picks register names by device type. It wraps those registers and works out a heating range
 * that also keeps the cooling setpoint inside its own limits. When metric units are off, it
 * converts the values to Fahrenheit. The plus and minus buttons change both working values by
 * STEP, and refreshValues redraws the text and button states. Save converts back to Celsius,
 * stores both values and writes them, closing the screen on success or showing an alert on
 * failure.
 */
package com.tellebex.focus.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.tellebex.focus.R
import com.tellebex.focus.databinding.SetpointsFragmentBinding
import com.tellebex.focus.focus.BRTUSDevice
import com.tellebex.focus.focus.BaseRTUDevice
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.FCUDevice
import com.tellebex.focus.focus.HPDevice
import com.tellebex.focus.focus.HPSDevice
import com.tellebex.focus.focus.MUADevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.focus.VAVDevice
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.singletons.ProjectManager
import com.tellebex.focus.table.BackButtonHandling
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.utilities.Conversion
import com.tellebex.focus.utilities.SignedRegisterWrapper
import com.tellebex.focus.utilities.suffix
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class SetpointsFragment : Fragment(), BackButtonHandling {

    companion object {
        const val DEVICE_ADDRESS_KEY = "deviceAddress"
        /**
         * STEP is in raw scaled units: with a register multiplier of 10, one step shows as 1.0
         * degree on screen.
         */
        private const val STEP = 10
    }

    private lateinit var device: Device
    private lateinit var binding: SetpointsFragmentBinding
    private lateinit var regHeatingSetpoint: String
    private lateinit var regCoolingSetpoint: String
    /**
     * The working values are in scaled display units, Celsius or Fahrenheit depending on the
     * setting. Only the heating range is tracked because both values always move by the same
     * amount.
     */
    private var heatingSetpointValue: Int = 0
    private var coolingSetpointValue: Int = 0
    private var heatingSetpointMaxValue: Int = 0
    private var heatingSetpointMinValue: Int = 0
    private lateinit var heatingSetpoint: SignedRegisterWrapper
    private lateinit var coolingSetpoint: SignedRegisterWrapper
    private lateinit var heatingMinSetpoint: SignedRegisterWrapper
    private lateinit var heatingMaxSetpoint: SignedRegisterWrapper
    private lateinit var coolingMinSetpoint: SignedRegisterWrapper
    private lateinit var coolingMaxSetpoint: SignedRegisterWrapper
    /**
     * This is lazy so it is built only after heatingSetpoint is assigned; the first refreshValues
     * call in onViewCreated creates it. The multiplier of 1/multiplier turns scaled integers into
     * degrees, so 215 with a multiplier of 10 shows as "21.5".
     */
    private val numberFormatter: NumberFormatter by lazy {
        NumberFormatter().apply {
            minimumFractionDigits = 1
            maximumFractionDigits = 1
            multiplier = NSNumber(1.0 / heatingSetpoint.multiplier)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        (activity as? AppCompatActivity)?.supportActionBar?.title = getString(R.string.setpoints_title)
        (activity as? AppCompatActivity)?.supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)
        setHasOptionsMenu(true)
        binding = SetpointsFragmentBinding.inflate(layoutInflater)

        // Both setpoints shift by the same STEP, so the gap between heating and cooling never
        // changes while editing.
        binding.plusImageview.setOnClickListener {
            heatingSetpointValue += STEP
            coolingSetpointValue += STEP
            refreshValues()
        }
        binding.minusImageview.setOnClickListener {
            heatingSetpointValue -= STEP
            coolingSetpointValue -= STEP
            refreshValues()
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.hideBottomToolbar()
        // With no arguments bundle, the address falls back to 0.
        val deviceAddress = arguments?.let {
            SetpointsFragmentArgs.fromBundle(it).deviceAddress
        } ?: 0

        val device = ProjectManager.deviceAtAddress(deviceAddress)
        // this.device is assigned only when the lookup returns a device.
        if (device != null) {
            this.device = device
        }

        val regMaxHeat: String
        val regMinHeat: String
        val regMaxCool: String
        val regMinCool: String

        // Each branch selects this device type's register names, and the first matching branch
        // wins. Any other type gets empty names for every register.
        when (this.device) {
            is BaseRTUDevice -> {
                regHeatingSetpoint = "DefHeatSP"
                regCoolingSetpoint = "DefCoolSP"
                regMaxHeat = "MaxHeatSP"
                regMinHeat = "MinHeatSP"
                regMaxCool = "MaxCoolSP"
                regMinCool = "MinCoolSP"
            }
            is BRTUSDevice -> {
                regHeatingSetpoint = "DefHeatSP"
                regCoolingSetpoint = "DefCoolSP"
                regMaxHeat = "MaxHeatSP"
                regMinHeat = "MinHeatSP"
                regMaxCool = "MaxCoolSP"
                regMinCool = "MinCoolSP"
            }
            is FCUDevice -> {
                regHeatingSetpoint = "DefZoneHeatSp"
                regCoolingSetpoint = "DefZoneCoolSp"
                regMaxHeat = "MaxZoneHeatSp"
                regMinHeat = "MinZoneHeatSp"
                regMaxCool = "MaxZoneCoolSp"
                regMinCool = "MinZoneCoolSp"
            }
            is HPDevice -> {
                regHeatingSetpoint = "DayHeatSP"
                regCoolingSetpoint = "DayCoolSP"
                regMaxHeat = "MaxHeatSP"
                regMinHeat = "MinHeatSP"
                regMaxCool = "MaxCoolSP"
                regMinCool = "MinCoolSP"
            }
            is HPSDevice -> {
                regHeatingSetpoint = "DayHeatSP"
                regCoolingSetpoint = "DayCoolSP"
                regMaxHeat = "MaxHeatSP"
                regMinHeat = "MinHeatSP"
                regMaxCool = "MaxCoolSP"
                regMinCool = "MinCoolSP"
            }
            is MUADevice -> {
                regHeatingSetpoint = "DefaultZoneHeatSP"
                regCoolingSetpoint = "DefaultZoneCoolSP"
                regMaxHeat = "MaximumZoneHeatSP"
                regMinHeat = "MinimumZoneHeatSP"
                regMaxCool = "MaximumZoneCoolSP"
                regMinCool = "MinimumZoneCoolSP"
            }
            is VAVDevice -> {
                regHeatingSetpoint = "DefaultOccupiedHeatSP"
                regCoolingSetpoint = "DefaultOccupiedCoolSP"
                regMaxHeat = "MaxHeatSPLim"
                regMinHeat = "MinHeatSPLimit"
                regMaxCool = "MaxCoolSPLimit"
                regMinCool = "MinCoolSPLim"
            }
            else -> {
                regHeatingSetpoint = ""
                regCoolingSetpoint = ""
                regMaxHeat = ""
                regMinHeat = ""
                regMaxCool = ""
                regMinCool = ""
            }
        }

        // Each wrapper pairs the device with one register name and exposes its signed value,
        // limits, multiplier and units.
        heatingSetpoint = SignedRegisterWrapper(this.device, regHeatingSetpoint)
        coolingSetpoint = SignedRegisterWrapper(this.device, regCoolingSetpoint)
        heatingMinSetpoint = SignedRegisterWrapper(this.device, regMinHeat)
        heatingMaxSetpoint = SignedRegisterWrapper(this.device, regMaxHeat)
        coolingMinSetpoint = SignedRegisterWrapper(this.device, regMinCool)
        coolingMaxSetpoint = SignedRegisterWrapper(this.device, regMaxCool)

        heatingSetpointValue = heatingSetpoint.signedValue
        // The heating minimum is the larger of its own minimum and the cooling minimum less the
        // current gap. For example, with heating 200, cooling 240 (gap 40), cooling min 220 and
        // heating min 160, the result is max(160, 180) = 180, where cooling sits exactly at 220.
        heatingSetpointMinValue = max(
            heatingSetpoint.minValue,
            coolingSetpoint.minValue - (coolingSetpoint.signedValue - heatingSetpoint.signedValue)
        )
        // Both setpoints move together, so the heating max also keeps the cooling setpoint under its own max
        heatingSetpointMaxValue = min(
            heatingSetpoint.maxValue,
            coolingSetpoint.maxValue - (coolingSetpoint.signedValue - heatingSetpoint.signedValue)
        )
        coolingSetpointValue = coolingSetpoint.signedValue

        if (!ConfigurationManager.useMetric) {
            // Values are kept scaled by the multiplier, so whole-number steps still give tenths
            // when the multiplier is 10. The setpoints are rounded to the nearest unit; the
            // limits use toInt(), which truncates toward zero. The
            // cooling value also uses the heating register's multiplier.
            heatingSetpointValue = (Conversion.celsiusToFahrenheit(
                heatingSetpointValue.toDouble() / heatingSetpoint.multiplier
            ) * heatingSetpoint.multiplier).roundToInt()
            coolingSetpointValue = (Conversion.celsiusToFahrenheit(
                coolingSetpointValue.toDouble() / heatingSetpoint.multiplier
            ) * heatingSetpoint.multiplier).roundToInt()
            heatingSetpointMinValue = (Conversion.celsiusToFahrenheit(
                heatingSetpointMinValue.toDouble() / heatingSetpoint.multiplier
            ) * heatingSetpoint.multiplier).toInt()
            heatingSetpointMaxValue = (Conversion.celsiusToFahrenheit(
                heatingSetpointMaxValue.toDouble() / heatingSetpoint.multiplier
            ) * heatingSetpoint.multiplier).toInt()
        }

        // The unit label comes from the heating register's units.
        binding.unitTextview.text =
            Device.RegisterData.suffix(heatingSetpoint.units)
        // This first refresh shows the loaded values and sets the initial button states.
        refreshValues()
    }

    /**
     * The menu supplies the save action handled in onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.setpoint_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home button, shown as a close icon, leaves without saving, just like
            // back.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            R.id.action_save -> {
                // Copies are used so the on-screen values stay in display units if the write fails
                // and the user stays on the screen.
                var calculatedHeatingSetpointValue = heatingSetpointValue
                var calculatedCoolingSetpointValue = coolingSetpointValue
                if (!ConfigurationManager.useMetric) {
                    // This reverses the Fahrenheit conversion from onViewCreated, rounding to the
                    // nearest scaled unit. For example, 700 with a multiplier of 10 is 70.0°F,
                    // which is 21.11°C, which becomes 211.1 and rounds to 211.
                    calculatedHeatingSetpointValue = (Conversion.fahrenheitToCelsius(
                        heatingSetpointValue.toDouble() / heatingSetpoint.multiplier
                    ) * heatingSetpoint.multiplier).roundToInt()
                    calculatedCoolingSetpointValue = (Conversion.fahrenheitToCelsius(
                        coolingSetpointValue.toDouble() / heatingSetpoint.multiplier
                    ) * heatingSetpoint.multiplier).roundToInt()
                }
                // Values are set on the wrappers before the write, which names the same two
                // registers.
                heatingSetpoint.registerValue = SignedRegisterValue(calculatedHeatingSetpointValue)
                coolingSetpoint.registerValue = SignedRegisterValue(calculatedCoolingSetpointValue)

                // Only the two setpoint registers are written, over the default connector.
                device.writeHoldingRegisters(
                    ConnectorManager.defaultConnector,
                    arrayOf(regHeatingSetpoint, regCoolingSetpoint)
                ) { error: Error? ->
                    activity?.runOnUiThread {
                        if (error != null) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.alert_title_error)
                                .setMessage(R.string.alert_message_registerwritefailure)
                                .setPositiveButton(R.string.alert_button_ok, null)
                                .create()
                                .show()
                        } else {
                            // The screen closes only after the device confirms the write.
                            findNavController().popBackStack()
                        }
                    }
                }

                // This returns right away; the write finishes asynchronously and the callback
                // decides what happens next.
                return true
            }
            else -> {}
        }

        return super.onOptionsItemSelected(item)
    }

    private fun refreshValues() {
        binding.heatTextview.text = numberFormatter.stringFrom(NSNumber(heatingSetpointValue.toDouble()))
        binding.coolTextview.text = numberFormatter.stringFrom(NSNumber(coolingSetpointValue.toDouble()))

        // True when one more STEP stays at or under the heating maximum. For example, with value
        // 250 and max 260, 260 <= 260 keeps plus enabled; at 260 it disables.
        val maxReached = heatingSetpointValue + STEP <= heatingSetpointMaxValue
        // The disabled state is also shown visually by halving the alpha.
        binding.plusImageview.isEnabled = maxReached
        binding.plusImageview.alpha = if (maxReached) 1.0f else 0.5f
        // True when one more STEP down stays at or above the heating minimum, which already
        // accounts for the cooling minimum.
        val minReached = heatingSetpointValue - STEP >= heatingSetpointMinValue
        binding.minusImageview.isEnabled = minReached
        binding.minusImageview.alpha = if (minReached) 1.0f else 0.5f
    }

    /**
     * Going back discards any unsaved changes, because nothing is written to the device here.
     */
    override fun onBackPressed() {
        findNavController().popBackStack()
    }
}
