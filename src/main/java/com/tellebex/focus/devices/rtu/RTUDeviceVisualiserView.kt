/*
 * Draws an RTU-type device as an animated airflow diagram, refreshing it each time refreshData is
 * called. refreshData resolves the device's accessor and takes one of two branches by accessor
 * type. Each branch shows or hides component images and labels from the accessor's configuration
 * flags, and fills the labels and picks images from named input registers. Firmware at or above
 * 0x2e4 takes most visibility decisions from displaySetup bits; older firmware uses per-component
 * accessor flags. The binding made in onFinishInflate must exist before refreshData runs, and one
 * number formatter and two looping translate animations are reused across refreshes.
 */
package com.tellebex.focus.devices.rtu

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.RtuBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.devices.base_brtu.BaseBRTUDeviceAccessor
import com.tellebex.focus.devices.base_rtu.BaseRTUDeviceAccessor
import com.tellebex.focus.devices.hum.HUMDeviceAccessor
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.HUMDevice
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.formattedStringValue
import com.tellebex.fusion.foundation.NSNumber
import com.tellebex.fusion.foundation.NumberFormatter

/**
 * Takes the two-argument constructor that Android layout inflation calls, so instances come from
 * the layout referenced by LAYOUT_ID. The view is usable only after onFinishInflate has bound its
 * children.
 */
class RTUDeviceVisualiserView(context: Context, attrs: AttributeSet) : DeviceVisualiserView(context, attrs) {

    companion object {
        @JvmField
        val LAYOUT_ID = R.layout.rtu
    }

    /**
     * Assigned once in onFinishInflate. Any refreshData call before that throws
     * UninitializedPropertyAccessException when the binding is first touched.
     */
    private lateinit var binding: RtuBinding

    /**
     * Fixed values overriding the base class's layout size properties. They stay the same
     * whichever components a refresh shows or hides.
     */
    override val layoutWidth = 565
    override val layoutHeight = 331

    /**
     * Holds the last value given to setPressureControlMode: 0 whenever a BRTU accessor is
     * refreshed, otherwise the RTU accessor's own pressureControlMode.
     */
    private var pressureControlMode = 0

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binds the children that inflation already created instead of inflating again. All three
        // airflow arrows start hidden, so none is visible until a refresh decides whether the fan
        // is running and online.
        binding = RtuBinding.bind(this)
        with(binding) {
            arrowvertic.visibility = View.INVISIBLE
            arrowhorizleftside.visibility = View.INVISIBLE
            arrowhorizrightside.visibility = View.INVISIBLE
        }
    }

    /**
     * The field is written only when the value differs; passing the current value leaves it
     * unchanged.
     */
    private fun setPressureControlMode(value: Int) {
        if (value != pressureControlMode) {
            pressureControlMode = value
        }
    }

    /**
     * Runs the base refresh first, then redraws every component from scratch on each call.
     * Register values that are missing, or that are not SignedRegisterValue, fall back to the
     * generic N/A string rather than keeping stale text. The delegate may be null, in which case
     * every override highlight is cleared.
     */
    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        super.refreshData(device, associatedDevices, delegate)

        // Only the OFFLINE connector state counts as offline; every other state lets fan and arrow
        // animations run.
        val online = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        val accessor = DeviceAccessor.fromDevice(device)

        // Branches are tried in order and the first match wins, so an accessor matching both types
        // is drawn as a BRTU. An accessor of neither type leaves all children exactly as the
        // previous refresh left them.
        when {
            // The BRTU layout always hides the outside-air damper, mix sensor, CO2 sensor,
            // horizontal damper, bypass parts, VFD and pressure sensor on every refresh. Views an
            // earlier RTU refresh made visible therefore disappear.
            accessor is BaseBRTUDeviceAccessor -> {
                setPressureControlMode(0)
                with(binding) {
                    damperoa.visibility = View.INVISIBLE
                    damperoaLabel.visibility = View.INVISIBLE

                    mixsensor.visibility = View.INVISIBLE
                    mixtempsensorLabel.visibility = View.INVISIBLE

                    co2sensor.visibility = View.INVISIBLE
                    co2Label.visibility = View.INVISIBLE

                    damperhoriz.visibility = View.INVISIBLE

                    damperbypass.visibility = View.INVISIBLE
                    actuator.visibility = View.INVISIBLE
                    bypassduct.visibility = View.INVISIBLE
                    bypassLabel.visibility = View.INVISIBLE

                    vfd.visibility = View.INVISIBLE
                    vfdLabel.visibility = View.INVISIBLE

                    pressuresensor.visibility = View.INVISIBLE
                    pressureLabel.visibility = View.INVISIBLE

                    // fan
                    val showFan =
                        if (device.softwareVersion >= 0x2e4) {
                            (accessor.displaySetup and 0x10) != 0
                        } else {
                            accessor.showFan
                        }
                    // showFan comes from displaySetup bit 0x10 on firmware 0x2e4 and later,
                    // otherwise from the accessor's showFan flag. The image and the label follow
                    // that one decision.
                    fan.visibility  = if (showFan) View.VISIBLE else View.INVISIBLE
                    fanLabel.visibility = if (showFan) View.VISIBLE else View.INVISIBLE

                    // The fan state comes from FanStatus; FanProof adds the call and proof lines when available
                    var fanOn = false
                    if (showFan) {
                        // The as? cast yields null both when the FanProof register is absent and
                        // when its value is not a SignedRegisterValue. Either case takes the plain
                        // FanStatus path below.
                        val fanProof = (device.inputRegister("FanProof")?.value as? SignedRegisterValue)
                        // If that is not available simply use FanStatus
                        if (fanProof == null) {
                            // Without a proof register the label shows only On or Off from
                            // FanStatus. If FanStatus is unreadable as well, the label shows N/A
                            // and fanOn stays false.
                            fanOn = false
                            var labelText = MainApplication.instance!!.getString(R.string.generic_na)
                            (device.inputRegister("FanStatus")?.value as? SignedRegisterValue)?.let {
                                fanOn = it.value != 0
                                labelText =
                                    if (fanOn) MainApplication.instance!!.getString(R.string.generic_on)
                                    else MainApplication.instance!!.getString(R.string.generic_off)
                            }
                            fanLabel.setText(labelText)
                        } else {
                            // With a proof register the label uses the call format, starting as a
                            // call of N/A. It becomes a call of On or Off once FanStatus is
                            // readable.
                            var labelText = String.format(
                                MainApplication.instance!!.getString(R.string.rtu_vis_call_fmt),
                                MainApplication.instance!!.getString(R.string.generic_na))
                            (device.inputRegister("FanStatus")?.value as? SignedRegisterValue)?.let {
                                fanOn = it.value != 0
                                labelText =
                                    if (fanOn) String.format(MainApplication.instance!!.getString(R.string.rtu_vis_call_fmt), MainApplication.instance!!.getString(R.string.generic_on))
                                    else String.format(MainApplication.instance!!.getString(R.string.rtu_vis_call_fmt), MainApplication.instance!!.getString(R.string.generic_off))

                                // Add proof that was received
                                val digitalInputModeFilter = accessor.digitalInputMode()
                                // A proof line is added only in digital input mode 1, and a proof
                                // value of 0 then forces fanOn false. Any other mode also forces
                                // fanOn false and adds no proof line. Example: FanStatus 1, mode
                                // 1, proof 0 gives a call-On line plus a proof-No line, and the
                                // fan stays static.
                                if (digitalInputModeFilter == 1) {
                                    val fmt = MainApplication.instance!!.getString(R.string.rtu_vis_proof_fmt)
                                    val proofVal = if (fanProof.value == 0) {
                                        fanOn = false
                                        MainApplication.instance!!.getString(R.string.generic_no)
                                    } else {
                                        (MainApplication.instance!!.getString(R.string.generic_yes))
                                    }
                                    labelText += "\n" + String.format(fmt, proofVal)
                                } else {
                                    fanOn = false
                                }
                            }
                            // The label is written only while the fan is shown. A hidden fan keeps
                            // fanOn false, so the animation and the vertical arrow stay off.
                            fanLabel.setText(labelText)
                        }
                    }

                    // anim is non-null only while the fan view's current drawable is an
                    // AnimationDrawable. That tells the code below whether the animated image is
                    // already loaded.
                    val anim = with(binding) { fan.drawable } as? AnimationDrawable

                    // The animation is loaded and started only when it is not already loaded, so
                    // later refreshes with the fan still on do not restart it. The else branch
                    // restores the static image only under its stated conditions. Otherwise, for
                    // example when the fan is off, the static image is already loaded and
                    // highlightedAnimationDrawable is non-null, the drawable is left untouched.
                    if (online && fanOn && anim == null) {
                        with(binding) { fan.setImageResource(R.drawable.fan_animation)}

                        (with(binding) { fan.drawable } as? AnimationDrawable)?.start()
                    } else if ((!online || !fanOn) && (anim != null || with(binding) { fan.highlightedAnimationDrawable } == null)) {
                        // The static image is restored when the fan is off or the device is
                        // offline, and the animation is still loaded or highlightedAnimationDrawable
                        // is null.
                        with(binding) { fan.setImageResource(R.drawable.fan1) }
                    }

                    // filter
                    val showFilter =
                        if (device.softwareVersion >= 0x2e4) { // 740
                            (accessor.displaySetup and 0x08) != 0
                        } else {
                            accessor.showFilter
                        }
                    // The filter image uses displaySetup bit 0x08 on newer firmware here, a
                    // different bit than the RTU branch uses.
                    filter.visibility = if (showFilter) View.VISIBLE else View.INVISIBLE
                    // The filter status label is always hidden for BRTU devices; only the RTU
                    // branch can show it.
                    filterstatusLabel.visibility = View.INVISIBLE

                    // outside temperature
                    val showOutsideTemp =
                        if (device.softwareVersion >= 0x2e4) // 740
                            (accessor.displaySetup and 0x01) != 0
                        else
                            accessor.showOutsideTemperatureSensor

                    tempsensoroa.visibility = if(showOutsideTemp) View.VISIBLE else View.INVISIBLE
                    sensoroaLabel.visibility = if(showOutsideTemp) View.VISIBLE else View.INVISIBLE

                    // The label text is refreshed only while it is visible; a hidden label keeps
                    // its old text.
                    if (showOutsideTemp) {
                        sensoroaLabel.setText(
                            (device.inputRegister("OutsideTemp")?.formattedStringValue)
                                ?:
                            MainApplication.instance!!.getString(R.string.generic_na)
                        )
                    }

                    // Only the first associated HUMDevice is used, and it is null when none is
                    // attached. It feeds only the humidity lines added under the temperatures.
                    val humDevice = associatedDevices.firstOrNull { it is HUMDevice }

                    // return temperature
                    val showReturnTemp =
                        if (device.softwareVersion >= 0x2e4) // 740
                            (accessor.displaySetup and 0x02) != 0
                        else
                            accessor.showReturnTemperatureSensor

                    tempsensorret.visibility = if(showReturnTemp) View.VISIBLE else View.INVISIBLE
                    rettmpLabel.visibility = if(showReturnTemp) View.VISIBLE else View.INVISIBLE

                    if (showReturnTemp) {
                        var txt = (device.inputRegister("ReturnTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)

                        // Any nonzero useDehumidificationSequence adds a second line with the
                        // humidity device's ReturnHumidity. That line is N/A when there is no
                        // humidity device or no such register.
                        if (accessor.useDehumidificationSequence != 0) {
                            txt += "\n" + (
                                    if (humDevice != null) {
                                        (humDevice.inputRegister("ReturnHumidity")?.formattedStringValue)
                                            ?: MainApplication.instance!!.getString(R.string.generic_na)
                                    } else {
                                        MainApplication.instance!!.getString(R.string.generic_na)
                                    }
                                    )
                        }
                        // The label gets the temperature line, plus the humidity line when
                        // dehumidification applies.
                        rettmpLabel.setText(txt)
                    }

                    // supply temperature
                    val showSupplyTemp =
                        if (device.softwareVersion >= 0x2e4) // 740
                            (accessor.displaySetup and 0x04) != 0
                        else
                            accessor.showSupplyTemperatureSensor
                    tempsensorsup.visibility = if(showSupplyTemp) View.VISIBLE else View.INVISIBLE
                    suptempLabel.visibility = if (showSupplyTemp) View.VISIBLE else View.INVISIBLE

                    if (showSupplyTemp) {
                        var txt = (device.inputRegister("SupplyTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)

                        if (accessor.useDehumidificationSequence != 0) {
                            txt += "\n" + (
                                    if (humDevice != null) {
                                        // Supply humidity is shown only when the humidity device
                                        // resolves to a HUMDeviceAccessor with
                                        // supplyHighLimitEnabled set. Each other case in this
                                        // nested chain yields N/A.
                                        val humAccessor = DeviceAccessor.fromDevice(humDevice) as? HUMDeviceAccessor
                                        if (humAccessor != null) {
                                            if (humAccessor.supplyHighLimitEnabled) {
                                                (humDevice.inputRegister("SupplyHumidity")?.formattedStringValue)
                                                    ?: MainApplication.instance!!.getString(R.string.generic_na)
                                            } else {
                                                MainApplication.instance!!.getString(R.string.generic_na)
                                            }
                                        } else {
                                            MainApplication.instance!!.getString(R.string.generic_na)
                                        }
                                    } else {
                                        MainApplication.instance!!.getString(R.string.generic_na)
                                    }
                                    )
                        }
                        suptempLabel.setText(txt)
                    }


                    // heater
                    val useHeater = (accessor.digitalOutput4Function != 0) || (accessor.analogOutput1Function != 0)
                    // The heater is visible when either output function is nonzero, but only AO1
                    // function >= 1 and DO4 function == 2 count toward the percentage. DO4
                    // function 1 alone therefore shows the heater with "0 %".
                    heater.visibility = if (useHeater) View.VISIBLE else View.INVISIBLE
                    heaterLabel.visibility = if (useHeater) View.VISIBLE else View.INVISIBLE

                    var analogOutHeating = accessor.analogOutput1Function >= 1
                    var digitalOutHeating = accessor.digitalOutput4Function == 2
                    // heaterCnt is 0, 1 or 2 and is the divisor for averaging. Checking it against
                    // zero before dividing avoids division by zero.
                    val heaterCnt = (if (analogOutHeating) 1 else 0) + (if (digitalOutHeating) 1 else 0)

                    var totalHeatingPerc = 0
                    if (heaterCnt != 0) {
                        if (analogOutHeating)
                            (device.inputRegister("Output5Heating")?.value as? SignedRegisterValue)?.let {
                                totalHeatingPerc += it.value
                            }
                        if (digitalOutHeating)
                            (device.inputRegister("Output4Heating")?.value as? SignedRegisterValue)?.let {
                                // The digital output is scaled by 100 so that a value of 1 weighs
                                // like a full 100 percent analog output. Example: Output5Heating
                                // 40 and Output4Heating 1 average to (40 + 100) / 2 = 70.
                                totalHeatingPerc += 100 * it.value
                            }

                        // Integer division truncates, so 33 and 0 average to 16. A register that
                        // cannot be read adds nothing, yet it still counts in the divisor.
                        totalHeatingPerc /= heaterCnt
                    }

                    // At 66 percent and above the very hot image is used, at 33 the hot one, any
                    // positive value the plain on image, and 0 or less the off image. The label
                    // repeats the same integer followed by " %".
                    heater.setImageResource(if (totalHeatingPerc >= 66) R.drawable.elecheatonveryhot1 else if (totalHeatingPerc >= 33) R.drawable.elecheatonhot1 else if (totalHeatingPerc > 0) R.drawable.elecheaton1 else R.drawable.elecheatoff1)
                    heaterLabel.setText("$totalHeatingPerc %")

                    cooler.visibility = if (accessor.coolingMode > 0) View.VISIBLE else View.INVISIBLE
                    coolerLabel.visibility = if (accessor.coolingMode > 0) View.VISIBLE else View.INVISIBLE

                    // On firmware at or above 0x262 with a nonzero controlMode, the label shows
                    // the ConstCoolSupplyTargetTemp setpoint instead of stage information. In that
                    // case the cooler image is not changed on this refresh.
                    if (device.softwareVersion >= 0x262 && accessor.controlMode != 0) {
                        var text = (device.inputRegister("ConstCoolSupplyTargetTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)

                        coolerLabel.setText(String.format(MainApplication.instance!!.getString(R.string.rtu_vis_sp_fmt), text))
                    } else {
                        if (accessor.coolingMode > 0) {
                            // Cooling mode 5 is drawn like the single-stage mode 1. Other modes
                            // above 0 use the two-coil image driven by stages 1 and 2.
                            val modeVal = if (accessor.coolingMode == 5) 0x01 else accessor.coolingMode
                            val coolingStageActive = BooleanArray(4) {false}

                            // Stage 1 is kept as a nullable Int because the label reads the same
                            // value again below. A missing stage register leaves its flag false.
                            val c1Val = ((device.inputRegister("Stage1Cooling"))?.value as? SignedRegisterValue)?.value
                            c1Val?.let {
                                coolingStageActive[0] = it > 0
                            }

                            ((device.inputRegister("Stage2Cooling"))?.value as? SignedRegisterValue)?.let {
                                coolingStageActive[1] = it.value > 0
                            }

                            ((device.inputRegister("Stage3Cooling"))?.value as? SignedRegisterValue)?.let {
                                coolingStageActive[2] = it.value > 0
                            }

                            ((device.inputRegister("Stage4Cooling"))?.value as? SignedRegisterValue)?.let {
                                coolingStageActive[3] = it.value > 0
                            }

                            // Single-stage modes draw one coil on or off from stage 1. Other modes
                            // draw both coils on when stages 1 and 2 are active, only the first on
                            // when only stage 1 is active, and both off otherwise.
                            cooler.setImageResource(if (modeVal == 1) (if (coolingStageActive[0]) R.drawable.coolcoilon1 else R.drawable.coolcoiloff1) else
                                (if (coolingStageActive[0] && coolingStageActive[1]) R.drawable.coolcoilonon else if (coolingStageActive[0]) R.drawable.coolcoilonoff else R.drawable.coolcoiloffoff))


                            // Mode 5 shows the stage 1 value as a percentage, for example 45 gives
                            // "45 %", with a missing value formatted as 0. The shared formatter is
                            // reconfigured first because other calls leave other suffixes on it.
                            var txtVal = (if (accessor.coolingMode == 5) {
                                numberFormatter.minimumFractionDigits = 0
                                numberFormatter.positiveSuffix = " %"
                                numberFormatter.negativeSuffix = " %"
                                numberFormatter.stringFrom(
                                    NSNumber(c1Val ?: 0))
                                    ?: MainApplication.instance!!.getString(R.string.generic_na)
                            } else {
                                // For the other modes, a missing stage 1 value counts as 0 and
                                // shows Off.
                                if ((c1Val ?: 0) > 0) {
                                    MainApplication.instance!!.getString(R.string.generic_on)
                                } else {
                                    MainApplication.instance!!.getString(R.string.generic_off)
                                }
                            })
                            coolerLabel.setText(txtVal)
                        }
                    }

                    // For BRTU devices any nonzero useDehumidificationSequence shows the
                    // dehumidification label.
                    dehumLabel.visibility = if (accessor.useDehumidificationSequence != 0) View.VISIBLE else View.INVISIBLE

                    if (accessor.useDehumidificationSequence != 0) {
                        // dehumidOn is three-valued: true or false from the register, and null
                        // when DehumidificationStatus is missing or not signed. The when below
                        // maps null to N/A.
                        val dehumidOn = (device.inputRegister("DehumidificationStatus")?.value as? SignedRegisterValue)?.let { (it.value != 0) }

                        dehumLabel.setText(String.format(MainApplication.instance!!.getString(R.string.rtu_vis_dehum_fmt),
                            when (dehumidOn) {
                                true -> MainApplication.instance!!.getString(R.string.generic_yes)
                                false -> MainApplication.instance!!.getString(R.string.generic_no)
                                null -> MainApplication.instance!!.getString(R.string.generic_na)
                            }))
                    }

                    // Hide arrowhorizleftside and arrowhorizrightside always
                    with(binding) {
                        // The BRTU layout has no bypass, so both side arrows are hidden on every
                        // refresh.
                        arrowhorizleftside.visibility = View.INVISIBLE
                        arrowhorizrightside.visibility = View.INVISIBLE
                    }

                    // arrowvertic (figures out if moving)
                    if (online) {
                        // The vertical arrow moves only while online and with fanOn true after all
                        // proof checks. In every other case its animation is cancelled and it is
                        // hidden.
                        if (fanOn) {
                            with(binding) {
                                arrowvertic.visibility = View.VISIBLE

                                // hasStarted() != true covers both a null animation and one that
                                // has not started. A running arrow is therefore not restarted on
                                // each refresh.
                                with(arrowvertic.animation) {
                                    if (this?.hasStarted() != true)
                                        arrowvertic.startAnimation(wind_down)
                                }
                            }
                        } else {
                            with(binding) {
                                arrowvertic.animation?.cancel()
                                arrowvertic.visibility = View.INVISIBLE
                            }
                        }
                    } else {
                        with(binding) {
                            arrowvertic.animation?.cancel()
                            arrowvertic.visibility = View.INVISIBLE
                        }
                    }
                    // Overrides
                    with(binding) { fan.isHighlighted = delegate?.overrideEnabled("Fan") ?: false }
                    // The heater is highlighted when any of its three override names is enabled. A
                    // null delegate counts as no overrides.
                    with(binding) { heater.isHighlighted = (
                        (delegate?.overrideEnabled("HeaterDO4") ?: false) ||
                                (delegate?.overrideEnabled("HeaterAO1") ?: false) ||
                                (delegate?.overrideEnabled("HeaterDO5") ?: false)) }
                    // The cooler is highlighted for the general cooler override or any of its four
                    // stage overrides.
                    with(binding) { cooler.isHighlighted = (delegate?.overrideEnabled("Cooler") ?: false ||
                            delegate?.overrideEnabled("CoolerStage1") ?: false  ||
                            delegate?.overrideEnabled("CoolerStage2") ?: false  ||
                            delegate?.overrideEnabled("CoolerStage3") ?: false  ||
                            delegate?.overrideEnabled("CoolerStage4") ?: false) }
                }

            }

            // RTU branch: the pressure control mode picks the bypass damper (mode 1), the VFD
            // (mode 2), or neither. The fan, sensors, economizer dampers, heater and cooler follow
            // their own flags.
            accessor is BaseRTUDeviceAccessor -> {
                // The RTU accessor's mode is passed to setPressureControlMode; the BRTU branch
                // always passes 0.
                setPressureControlMode(accessor.pressureControlMode)

                with(binding) {
                    // bypass damper
                    bypassduct.visibility = if (accessor.pressureControlMode == 1) View.VISIBLE else View.INVISIBLE
                    bypassLabel.visibility = if (accessor.pressureControlMode == 1) View.VISIBLE else View.INVISIBLE

                    // bypassVal stays 0 unless mode 1 is active and BypassPos holds a signed
                    // value. A 0 selects the closed damper image below and keeps the left arrow
                    // hidden.
                    var bypassVal = 0

                    if (accessor.pressureControlMode == 1) {
                        var labelString = MainApplication.instance!!.getString(R.string.generic_na)
                        // The label takes the register's own formatted text, while the raw integer
                        // goes to bypassVal for image choice. Both are set only when the value is
                        // a SignedRegisterValue.
                        device.inputRegister("BypassPos")?.let { data ->
                            (data.value as? SignedRegisterValue)?.let {
                                labelString = data.formattedStringValue
                                bypassVal = it.value
                            }
                        }

                        bypassLabel.setText(labelString)
                    }

                    var bypassDirection = accessor.bypassDirection

                    // In VFD pressure mode the bypass direction is always 1
                    if (device.softwareVersion >= 0x2e4 && accessor.pressureControlMode == 2) {
                        // Forcing direction 1 here also changes the first argument passed to the
                        // volt conversion below.
                        bypassDirection = 1
                    }

                    // The damper and its actuator are shown only in mode 1; the image is still
                    // chosen in other modes, where bypassVal is 0.
                    damperbypass.visibility = if (accessor.pressureControlMode == 1) View.VISIBLE else View.INVISIBLE
                    actuator.visibility = if (accessor.pressureControlMode == 1) View.VISIBLE else View.INVISIBLE

                    // Damper images step at 80, 60, 30 and any positive value, with separate
                    // images for direction 1 and other directions. Example: bypassVal 45 with
                    // direction 1 gives circdamperopen2; with another direction it gives
                    // circdamperopenrev2.
                    damperbypass.setImageResource(
                        if (bypassVal >= 80) (if (bypassDirection == 1) R.drawable.circdamperopen4 else R.drawable.circdamperopenrev3)
                        else if (bypassVal >= 60) (if (bypassDirection == 1) R.drawable.circdamperopen3 else R.drawable.circdamperopenrev3)
                        else if (bypassVal >= 30) (if (bypassDirection == 1) R.drawable.circdamperopen2 else R.drawable.circdamperopenrev2)
                        else if (bypassVal > 0) (if (bypassDirection == 1) R.drawable.circdamperopen1 else R.drawable.circdamperopenrev1)
                        else R.drawable.circdamperclosed
                    )

                    // VFD value
                    vfd.visibility = if (accessor.pressureControlMode == 2) View.VISIBLE else View.INVISIBLE
                    vfdLabel.visibility = if (accessor.pressureControlMode == 2) View.VISIBLE else View.INVISIBLE


                    // In VFD mode BypassPos is read again here, because bypassVal was filled only
                    // in mode 1. The label stays N/A when the register is missing.
                    if (accessor.pressureControlMode == 2) {
                        var labelString = MainApplication.instance!!.getString(R.string.generic_na)
                        (device.inputRegister("BypassPos")?.value as? SignedRegisterValue)?.let {
                            // The BypassPos percentage becomes an integer voltage, which is then
                            // adjusted against the configured minimum and maximum VFD voltages.
                            // The result is used below as tenths of a volt.
                            val intVolts = convertPercentToIntVolts(bypassDirection == 1, it.value, accessor.bypassRange)
                            val volt = adaptVFDvalWithMinMaxConfigs(intVolts, accessor.minimumVFDVoltage, accessor.maximumVFDVoltage)

                            // Show the value in Hz instead of volts when the display setup asks for it
                            if (device.softwareVersion >= 0x2e4 && ((accessor.displaySetup and 0x80) != 0)) {
                                // The voltage is mapped linearly onto the display hertz range, and
                                // toInt truncates. Example: min 20 and max 100 give 2.0 and 10.0,
                                // volt 60 gives 6.0, the ratio is (6.0 - 2.0) / 8.0 = 0.5, and
                                // with 0 to 60 Hz that yields "30 Hz".
                                val minVoltage: Float = accessor.minimumVFDVoltage / 10.0f
                                val maxVoltage: Float = accessor.maximumVFDVoltage / 10.0f

                                val lowHertz = accessor.displayLowHertz
                                val highHertz = accessor.displayHighHertz

                                val ratio = (volt / 10.0f - minVoltage) / (maxVoltage - minVoltage)
                                val hertzValue = (ratio * (highHertz - lowHertz).toFloat() + lowHertz).toInt()

                                numberFormatter.minimumFractionDigits = 0
                                numberFormatter.positiveSuffix = " Hz"
                                numberFormatter.negativeSuffix = " Hz"

                                labelString = numberFormatter.stringFrom(NSNumber(hertzValue))!!
                            } else {
                                // Without the hertz bit the label shows volts with one decimal
                                // place, so volt 57 is displayed as 5.7 followed by " V".
                                numberFormatter.minimumFractionDigits = 1
                                numberFormatter.positiveSuffix = " V"
                                numberFormatter.negativeSuffix = " V"

                                labelString = numberFormatter.stringFrom(NSNumber(volt / 10.0))!!
                            }
                        }
                        with(binding) { vfdLabel.setText(labelString) }
                    }

                    // fan
                    val showFan =
                        if (device.softwareVersion >= 0x2e4) {
                            (accessor.displaySetup and 0x20) != 0
                        } else {
                            accessor.showFan
                        }
                    // showFan came from displaySetup bit 0x20 on newer firmware. The RTU branch
                    // uses 0x10 for the filter, unlike the BRTU branch.
                    fan.visibility  = if (showFan) View.VISIBLE else View.INVISIBLE
                    fanLabel.visibility = if (showFan) View.VISIBLE else View.INVISIBLE

                    // fanOn is computed as the value of this whole expression and is false
                    // whenever the fan is hidden. A missing FanCommand register keeps it false
                    // with a call-N/A label.
                    val fanOn = if (showFan) {
                        var labelText = String.format(
                            MainApplication.instance!!.getString(R.string.rtu_vis_call_fmt),
                            MainApplication.instance!!.getString(R.string.generic_na))
                        var fanOn = false
                        (device.inputRegister("FanCommand")?.value as? SignedRegisterValue)?.let { command ->
                            fanOn = command.value != 0
                            labelText =
                                if (fanOn) String.format(MainApplication.instance!!.getString(R.string.rtu_vis_call_fmt), MainApplication.instance!!.getString(R.string.generic_on))
                                else String.format(MainApplication.instance!!.getString(R.string.rtu_vis_call_fmt), MainApplication.instance!!.getString(R.string.generic_off))

                            // Add proof that was received
                            if (device.hardwareVersion >= 0x1e) {
                                // Only hardware versions at or above 0x1e add a proof line. There,
                                // a proof of 0 or a missing FanProof register forces fanOn false.
                                // Example: command 1 with no proof register gives a call-On line,
                                // a proof-N/A line and a static fan.
                                val fmt = MainApplication.instance!!.getString(R.string.rtu_vis_proof_fmt)
                                val proofVal = (device.inputRegister("FanProof")?.value as? SignedRegisterValue)?.let {
                                    if (it.value == 0) {
                                        fanOn = false
                                        (MainApplication.instance!!.getString(R.string.generic_no))
                                    } else {
                                        (MainApplication.instance!!.getString(R.string.generic_yes))
                                    }
                                } ?: run {
                                    fanOn = false
                                    MainApplication.instance!!.getString(R.string.generic_na)
                                }

                                labelText += "\n" + String.format(fmt, proofVal)
                            }
                        }
                        // On lower hardware versions the label holds only the call line, and fanOn
                        // follows FanCommand alone.
                        with(binding) { fanLabel.setText(labelText) }
                        fanOn
                    } else {
                        false
                    }

                    // The fan image follows the same load-once and restore-static rules as in the
                    // BRTU branch, using this branch's fanOn.
                    val anim = with(binding) { fan.drawable } as? AnimationDrawable

                    if (online && fanOn && anim == null) {
                        with(binding) { fan.setImageResource(R.drawable.fan_animation)}

                        (with(binding) { fan.drawable } as? AnimationDrawable)?.start()
                    } else if ((!online || !fanOn) && (anim != null || with(binding) { fan.highlightedAnimationDrawable } == null)) {
                        with(binding) { fan.setImageResource(R.drawable.fan1) }
                    }

                    // filter
                    val showFilter =
                        if (device.softwareVersion >= 0x2e4) { // 740
                            (accessor.displaySetup and 0x10) != 0
                        } else {
                            accessor.showFilter
                        }
                    filter.visibility  = if (showFilter) View.VISIBLE else View.INVISIBLE
                    // Hiding the filter status label here is provisional: the analogInput4Mode
                    // check further down decides its final visibility on this same refresh.
                    filterstatusLabel.visibility = View.INVISIBLE

                    // outside temperature
                    val showOutsideTemp =
                        if (device.softwareVersion >= 0x2e4) // 740
                            (accessor.displaySetup and 0x01) != 0
                        else
                            accessor.showOutsideTemperatureSensor
                    tempsensoroa.visibility = if(showOutsideTemp) View.VISIBLE else View.INVISIBLE
                    sensoroaLabel.visibility = if(showOutsideTemp) View.VISIBLE else View.INVISIBLE

                    if (showOutsideTemp) {
                        with(binding) { sensoroaLabel.setText((device.inputRegister("OutsideTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)) }
                    }

                    // pressure
                    val showPressure =
                        if (device.softwareVersion >= 0x2e4) // 740
                            (accessor.displaySetup and 0x08) != 0
                        else
                            accessor.showPressureSensor

                    // The pressure sensor uses displaySetup bit 0x08 on newer firmware, otherwise
                    // the accessor's showPressureSensor flag.
                    pressuresensor.visibility = if (showPressure) View.VISIBLE else View.INVISIBLE
                    pressureLabel.visibility = if (showPressure) View.VISIBLE else View.INVISIBLE

                    if (showPressure) {
                        with(binding) { pressureLabel.setText((device.inputRegister("Pressure")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)) }
                    }


                    // The first associated HUMDevice, or null, supplies humidity only when bit 1
                    // of useDehumidificationSequence is clear.
                    val humDevice = associatedDevices.firstOrNull { it is HUMDevice }

                    // return temperature
                    val showReturnTemp = if(device.softwareVersion >= 0x2e4) {// 740
                            (accessor.displaySetup and 0x02) != 0
                        } else {
                            accessor.showReturnTemperatureSensor
                        }

                    tempsensorret.visibility = if(showReturnTemp) View.VISIBLE else View.INVISIBLE
                    rettmpLabel.visibility = if(showReturnTemp) View.VISIBLE else View.INVISIBLE

                    if (showReturnTemp) {
                        var txt = (device.inputRegister("ReturnTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)

                        // Bit 0 enables the humidity line and bit 1 picks its source. Example:
                        // value 3 reads this device's HumidityRTUReading, value 1 reads
                        // ReturnHumidity from the humidity device, and value 2 adds no line
                        // because bit 0 is clear.
                        if ((accessor.useDehumidificationSequence and 1) == 1) {
                            txt += "\n" + if ((accessor.useDehumidificationSequence and 2) == 2) {
                                device.inputRegister("HumidityRTUReading")?.formattedStringValue
                                    ?: MainApplication.instance!!.getString(R.string.generic_na)
                            } else {
                                if (humDevice != null) {
                                    humDevice.inputRegister("ReturnHumidity")?.formattedStringValue
                                        ?: MainApplication.instance!!.getString(R.string.generic_na)
                                } else {
                                    MainApplication.instance!!.getString(R.string.generic_na)
                                }
                            }
                        }
                        with(binding) { rettmpLabel.setText(txt) }
                    }

                    // supply temperature
                    val showSupplyTemp =
                        if (device.softwareVersion >= 0x2e4) // 740
                            (accessor.displaySetup and 0x04) != 0
                        else
                            accessor.showSupplyTemperatureSensor
                    tempsensorsup.visibility = if(showSupplyTemp) View.VISIBLE else View.INVISIBLE
                    suptempLabel.visibility = if(showSupplyTemp) View.VISIBLE else View.INVISIBLE

                    if (showSupplyTemp) {
                        var txt = (device.inputRegister("SupplyTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)

                        // Supply humidity appears only when bit 0 is set and bit 1 is clear, so
                        // value 1 adds it and value 3 does not.
                        if ((accessor.useDehumidificationSequence and 1) == 1
                            && (accessor.useDehumidificationSequence and 2) == 0) {
                            txt += "\n" + (
                                if (humDevice != null) {
                                    val humAccessor = DeviceAccessor.fromDevice(humDevice) as? HUMDeviceAccessor
                                    if (humAccessor != null) {
                                        if (humAccessor.supplyHighLimitEnabled) {
                                            (humDevice.inputRegister("SupplyHumidity")?.formattedStringValue)
                                                ?: MainApplication.instance!!.getString(R.string.generic_na)
                                        } else {
                                            MainApplication.instance!!.getString(R.string.generic_na)
                                        }
                                    } else {
                                        MainApplication.instance!!.getString(R.string.generic_na)
                                    }
                                } else {
                                    MainApplication.instance!!.getString(R.string.generic_na)
                                }
                            )
                        }
                        with(binding) { suptempLabel.setText(txt) }
                    }

                    // mixing temperature
                    mixsensor.visibility = if(accessor.analogInput4Mode == 1) View.VISIBLE else View.INVISIBLE
                    // analogInput4Mode 1 shows the mix temperature and mode 2 shows the filter
                    // status label. Any other value hides both.
                    mixtempsensorLabel.visibility = if (accessor.analogInput4Mode == 1) View.VISIBLE else View.INVISIBLE
                    filterstatusLabel.visibility = if(accessor.analogInput4Mode == 2) View.VISIBLE else View.INVISIBLE

                    if (accessor.analogInput4Mode == 1) {
                        with(binding) { mixtempsensorLabel.setText((device.inputRegister("MixTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)) }
                    } else if (accessor.analogInput4Mode == 2) {
                        // FilterStatus 0 reads as OK and any other value as dirty. A missing or
                        // unsigned register shows N/A.
                        with(binding) { filterstatusLabel.setText((device.inputRegister("FilterStatus")?.value as? SignedRegisterValue)?.let {
                            if (it.value == 0)
                                MainApplication.instance!!.getString(R.string.rtu_vis_filterstatus_ok)
                            else
                                MainApplication.instance!!.getString(R.string.rtu_vis_filterstatus_dirty)
                        }?: MainApplication.instance!!.getString(R.string.generic_na)) }
                    }

                    // The outside-air damper and its label appear when the unit has an economizer
                    // or a CO2 sensor.
                    damperoa.visibility = if ((accessor.hasEconomizer) || (accessor.hasCO2)) View.VISIBLE else View.INVISIBLE
                    damperoaLabel.visibility = if ((accessor.hasEconomizer) || (accessor.hasCO2)) View.VISIBLE else View.INVISIBLE
                    // econoVal stays 0 when neither is present or EconoPos is unreadable. The
                    // horizontal damper image below is then drawn fully open.
                    var econoVal = 0

                    if ((accessor.hasEconomizer) || (accessor.hasCO2)) {
                        var text = ""

                        // The setpoint line is placed before the position only for an economizer
                        // in economizer control mode 1 with controlMode 0. The label then reads
                        // setpoint, newline, EconoPos.
                        if (accessor.hasEconomizer && (accessor.economizerControlMode == 1) && (accessor.controlMode == 0)) {
                            device.inputRegister("EconomizerTargetTemp")?.formattedStringValue?.let {
                                text = String.format(
                                    MainApplication.instance!!.getString(R.string.rtu_vis_sp_fmt),
                                    it
                                ) + "\n"
                            }
                        }

                        var labelString = MainApplication.instance!!.getString(R.string.generic_na)
                        device.inputRegister("EconoPos")?.let { data ->
                            (data.value as? SignedRegisterValue)?.let {
                                labelString = data.formattedStringValue
                                econoVal = it.value
                            }
                        }
                        text += labelString

                        damperoaLabel.setText(text)

                        // The vertical damper image steps at 66, 33 and 5 percent; below 5 it is
                        // drawn closed.
                        damperoa.setImageResource(if (econoVal >= 66) R.drawable.rectdampvertopen3 else if (econoVal >= 33) R.drawable.rectdampvertopen2 else if (econoVal >= 5) R.drawable.rectdampvertopen1 else R.drawable.rectdampvertclosed1)
                    }

                    // The horizontal damper mirrors the outside-air damper as 100 - econoVal,
                    // stepping at 66, 33 and 15. Example: econoVal 70 gives 30 and the first open
                    // image; econoVal 90 gives 10 and the closed image.
                    damperhoriz.setImageResource(if ((100 - econoVal) >= 66) R.drawable.rectdamphorzopen3 else if ((100 - econoVal) >= 33) R.drawable.rectdamphorzopen2 else if ((100 - econoVal) >= 15) R.drawable.rectdamphorzopen1 else R.drawable.rectdamphorzclosed1)

                    // heater
                    val useHeater = ((accessor.digitalOutput4Function != 0) || (accessor.digitalOutput5Function == 1) || (accessor.analogOutput1Function != 0))
                    // Unlike the BRTU branch, DO5 function 1 also makes the heater visible and
                    // counts as a heating source.
                    heater.visibility = if (useHeater) View.VISIBLE else View.INVISIBLE
                    heaterLabel.visibility = if (useHeater) View.VISIBLE else View.INVISIBLE

                    var analogOutHeating = accessor.analogOutput1Function >= 1
                    var digitalOutHeating = accessor.digitalOutput4Function == 2
                    var digitalOut5Heating = accessor.digitalOutput5Function == 1
                    // heaterCnt can reach 3 here and is checked before dividing, as in the BRTU
                    // branch.
                    val heaterCnt = (if (analogOutHeating) 1 else 0) + (if (digitalOutHeating) 1 else 0) + (if (digitalOut5Heating) 1 else 0)

                    var totalHeatingPerc = 0
                    if (heaterCnt != 0) {
                        if (analogOutHeating)
                            (device.inputRegister("AnalogOutput1Heating")?.value as? SignedRegisterValue)?.let {
                                totalHeatingPerc += it.value
                            }
                        if (digitalOutHeating) {
                            (device.inputRegister("DigitalOutput4Heating")?.value as? SignedRegisterValue)?.let {
                                totalHeatingPerc += 100 * it.value
                            }
                        }
                        if (digitalOut5Heating) {
                            (device.inputRegister("DigitalOutput5")?.value as? SignedRegisterValue)?.let {
                                // DigitalOutput5 is added as-is, without the factor of 100 applied
                                // to DO4. Example: AO1 50, DO4 1 and DO5 30 average to (50 + 100 +
                                // 30) / 3 = 60, which shows the hot image and "60 %".
                                totalHeatingPerc += it.value
                            }
                        }

                        totalHeatingPerc /= heaterCnt
                    }

                    heater.setImageResource(if (totalHeatingPerc >= 66) R.drawable.elecheatonveryhot1 else if (totalHeatingPerc >= 33) R.drawable.elecheatonhot1 else if (totalHeatingPerc > 0) R.drawable.elecheaton1 else R.drawable.elecheatoff1)
                    heaterLabel.setText("$totalHeatingPerc %")

                    cooler.visibility = if (accessor.coolingMode > 0) View.VISIBLE else View.INVISIBLE
                    coolerLabel.visibility = if (accessor.coolingMode > 0) View.VISIBLE else View.INVISIBLE

                    // Lines are collected here and joined with newlines at the end, so the
                    // setpoint line comes before the stage line. When neither applies the label
                    // gets an empty string, and it is hidden anyway when coolingMode is 0.
                    var coolerTxt = arrayOf<String>()

                    // The RTU setpoint comes from EconomizerTargetTemp rather than
                    // ConstCoolSupplyTargetTemp. Unlike the BRTU branch, stage information is
                    // still added below it.
                    if (device.softwareVersion >= 0x262 && accessor.controlMode != 0) {
                        var text = (device.inputRegister("EconomizerTargetTemp")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)

                        coolerTxt += String.format(MainApplication.instance!!.getString(R.string.rtu_vis_sp_fmt), text)
                    }

                    if (accessor.coolingMode > 0) {
                        // Mode 5 maps to the single-coil image and a percentage label, exactly as
                        // in the BRTU branch.
                        val modeVal = if (accessor.coolingMode == 5) 0x01 else accessor.coolingMode
                        val coolingStageActive = BooleanArray(4) {false }

                        val c1Val = ((device.inputRegister("Stage1Cooling"))?.value as? SignedRegisterValue)?.value
                        c1Val?.let {
                            coolingStageActive[0] = it > 0
                        }

                        ((device.inputRegister("Stage2Cooling"))?.value as? SignedRegisterValue)?.let {
                            coolingStageActive[1] = it.value > 0
                        }

                        ((device.inputRegister("Stage3Cooling"))?.value as? SignedRegisterValue)?.let {
                            coolingStageActive[2] = it.value > 0
                        }

                        ((device.inputRegister("Stage4Cooling"))?.value as? SignedRegisterValue)?.let {
                            coolingStageActive[3] = it.value > 0
                        }

                        // The image rules match the BRTU branch; only stages 1 and 2 affect the
                        // picture.
                        cooler.setImageResource(if (modeVal == 1) (if (coolingStageActive[0]) R.drawable.coolcoilon1 else R.drawable.coolcoiloff1) else
                            (if (coolingStageActive[0] && coolingStageActive[1]) R.drawable.coolcoilonon else if (coolingStageActive[0]) R.drawable.coolcoilonoff else R.drawable.coolcoiloffoff))

                        // The formatter is reset to no decimals and percent suffixes before use,
                        // since a VFD label earlier in this same refresh may have left " V" or "
                        // Hz" on it.
                        var txtVal = (if (accessor.coolingMode == 5) {
                            numberFormatter.minimumFractionDigits = 0
                            numberFormatter.positiveSuffix = " %"
                            numberFormatter.negativeSuffix = " %"
                            numberFormatter.stringFrom(
                                NSNumber(
                                    c1Val ?: 0
                                )
                            ) ?: MainApplication.instance!!.getString(R.string.generic_na)
                        } else {
                            if ((c1Val ?: 0) > 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                        })

                        coolerTxt += txtVal
                    }

                    with(binding) { coolerLabel.setText(coolerTxt.joinToString(separator="\n")) }

                    // co2 sensor
                    co2sensor.visibility = if((accessor.hasCO2)) View.VISIBLE else View.INVISIBLE
                    // The CO2 label reads the register named "Dioxyde" and shows N/A when it is
                    // missing.
                    co2Label.visibility = if ((accessor.hasCO2)) View.VISIBLE else View.INVISIBLE

                    if ((accessor.hasCO2)) {
                        with(binding) { co2Label.setText((device.inputRegister("Dioxyde")?.formattedStringValue)
                            ?: MainApplication.instance!!.getString(R.string.generic_na)) }
                    }

                    // Only bit 0 of useDehumidificationSequence controls the dehumidification
                    // label here; any nonzero value is not enough, unlike the BRTU branch.
                    dehumLabel.visibility = if ((accessor.useDehumidificationSequence and 1) == 1) View.VISIBLE else View.INVISIBLE

                    if ((accessor.useDehumidificationSequence and 1) == 1) {
                        // With bit 1 set, the label shows DehumidificationDemand's text with the
                        // active suffix appended when DehumidificationActive is nonzero. If either
                        // register is missing or not signed, it shows N/A.
                        val txt = if ((accessor.useDehumidificationSequence and 2) == 2) {
                            var txt = MainApplication.instance!!.getString(R.string.generic_na)
                            device.inputRegister("DehumidificationDemand")?.let { demand ->
                                (device.inputRegister("DehumidificationActive")?.value as? SignedRegisterValue)?.let {
                                    var dehVal = demand.formattedStringValue

                                    if (it.value != 0)
                                        dehVal += MainApplication.instance!!.getString(R.string.rtu_vis_active)

                                    txt = dehVal
                                }
                            }

                            txt
                        } else {
                            (device.inputRegister("DehumidificationActive")?.value as? SignedRegisterValue)?.let {
                                if (it.value != 0) {
                                    MainApplication.instance!!.getString(R.string.generic_yes)
                                } else {
                                    MainApplication.instance!!.getString(R.string.generic_no)
                                }
                            } ?: MainApplication.instance!!.getString(R.string.generic_na)
                        }

                        // Either result is wrapped in the same dehumidification format string.
                        with(binding) { dehumLabel.setText(String.format(MainApplication.instance!!.getString(R.string.rtu_vis_dehum_fmt), txt)) }
                    }

                    // arrowvertic (figures out if moving) and bypass arrow
                    if (online) {
                        // The vertical arrow follows the same start-once and cancel-when-off rules
                        // as in the BRTU branch.
                        if (fanOn) {
                            with(binding) {
                                arrowvertic.visibility = View.VISIBLE

                                with(arrowvertic.animation) {
                                    if (this?.hasStarted() != true)
                                        arrowvertic.startAnimation(wind_down)
                                }
                            }
                        } else {
                            with(binding) {
                                arrowvertic.animation?.cancel()
                                arrowvertic.visibility = View.INVISIBLE
                            }
                        }

                        // The left arrow moves only with the fan on, bypass mode 1 and an open
                        // bypass. The right arrow is hidden in every path of this view.
                        if (fanOn && (accessor.pressureControlMode == 1) && (bypassVal > 0)) {
                            with(binding) {
                                arrowhorizleftside.visibility = View.VISIBLE

                                with(arrowhorizleftside.animation) {
                                    if (this?.hasStarted() != true)
                                        arrowhorizleftside.startAnimation(wind_left)
                                }
                            }
                        } else {
                            with(binding) {
                                arrowhorizleftside.animation?.cancel()
                                arrowhorizleftside.visibility = View.INVISIBLE
                                arrowhorizrightside.animation?.cancel()
                                arrowhorizrightside.visibility = View.INVISIBLE
                            }
                        }
                    } else {
                        // When offline, all three arrows are stopped and hidden whatever the fan
                        // registers say.
                        with(binding) {
                            arrowvertic.animation?.cancel()
                            arrowvertic.visibility = View.INVISIBLE

                            arrowhorizleftside.animation?.cancel()
                            arrowhorizleftside.visibility = View.INVISIBLE
                            arrowhorizrightside.animation?.cancel()
                            arrowhorizrightside.visibility = View.INVISIBLE
                        }
                    }

                    // Overrides
                    with(binding) { damperbypass.isHighlighted = delegate?.overrideEnabled("Bypass") ?: false }
                    // Each component is highlighted when its override name is enabled in the
                    // delegate. A null delegate clears every highlight.
                    with(binding) { vfd.isHighlighted = delegate?.overrideEnabled("VFD") ?: false }
                    with(binding) { fan.isHighlighted = delegate?.overrideEnabled("Fan") ?: false }
                    with(binding) { damperoa.isHighlighted = delegate?.overrideEnabled("Economizer") ?: false }
                    // The RTU heater also responds to the HeaterOut4 and HeaterOut5 overrides, in
                    // addition to the three names the BRTU branch checks.
                    with(binding) { heater.isHighlighted = (
                        (delegate?.overrideEnabled("HeaterDO4") ?: false) ||
                                (delegate?.overrideEnabled("HeaterAO1") ?: false) ||
                                (delegate?.overrideEnabled("HeaterDO5") ?: false) ||
                                (delegate?.overrideEnabled("HeaterOut4") ?: false) ||
                                (delegate?.overrideEnabled("HeaterOut5") ?: false)) }
                    // The cooler highlight uses the same five override names as the BRTU branch.
                    with(binding) { cooler.isHighlighted = (delegate?.overrideEnabled("Cooler") ?: false ||
                            delegate?.overrideEnabled("CoolerStage1") ?: false  ||
                            delegate?.overrideEnabled("CoolerStage2") ?: false ||
                            delegate?.overrideEnabled("CoolerStage3") ?: false  ||
                            delegate?.overrideEnabled("CoolerStage4") ?: false) }
                }
            }
        }
    }

    /**
     * One formatter is shared by the percent, hertz and volt labels. Each use sets the fraction
     * digits and both suffixes first, because earlier calls leave their settings behind.
     */
    private val numberFormatter = NumberFormatter()

    /**
     * This TranslateAnimation constructor uses absolute pixels: the arrow slides 30 px left over
     * 800 ms and repeats until cancelled. Property initialisers run during construction, so it
     * exists before any refresh.
     */
    private val wind_left: Animation = TranslateAnimation(0.0f, -30.0f, 0.0f, 0.0f).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }

    /**
     * The vertical arrow slides 30 px down over 800 ms, repeating until the refresh cancels it.
     */
    private val wind_down: Animation = TranslateAnimation(0.0f, 0.0f, 0.0f, 30.0f).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }
}
