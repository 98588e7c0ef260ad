/*
 * Draws a live schematic of a heat-pump unit. Each refresh reads a device's input registers and
 * its BaseHPDeviceAccessor configuration, then turns them into image choices, visibilities, label
 * texts, offsets and override highlights on views bound from the base_hp layout. onFinishInflate
 * must run first, because it creates the binding that every refresh writes to. refreshData then
 * works through the unit section by section: outside-air damper, CO2, filter, compressors,
 * auxiliary heat, bypass damper or VFD, temperature and pressure sensors, and fan. Each section
 * decides whether its views show before filling them, falling back to a not-available string when
 * a register is missing. From software version 740, sensor, filter and auxiliary-heat visibility
 * comes from bits of displaySetup rather than separate flags.
 */
package com.tellebex.focus.devices.base_hp

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.BaseHpBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HPSDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

/**
 * Visualiser for base heat-pump devices; all of its work happens in refreshData, which is driven
 * from outside with the device, its associated devices and an optional delegate for override
 * highlighting.
 */
class BaseHPDeviceVisualiserView @JvmOverloads constructor(context: Context, attrs: AttributeSet) :
    DeviceVisualiserView(context, attrs) {

    companion object {
        /**
         * Layout resource this view is inflated from; its views are reached through the
         * BaseHpBinding created in onFinishInflate.
         */
        const val LAYOUT_ID = R.layout.base_hp
    }

    /**
     * Fixed design width of the schematic, paired with layoutHeight; the translation offsets used
     * for add-on units are in the same pixel space.
     */
    override val layoutWidth: Int
        get() = 600

    override val layoutHeight: Int
        get() = 323

    /**
     * Set in onFinishInflate; any refreshData call before inflation finishes would throw, since
     * lateinit properties cannot be read before assignment.
     */
    private lateinit var binding: BaseHpBinding

    /**
     * Stores the accessor's latest pressure control mode and writes only when it differs from the
     * stored value; refreshData itself reads the mode straight from the accessor each time.
     */
    private fun setPressureControlMode(pressureControlMode: Int) {
        if (pressureControlMode != this.pressureControlMode) {
            this.pressureControlMode = pressureControlMode
        }
    }

    /**
     * Shared across refreshes; its fraction digits and volt suffixes are set again before each VFD
     * label is formatted.
     */
    private val numberFormatter = NumberFormatter()
    /**
     * Last pressure control mode seen, updated only through setPressureControlMode.
     */
    private var pressureControlMode = 0
    /**
     * Moves the wind view 30 pixels straight down from its resting position; it is started when
     * the fan is called and cancelled otherwise.
     */
    private val windDown = TranslateAnimation(0f, 0f, 0f, 30f)

    init {
        // One sweep takes 800 ms and repeats without end, so the wind keeps moving until
        // refreshData cancels it.
        windDown.duration = 800
        windDown.repeatCount = Animation.INFINITE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binds to this view's own already-inflated children, so it must run after
        // super.onFinishInflate.
        binding = BaseHpBinding.bind(this)
        // Wind starts hidden and is shown only once a refresh finds a fan call while connected.
        binding.wind.visibility = View.INVISIBLE
    }

    /**
     * Rebuilds the whole schematic from the current device state. Nothing changes when the
     * device's accessor is not a BaseHPDeviceAccessor.
     */
    override fun refreshData(
        device: Device,
        associatedDevices: Array<Device>,
        delegate: DeviceVisualiserViewDelegate?
    ) {
        super.refreshData(device, associatedDevices, delegate)
        var connected = true
        // Only the OFFLINE state clears connected; every other connector state counts as connected
        // for the fan and wind animations.
        val connector = ConnectorManager.defaultConnector
        if (connector.state === Connector.State.OFFLINE) {
            connected = false
        }

        // Get the Device Accessor
        var baseHPAccessor =
            DeviceAccessor.fromDevice(device) as? BaseHPDeviceAccessor

        // A failed safe cast leaves the accessor null, and then the whole refresh is skipped and
        // the views keep their previous state.
        if (baseHPAccessor != null) {

            // Update the pressureControl Mode
            setPressureControlMode(baseHPAccessor.pressureControlMode)
            // An economizer or a CO2 sensor swaps the plain duct and wall sensor for the
            // outside-air damper layout; these pairs are always set opposite to each other.
            val showDampOA = baseHPAccessor.hasEconomizer || baseHPAccessor.hasCO2
            binding.duct.visibility = if (showDampOA) INVISIBLE else VISIBLE
            binding.basicduct.visibility = if (showDampOA) VISIBLE else INVISIBLE
            binding.wall.visibility = if (showDampOA) INVISIBLE else VISIBLE
            binding.wallsensor.visibility = if (showDampOA) INVISIBLE else VISIBLE
            binding.oadamp.visibility = if (showDampOA) VISIBLE else INVISIBLE
            binding.damperoaLabel.visibility = if (showDampOA) VISIBLE else INVISIBLE

            // DamperOA label
            // -> show setpoint if os >= 5.5, economizer present and econo control mode 1
            // -> show position if available
            val damperLabelBuilder = mutableListOf<String>()
            // Stays 0 when no position is known, which later selects the closed damper image.
            var pos = 0

            // Commanded SP
            if ((device.softwareVersion >= 550) && (baseHPAccessor.hasEconomizer) && (baseHPAccessor.econoControlMode == 1)) {
                // The setpoint line needs all three conditions: software version at least 550, an
                // economizer, and econoControlMode 1.
                val datum = device.inputRegister("EconoTarget")
                if (datum != null) {
                    val fmt = MainApplication.instance!!.getString(R.string.basehp_vis_sp_fmt)
                    damperLabelBuilder += String.format(fmt, datum.getFormattedStringValue())
                }
            }

            // Position
            val datum = device.inputRegister("EconoPos")
            // The position line is added only when the register value is a SignedRegisterValue;
            // any other value type leaves both the label and pos untouched.
            if (datum != null) {
                val knownPos = datum.value as? SignedRegisterValue
                if (knownPos != null) {
                    val fmt = MainApplication.instance!!.getString(R.string.basehp_vis_pos_fmt)
                    damperLabelBuilder += String.format(fmt, datum.getFormattedStringValue())
                    pos = knownPos.value
                }
            }

            // set the label text
            val damperLabelText =
                if (damperLabelBuilder.isNotEmpty()) {
                    // With both a setpoint and a position, the label shows two lines, setpoint
                    // first; with neither, it shows the generic not-available string.
                    damperLabelBuilder.joinToString("\n")
                } else {
                    MainApplication.instance!!.getString(R.string.generic_na)
                }
            damperLabelText.also { binding.damperoaLabel.text = it }

            // OADamp - Position
            val imageResId =
                if (pos >= 66) {
                    // Position bins: 70 gives open3, 40 gives open2, 10 gives open1, and 4, 0 or a
                    // negative value gives the closed image.
                    R.drawable.rectdampvertopen3
                } else if (pos >= 33) {
                    R.drawable.rectdampvertopen2
                } else if (pos >= 5) {
                    R.drawable.rectdampvertopen1
                } else {
                    R.drawable.rectdampvertclosed1
                }
            binding.oadamp.setImageResource(imageResId)
            binding.horizdamper.visibility = if (showDampOA) VISIBLE else INVISIBLE
            binding.co2.visibility =
                if (showDampOA && baseHPAccessor.hasCO2) VISIBLE else INVISIBLE
            binding.co2Label.visibility =
                if (showDampOA && baseHPAccessor.hasCO2) VISIBLE else INVISIBLE
            // The CO2 text is refreshed only when the unit has CO2. Without it, the label keeps
            // its old text but was hidden just above.
            if (baseHPAccessor.hasCO2) {

                // CO2Reading
                var co2LabelText: String = MainApplication.instance!!.getString(R.string.generic_na)
                val datum = device.inputRegister("CO2Reading")
                if (datum != null) {
                    co2LabelText = datum.getFormattedStringValue()
                }

                // set the label text
                co2LabelText.also { binding.co2Label.text = it }
            }
            binding.sensoroatmp.visibility = if (showDampOA) VISIBLE else INVISIBLE
            // Picks which view stands for the outside temperature sensor. Its visibility is set
            // later from showOutsideSensor, so the damper layout uses the outside-air sensor and
            // the plain layout uses the wall sensor.
            val sensoroa = if (showDampOA) binding.sensoroatmp else binding.wallsensor

            // FilterState
            val showFilter: Boolean
            // For version 740 and later, bit 0x08 of displaySetup controls the filter. Infix and
            // binds tighter than !=, so this tests the masked bit; for example displaySetup 0x0A
            // shows the filter, and 0x02 does not.
            showFilter = if (device.softwareVersion >= 740) {
                baseHPAccessor.displaySetup and 0x08 != 0
            } else {
                baseHPAccessor.showFilter
            }
            binding.filter.visibility = if (showFilter) VISIBLE else INVISIBLE
            // The filter status label appears only for devices that are not HPSDevice, with the
            // filter shown and input 4 in mode 1.
            binding.filterstatusLabel.visibility =
                if (device !is HPSDevice && showFilter && baseHPAccessor.input4Mode == 1) {
                    VISIBLE
                } else {
                    INVISIBLE
                }
            if (baseHPAccessor.input4Mode == 1) {
                // The text is written whenever input 4 is in mode 1, even if the label is hidden.
                // Any nonzero FilterState reads as dirty, and zero reads as ok.
                var filterStatusLabelText: String = MainApplication.instance!!.getString(R.string.generic_na)
                val datum = device.inputRegister("FilterState")
                val filterState: SignedRegisterValue? = datum?.value as? SignedRegisterValue
                if (filterState != null) {
                    val filterStateResId =
                        if (filterState.value != 0) {
                            R.string.basehp_visualiser_filter_dirty
                        } else {
                            R.string.basehp_visualiser_filter_ok
                        }
                    filterStatusLabelText = context.getString(filterStateResId)
                }
                filterStatusLabelText.also { binding.filterstatusLabel.setText(it) }
            }

            // RevValve
            val reversingValve: SignedRegisterValue? =
                device.inputRegister("RevValve")?.value as? SignedRegisterValue
            // The heat-coil image set is used only when RevValve holds exactly 1. A missing
            // register or any other value selects the cooling images.
            val reversingValveState = reversingValve != null && (reversingValve.value == 1)
            // Both arrays keep the same slot order: 0 single compressor off, 1 single on, 2
            // two-stage both off, 3 stage 1 on, 4 stage 2 on.
            val cbg: IntArray
            if (reversingValveState) {
                cbg = intArrayOf(
                    R.drawable.heatcoiloff1_model2, R.drawable.heatcoilon1_model2,
                    R.drawable.heatcoiloffoff_model2, R.drawable.heatcoilonoff_model2,
                    R.drawable.heatcoilonon_model2
                )
            } else {
                cbg = intArrayOf(
                    R.drawable.coolcoiloff1, R.drawable.coolcoilon1, R.drawable.coolcoiloffoff,
                    R.drawable.coolcoilonoff, R.drawable.coolcoilonon
                )
            }
            // Index 0 is compressor 1 and index 1 is compressor 2. A missing register or a
            // non-signed value leaves the entry false; a value above 0 counts as running.
            val compressor1 = BooleanArray(2)
            var dr = device.inputRegister("Compressor1")
            var compressorState: SignedRegisterValue? =
                dr?.value as? SignedRegisterValue
            if (compressorState != null) {
                compressor1[0] = compressorState.value > 0
            }

            // Compressor 2
            dr = device.inputRegister("Compressor2")
            compressorState = dr?.value as? SignedRegisterValue
            if (compressorState != null) {
                compressor1[1] = compressorState.value > 0
            }
            val cimg: Int
            var compressorLabelText: String
            // Exactly one compressor uses slots 0 and 1. Any other count, including zero, is
            // treated as two-stage.
            if (baseHPAccessor.numberOfCompressors == 1) {

                // Compressor 1
                if (compressor1[0]) {
                    cimg = cbg[1]
                    compressorLabelText = MainApplication.instance!!.getString(R.string.generic_on)
                } else {
                    cimg = cbg[0]
                    compressorLabelText = MainApplication.instance!!.getString(R.string.generic_off)
                }
            } else {
                // Stage 2 is checked first, so compressor 2 running shows stage 2 even while
                // compressor 1 is off.
                if (compressor1[1]) {
                    cimg = cbg[4]
                    val fmt = MainApplication.instance!!.getString(R.string.basehp_vis_onstage_fmt)
                    val stage = 2
                    compressorLabelText = String.format(fmt, stage)
                } else if (compressor1[0]) {
                    cimg = cbg[3]
                    val fmt = MainApplication.instance!!.getString(R.string.basehp_vis_onstage_fmt)
                    val stage = 1
                    compressorLabelText = String.format(fmt, stage)
                } else {
                    cimg = cbg[2]
                    compressorLabelText = MainApplication.instance!!.getString(R.string.generic_off)
                }
            }

            // set the compressor image's resource id
            binding.compressor.setImageResource(cimg)

            // set the label text
            binding.compressorLabel.text = compressorLabelText

            // ShowAux
            val showAux: Boolean
            // From version 740, auxiliary heat visibility is bit 0x20 of displaySetup; older
            // versions use the accessor's showAuxHeat flag.
            showAux = if (device.softwareVersion >= 740) {
                baseHPAccessor.displaySetup and 0x20 != 0
            } else {
                baseHPAccessor.showAuxHeat
            }

            // set relative visibilities
            binding.heater.visibility = if (showAux) VISIBLE else INVISIBLE
            binding.heaterLabel.visibility = if (showAux) VISIBLE else INVISIBLE

            // Auxiliary Heating
            var auxHeatingPercent = 0
            val srNullable: SignedRegisterValue? =
                device.inputRegister("AuxiliaryHeating")?.value as? SignedRegisterValue
            if (srNullable != null) {
                // The digital output is all or nothing: zero gives 0 and any other value gives
                // 100.
                auxHeatingPercent = if (srNullable.value == 0) 0 else 100

                // AnalogHeating
                if (baseHPAccessor.analogOutput1Function > 0) {
                    val hr2 = device.inputRegister("AnalogHeating")?.value as? SignedRegisterValue
                    // With an analog output function set, the result is the integer average of the
                    // digital and analog values. For example, on (100) with analog 40 gives 70,
                    // and off (0) with analog 1 gives 0. A missing AnalogHeating register forces
                    // 0, and a missing AuxiliaryHeating register skips this block, so the result
                    // stays 0.
                    auxHeatingPercent = if (hr2 != null) {
                        (auxHeatingPercent + hr2.value) / 2
                    } else {
                        0
                    }
                }
            }
            // Heater bins: 70 gives very hot, 40 gives hot, and 10 gives on. Zero or a negative
            // average keeps the off image.
            var heaterImageResId = R.drawable.elecheatoff1
            if (auxHeatingPercent >= 66) {
                heaterImageResId = R.drawable.elecheatonveryhot1
            } else if (auxHeatingPercent >= 33) {
                heaterImageResId = R.drawable.elecheatonhot1
            } else if (auxHeatingPercent > 0) {
                heaterImageResId = R.drawable.elecheaton1
            }

            // set the image resource id
            binding.heater.setImageResource(heaterImageResId)

            // set the heater label text
            binding.heaterLabel.text = "${auxHeatingPercent} %"

            //  BypassDuct - Position
            val isBypass = baseHPAccessor.pressureControlMode == 1

            // set relative visibility
            binding.bypassduct.visibility = if (isBypass) VISIBLE else INVISIBLE
            binding.bypassLabel.visibility = if (isBypass) VISIBLE else INVISIBLE
            // Stays 0 outside bypass mode, so the hidden damper keeps the closed image.
            var bypassPosition = 0
            if (isBypass) {
                // Label and position are updated only when BypassPos holds a SignedRegisterValue;
                // otherwise the label reads not available and the position stays 0.
                var bypassLabelText: String = MainApplication.instance!!.getString(R.string.generic_na)

                // BypassPos
                val bypassPositionDatum = device.inputRegister("BypassPos")
                val bpr: SignedRegisterValue? =
                    bypassPositionDatum?.value as? SignedRegisterValue

                // ensure non-null
                if (bypassPositionDatum != null && bpr != null) {
                    bypassLabelText = bypassPositionDatum.getFormattedStringValue()
                    bypassPosition = bpr.value
                }
                bypassLabelText.also { binding.bypassLabel.text = it }
            }
            // bypassDirection 1 selects the forward (open) images and any other value selects the
            // reversed ones. From version 740, VFD mode forces the forward direction, which also
            // feeds the VFD voltage conversion below.
            var isOpen = baseHPAccessor.bypassDirection == 1
            if (device.softwareVersion >= 740 && baseHPAccessor.pressureControlMode == 2) {
                isOpen = true
            }

            // Set the relative visibilities
            binding.bypassdamp.visibility = if (isBypass) VISIBLE else INVISIBLE
            binding.actuator.visibility = if (isBypass) VISIBLE else INVISIBLE
            // Bins: 85 gives open4 or rev3, 70 gives open3 or rev3, 45 gives open2 or rev2, 10
            // gives open1 or rev1, and 0 or below keeps the closed image. The reversed images
            // share rev3 for both upper bins.
            var bypassImageResId = R.drawable.circdamperclosed

            // Position >= 80
            if (bypassPosition >= 80) {
                bypassImageResId = if (isOpen) {
                    R.drawable.circdamperopen4
                } else {
                    R.drawable.circdamperopenrev3
                }
            } else if (bypassPosition < 60) {
                if (bypassPosition >= 30) {
                    bypassImageResId = if (isOpen) {
                        R.drawable.circdamperopen2
                    } else {
                        R.drawable.circdamperopenrev2
                    }
                } else if (bypassPosition > 0) {
                    bypassImageResId = if (isOpen) {
                        R.drawable.circdamperopen1
                    } else {
                        R.drawable.circdamperopenrev1
                    }
                }

                // Position in [60,80)
            } else {
                bypassImageResId = if (isOpen) {
                    R.drawable.circdamperopen3
                } else {
                    R.drawable.circdamperopenrev3
                }
            }

            // set the image resource id
            binding.bypassdamp.setImageResource(bypassImageResId)

            // VFD - Command volts w/ config range
            val isVfdMode = baseHPAccessor.pressureControlMode == 2

            // set relative visibilities
            binding.vfd.visibility = if (isVfdMode) VISIBLE else INVISIBLE
            binding.vfdLabel.visibility = if (isVfdMode) VISIBLE else INVISIBLE
            // In VFD mode the same BypassPos register is shown as a command voltage rather than a
            // damper position.
            if (isVfdMode) {
                var vfdLabelText: String = MainApplication.instance!!.getString(R.string.generic_na)

                // BypassPos
                val datum = device.inputRegister("BypassPos")
                val vfdPos: SignedRegisterValue? = datum?.value as? SignedRegisterValue
                if (vfdPos != null) {
                    // The percentage is first converted using the direction and bypassRange, then
                    // adjusted by the configured minimum and maximum VFD voltages. The result is
                    // then treated as tenths of a volt.
                    var vfdVal = DeviceVisualiserView.convertPercentToIntVolts(
                        isOpen,
                        vfdPos.value,
                        baseHPAccessor.bypassRange
                    )
                    vfdVal =
                        DeviceVisualiserView.adaptVFDvalWithMinMaxConfigs(
                            vfdVal,
                            baseHPAccessor.minimumVFDVoltage,
                            baseHPAccessor.maximumVFDVoltage
                        )
                    numberFormatter.minimumFractionDigits = 1
                    numberFormatter.negativeSuffix = " V"
                    numberFormatter.positiveSuffix = " V"
                    // Divides by 10 and forces at least one decimal with a volt suffix, so a value
                    // of 75 is shown as 7.5 followed by V. The !! throws if the formatter returns
                    // null.
                    vfdLabelText =
                        numberFormatter.stringFrom(NSNumber(vfdVal / 10.0))!!
                }

                // set the label text
                vfdLabelText.also { binding.vfdLabel.text = it }
            }

            // ShowOSenor
            val showOutsideSensor: Boolean
            // From version 740, bit 0x01 shows the outside sensor; sensoroa is either the
            // outside-air or the wall sensor, depending on the damper layout chosen above.
            showOutsideSensor = if (device.softwareVersion >= 740) {
                baseHPAccessor.displaySetup and 0x01 != 0
            } else {
                baseHPAccessor.showOutsideTemperatureSensor
            }
            sensoroa.visibility = if (showOutsideSensor) VISIBLE else INVISIBLE
            // Two labels serve the two layout positions; at most one is visible, and both receive
            // the same text below.
            binding.sensoroa1Label.visibility =
                if (showOutsideSensor && !showDampOA) VISIBLE else INVISIBLE
            binding.sensoroa2Label.visibility =
                if (showOutsideSensor && showDampOA) VISIBLE else INVISIBLE

            // Outside Temperature
            if (showOutsideSensor) {
                var outsideTemperatureLabelText: String =
                    MainApplication.instance!!.getString(R.string.generic_na)

                // OutsideTemp
                val datum = device.inputRegister("OutsideTemp")
                if (datum != null) {
                    outsideTemperatureLabelText = datum.getFormattedStringValue()
                }
                outsideTemperatureLabelText.also { binding.sensoroa1Label.text = it }
                outsideTemperatureLabelText.also { binding.sensoroa2Label.text = it }
            }

            // ShowReturn
            val showReturnSensor: Boolean
            // From version 740, bit 0x02 of displaySetup controls the return temperature sensor.
            showReturnSensor = if (device.softwareVersion >= 740) {
                baseHPAccessor.displaySetup and 0x02 != 0
            } else {
                baseHPAccessor.showReturnTemperatureSensor
            }

            // set relative visibilities
            binding.sensorrettmp.visibility = if (showReturnSensor) VISIBLE else INVISIBLE
            binding.rettmpLabel.visibility = if (showReturnSensor) VISIBLE else INVISIBLE

            // Return Temperature
            if (showReturnSensor) {
                var returnTemperatureLabelText: String = MainApplication.instance!!.getString(R.string.generic_na)

                // ReturnTemp
                val datum = device.inputRegister("ReturnTemp")
                if (datum != null) {
                    returnTemperatureLabelText = datum.getFormattedStringValue()
                }

                // set the label text
                returnTemperatureLabelText.also { binding.rettmpLabel.text = it }
            }

            // ShowSupply
            val showSupplySensor: Boolean
            // From version 740, bit 0x04 of displaySetup controls the supply temperature sensor.
            showSupplySensor = if (device.softwareVersion >= 740) {
                baseHPAccessor.displaySetup and 0x04 != 0
            } else {
                baseHPAccessor.showSupplyTemperatureSensor
            }

            // set the relative visibilities
            binding.sensorsuptmp.visibility = if (showSupplySensor) VISIBLE else INVISIBLE
            binding.suptempLabel.visibility = if (showSupplySensor) VISIBLE else INVISIBLE

            // Supply Temperature
            if (showSupplySensor) {
                var supplyTemperatureLabelText: String =
                    MainApplication.instance!!.getString(R.string.generic_na)

                // - SupplyTemp
                val datum = device.inputRegister("SupplyTemp")
                if (datum != null) {
                    supplyTemperatureLabelText = datum.getFormattedStringValue()
                }

                // set the label text
                supplyTemperatureLabelText.also { binding.suptempLabel.text = it }
            }

            // ShowPressurer
            val showPressureSensor: Boolean
            // From version 740, bit 0x10 of displaySetup controls the pressure sensor.
            showPressureSensor = if (device.softwareVersion >= 740) {
                baseHPAccessor.displaySetup and 0x10 != 0
            } else {
                baseHPAccessor.showPressureSensor
            }

            // set the relative visibilities
            binding.sensorpressure.visibility = if (showPressureSensor) VISIBLE else INVISIBLE
            binding.pressureLabel.visibility = if (showPressureSensor) VISIBLE else INVISIBLE

            // Pressure
            if (showPressureSensor) {
                var pressureLabelText: String = MainApplication.instance!!.getString(R.string.generic_na)

                // - Pressure
                val datum = device.inputRegister("Pressure")
                if (datum != null) {
                    pressureLabelText = datum.getFormattedStringValue()
                }

                // set the label text
                pressureLabelText.also { binding.pressureLabel.text = it }
            }

            // Fan Action
            val fmt: String
            // Default text wraps not available in the call format, and it remains when FanAction
            // is missing or not a signed value.
            var callLabelText: String =
                String.format(
                    MainApplication.instance!!.getString(R.string.basehp_vis_call_fmt),
                    MainApplication.instance!!.getString(R.string.generic_na)
                )
            var fr =
                device.inputRegister("FanAction")?.value as? SignedRegisterValue
            // Any nonzero FanAction counts as a call; this flag also drives the fan animation and
            // the wind below.
            val callState = fr != null && (fr.value != 0)
            if (fr != null) {
                callLabelText =
                    if (callState) {
                        fmt =
                            String.format(
                                MainApplication.instance!!.getString(R.string.basehp_vis_call_fmt),
                                MainApplication.instance!!.getString(R.string.generic_on)
                            )
                        fmt
                    } else {
                        fmt =
                            String.format(
                                MainApplication.instance!!.getString(R.string.basehp_vis_call_fmt),
                                MainApplication.instance!!.getString(R.string.generic_off)
                            )
                        fmt
                    }

                // Proof
                if (device.hardwareVersion >= 30) {
                    val proofState =
                        MainApplication.instance!!.getString(if (fr.value == 0) R.string.generic_no else R.string.generic_yes)
                    callLabelText += "\n" + String.format(
                        MainApplication.instance!!.getString(R.string.basehp_vis_proof_fmt),
                        proofState
                    )
                }
            }

            // set the label text
            callLabelText.also { binding.fanLabel.text = it }
            // The drawable is read before any swap. The animation is set and started only if it is
            // not already animated, so repeated refreshes do not restart it. While offline, the
            // static fan is shown as with no call.
            val fd = binding.fan.drawable

            // need to swap the images out
            if (connected && callState && fd !is AnimationDrawable) {
                // setImageResource replaces the drawable, so the animation is read back from the
                // view again. If that resource is not an AnimationDrawable, the cast yields null
                // and nothing is started.
                binding.fan.setImageResource(R.drawable.fan_animation)
                val ad = binding.fan.drawable as? AnimationDrawable
                ad?.start()
            } else if ((!connected || !callState) && !(fd !is AnimationDrawable && binding.fan.highlightedAnimationDrawable != null)) {
                // With no call or offline, the static fan is restored. This is skipped when the current
                // drawable is not animated but a highlighted animation drawable exists.
                binding.fan.setImageResource(R.drawable.fan1)
            }
            // Add-on units shift the fan, heater and VFD groups 79 pixels left and the compressor
            // 134 pixels right, with small vertical nudges. The else branch resets every offset to
            // 0, so a unit switching back to no add-on returns to the layout positions.
            if (baseHPAccessor.addOn) {
                binding.fanLabel.translationX = -79F
                binding.fan.translationX = -79F
                binding.fan.translationY = 2F
                binding.heaterLabel.translationX = -79F
                binding.heater.translationX = -79F
                binding.heater.translationY = 2F
                binding.compressorLabel.translationX = 134F
                binding.compressor.translationX = 134F
                binding.compressor.translationY = -6F
                binding.vfdLabel.translationX = -79F
                binding.vfdLabel.translationY = 2F
                binding.vfd.translationX = -79F
                binding.vfd.translationY = 2F
            } else {
                binding.fanLabel.translationX = 0F
                binding.fan.translationX = 0F
                binding.fan.translationY = 0F
                binding.heaterLabel.translationX = 0F
                binding.heater.translationX = 0F
                binding.heater.translationY = 0F
                binding.compressorLabel.translationX = 0F
                binding.compressor.translationX = 0F
                binding.compressor.translationY = 0F
                binding.vfdLabel.translationX = 0F
                binding.vfdLabel.translationY = 0F
                binding.vfd.translationX = 0F
                binding.vfd.translationY = 0F
            }
            // The wind shows only while connected with a fan call. Offline or with no call, any
            // running animation is cancelled and the view hidden, matching the fan image rules
            // above.
            if (connected) {
                if (callState) {
                    binding.wind.visibility = VISIBLE
                    val a: Animation? = binding.wind.animation
                    // Starting only when no animation is attached or it has not started keeps
                    // repeated refreshes from restarting the sweep from the top.
                    if (a == null || !a.hasStarted()) {
                        binding.wind.startAnimation(windDown)
                    }
                } else {
                    val a: Animation? = binding.wind.animation
                    a?.cancel()
                    binding.wind.visibility = INVISIBLE
                }
            } else {
                val a: Animation? = binding.wind.animation
                a?.cancel()
                binding.wind.visibility = INVISIBLE
            }

            // set all the relative highlighting flags
            binding.bypassdamp.isHighlighted = (
                delegate?.overrideEnabled("Damper") ?: false
            )
            binding.vfd.isHighlighted = (
                delegate?.overrideEnabled("VFD") ?: false
            )
            binding.fan.isHighlighted = (
                delegate?.overrideEnabled("Fan") ?: false
            )
            binding.oadamp.isHighlighted = (
                delegate?.overrideEnabled("Economizer") ?: false
            )
            // Hardware version 30 and later checks the HeaterAO1 override key, and older hardware
            // checks HeaterOut5, the same version split that adds the proof line to the fan label.
            if (device.hardwareVersion >= 30) {
                binding.heater.isHighlighted = (
                    delegate?.overrideEnabled("HeaterAO1")
                        ?: false
                )
            } else {
                binding.heater.isHighlighted = (
                    delegate?.overrideEnabled("HeaterOut5")
                        ?: false
                )
            }
            binding.compressor.isHighlighted = (
                delegate?.overrideEnabled("Compressor") ?: false
            )
        }
    }
}
