/*
 * Draws a VAV unit diagram from one device's live register values, in one of two layouts picked by
 * the accessor's damperControl setting. onFinishInflate binds the layout and hides the moving wind
 * arrows. Each refreshData call then reads configuration from a VAVDeviceAccessor and readings
 * from the device's input registers. It maps the numeric readings onto drawables through threshold
 * ladders, fills the labels, and starts or stops the two shared repeating translate animations,
 * depending on whether the default connector is offline. The binding is assigned in
 * onFinishInflate, so refreshData must not run before inflation finishes.
 */
package com.tellebex.focus.devices.vav

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.VavBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * A diagram view with two layouts: a multi-zone one (the mz-prefixed views) and a single-zone one.
 * It also draws optional fan-powered-box, baseboard, duct heater, radiant floor and sensor parts,
 * each shown or hidden on every refresh from the accessor's configuration.
 */
class VAVDeviceVisualiserView(context: Context, attrs: AttributeSet) :
    DeviceVisualiserView(context, attrs) {

    companion object {
        /**
         * Layout resource that inflates into this view; binding.bind in onFinishInflate expects
         * the views it declares.
         */
        const val LAYOUT_ID = R.layout.vav
    }

    /**
     * Fixed diagram size reported to the DeviceVisualiserView base class; the translation offsets
     * used in refreshData are in the same coordinate space.
     */
    override val layoutWidth = 482
    override val layoutHeight = 294

    /**
     * Set once in onFinishInflate; any refreshData call before that throws, because the property
     * is lateinit.
     */
    private lateinit var binding: VavBinding
    private var animating = false
    /**
     * Moves a view 30 units right over 800 ms and repeats indefinitely. This one instance is
     * handed to mzwindcooling, mzwindheating, windb and fpbwind.
     */
    private val wind_right = TranslateAnimation(0F,30F, 0F, 0F).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }
    /**
     * Same motion as wind_right but downward; used for winda and windc in the single-zone layout.
     */
    private val wind_down = TranslateAnimation(0F,0F, 0F, 30F).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }

    /**
     * All wind arrows start hidden, so they only appear once refreshData sees an online connector
     * and a non-zero damper position.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = VavBinding.bind(this)
        binding.apply {
            winda.visibility = View.INVISIBLE
            windb.visibility = View.INVISIBLE
            windc.visibility = View.INVISIBLE
            fpbwind.visibility = View.INVISIBLE
            mzwindcooling.visibility = View.INVISIBLE
            mzwindheating.visibility = View.INVISIBLE
        }
    }

    /**
     * Repaints the whole diagram from scratch on every call. Each view's visibility, image and
     * text is set in both branches, so switching layouts between calls leaves no stale parts. The
     * exception is label text, which is only written when its register exists.
     */
    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        super.refreshData(device, associatedDevices, delegate)

        // Any connector state other than OFFLINE counts as online, so intermediate states still
        // animate.
        val isOnline = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // If the device's accessor is not a VAVDeviceAccessor, the method returns without touching
        // any view, and the diagram keeps whatever the previous call drew.
        val accessor = DeviceAccessor.fromDevice(device) as? VAVDeviceAccessor ?: return

        // Damper control 2 is the multi-zone layout
        if(accessor.damperControl == 2) {
            // Multi-zone layout: hides every single-zone part and shows the mz parts. It then
            // moves the radiant floor group 306 units right and the baseboard 120 left and 41
            // down; the single-zone branch resets those offsets to zero.
            binding.apply {
                mainbackground.visibility = View.INVISIBLE
                tempsensor.visibility = View.INVISIBLE
                damper.visibility = View.INVISIBLE
                actuator.visibility = View.INVISIBLE
                flowsensor.visibility = View.INVISIBLE
                ductheater.visibility = View.INVISIBLE
                dischtempsensor.visibility = View.INVISIBLE
                winda.visibility = View.INVISIBLE
                windb.visibility = View.INVISIBLE
                windc.visibility = View.INVISIBLE
                sensorLabel.visibility = View.INVISIBLE
                ductheaterLabel.visibility = View.INVISIBLE
                flowsensorLabel.visibility = View.INVISIBLE
                damperLabel.visibility = View.INVISIBLE
                dischtempLabel.visibility = View.INVISIBLE
                fpbparallelsfan.visibility = View.INVISIBLE
                fpbseries.visibility = View.INVISIBLE
                fpbseriesfan.visibility = View.INVISIBLE
                fpbwind.visibility = View.INVISIBLE
                co2sensorLabel.visibility = View.INVISIBLE

                mzbackground.visibility = View.VISIBLE
                mzcoldsupply.visibility = View.VISIBLE
                mzcoolingdamper.visibility = View.VISIBLE
                mzheatingdamper.visibility = View.VISIBLE
                mzductheater.visibility = View.VISIBLE
                mzdischargetemp.visibility = View.VISIBLE
                mzcoldsupplyLabel.visibility = View.VISIBLE
                mzheatingdamperLabel.visibility = View.VISIBLE
                mzductheaterLabel.visibility = View.VISIBLE
                mzdischargetempLabel.visibility = View.VISIBLE
                radiantfloor.translationX = 306 * 1F
                radiantfloorcycleLabel.translationX = 306 * 1F
                slabtempLabel.translationX = 306 * 1F
                baseboard.translationX = -120 * 1F
                baseboard.translationY = 41 * 1F

                // Supply Temp sensor
                mzcoldsupply.visibility = if(accessor.showSupplyTemperature) View.VISIBLE else View.INVISIBLE
                // The label's final visibility overrides the VISIBLE set just above. When the
                // SupplyTemp register is missing, its text keeps the previous value rather than
                // showing the generic_na text.
                mzcoldsupplyLabel.visibility = if(accessor.showSupplyTemperature) View.VISIBLE else View.INVISIBLE
                if(accessor.showSupplyTemperature) {
                    device.inputRegister("SupplyTemp")?.let { mzcoldsupplyLabel.text = it.getFormattedStringValue() }
                }
                // Damper
                var damperStr = MainApplication.instance!!.getString(R.string.generic_na)
                // Stays 0 when DamperPosition is missing or not a SignedRegisterValue. A missing
                // reading therefore picks the else drawables below, hides the heating wind and
                // animates the cooling wind, while the label shows the generic_na text.
                var damperPos = 0
                device.inputRegister("DamperPosition")?.let { damperPosition ->
                    damperStr = damperPosition.getFormattedStringValue()
                    damperPosition.value?.let{ register ->
                        if(register is SignedRegisterValue) {
                            damperPos = register.value
                        }
                    }
                }

                // The two dampers move in opposite directions across four ranges. For example, 100
                // gives cooling vavdamper1 with heating vavdamper4. 80 gives cooling vavdamper2
                // with heating vavdamper4. 50 gives vavdamper3 for both. 10 gives cooling
                // vavdamper4 with heating vavdamper2. Zero or negative gives cooling vavdamper4
                // with heating vavdamper1.
                var coolingDamperRes = R.drawable.vavdamper1
                var heatingDamperRes = R.drawable.vavdamper1
                when {
                    (damperPos > 66) -> {
                        coolingDamperRes = if(damperPos == 100) R.drawable.vavdamper1 else R.drawable.vavdamper2
                        heatingDamperRes = R.drawable.vavdamper4
                    }
                    (damperPos > 33) -> {
                        coolingDamperRes = R.drawable.vavdamper3
                        heatingDamperRes = R.drawable.vavdamper3
                    }
                    (damperPos > 0) -> {
                        coolingDamperRes = R.drawable.vavdamper4
                        heatingDamperRes = R.drawable.vavdamper2
                    }
                    else -> {
                        coolingDamperRes = R.drawable.vavdamper4
                        heatingDamperRes = R.drawable.vavdamper1
                    }
                }
                mzcoolingdamper.setImageResource(coolingDamperRes)
                mzheatingdamper.setImageResource(heatingDamperRes)
                // Only the heating damper carries the position text; the cooling damper has no
                // label in this layout.
                mzheatingdamperLabel.text = damperStr
                // Baseboard
                baseboard.visibility =
                    if (accessor.baseboardOutput > 0) View.VISIBLE else View.INVISIBLE
                // The baseboard is shown only when a baseboard output number is configured; its
                // reading comes from the register named "Output" plus that number, e.g. output 3
                // reads "Output3".
                baseboardLabel.visibility =
                    if (accessor.baseboardOutput > 0) View.VISIBLE else View.INVISIBLE
                // Strict thresholds: 95 gives baseboardveryhot, exactly 90 gives baseboardonhot,
                // 50 gives baseboardon, and 0 or below, a missing register or a non-signed value
                // gives baseboardoff.
                if (accessor.baseboardOutput > 0) {
                    var baseStr = MainApplication.instance!!.getString(R.string.generic_na)
                    var baseRes = R.drawable.baseboardoff
                    device.inputRegister("Output" + accessor.baseboardOutput)?.let {
                        baseStr = it.getFormattedStringValue()
                        it.value?.let { register ->
                            if (register is SignedRegisterValue) {
                                baseRes = when {
                                    (register.value > 90) -> R.drawable.baseboardveryhot
                                    (register.value > 70) -> R.drawable.baseboardonhot
                                    (register.value > 0) -> R.drawable.baseboardon
                                    else -> R.drawable.baseboardoff
                                }
                            }
                        }
                    }
                    baseboard.setImageResource(baseRes)
                    baseboardLabel.text = baseStr
                }

                // Duct Heater
                mzductheater.visibility =
                    if (accessor.ductHeaterOutput() > 0) View.VISIBLE else View.INVISIBLE
                // The same output number is read again through ductHeaterOutput() for visibility,
                // the check and the register name, so all three stay consistent only if that call
                // returns the same value each time.
                mzductheaterLabel.visibility =
                    if (accessor.ductHeaterOutput() > 0) View.VISIBLE else View.INVISIBLE
                // This layout uses inclusive, lower thresholds than the single-zone heater: 66 or
                // more is very hot, 33 to 65 is hot, 1 to 32 is on, and 0 or below is off.
                if (accessor.ductHeaterOutput() > 0) {
                    var heaterStr = MainApplication.instance!!.getString(R.string.generic_na)
                    var heaterRes = R.drawable.elecheatoff1
                    device.inputRegister("Output" + accessor.ductHeaterOutput())?.let {
                        heaterStr = it.getFormattedStringValue()
                        it.value?.let { register ->
                            if (register is SignedRegisterValue) {
                                heaterRes = when {
                                    (register.value >= 66) -> R.drawable.elecheatonveryhot1
                                    (register.value >= 33) -> R.drawable.elecheatonhot1
                                    (register.value > 0) -> R.drawable.elecheaton1
                                    else -> R.drawable.elecheatoff1
                                }
                            }
                        }
                    }
                    mzductheater.setImageResource(heaterRes)
                    mzductheaterLabel.text = heaterStr
                }

                // Radiant Floor
                radiantfloor.visibility =
                    if (accessor.radiantFloorOutput > 0) View.VISIBLE else View.INVISIBLE
                slabtempLabel.visibility =
                    if (accessor.radiantFloorOutput > 0) View.VISIBLE else View.INVISIBLE
                radiantfloorcycleLabel.visibility =
                    if (accessor.radiantFloorOutput > 0) View.VISIBLE else View.INVISIBLE
                // The radiant floor group is shown only when a radiant floor output is configured.
                // Its image depends on RadiantCycleUsed rather than on the output register.
                if (accessor.radiantFloorOutput > 0) {
                    var floorRes = R.drawable.radiantflooroff
                    // Counts as on only when RadiantCycleUsed exists, is a SignedRegisterValue and
                    // is above zero; a missing or non-signed value leaves the off image.
                    if ((device.inputRegister("RadiantCycleUsed")?.value as? SignedRegisterValue)?.let { it.value > 0 } == true) {
                        floorRes = R.drawable.radiantflooron
                    }
                    radiantfloor.setImageResource(floorRes)
                    var tempStr = MainApplication.instance!!.getString(R.string.generic_na)
                    // Both labels fall back to the generic_na text independently, so one can show
                    // a value while the other shows the fallback.
                    device.inputRegister("SlabTemp")?.getFormattedStringValue()?.let {
                        tempStr = it
                    }
                    slabtempLabel.text = tempStr
                    var cycleStr = MainApplication.instance!!.getString(R.string.generic_na)
                    device.inputRegister("RadiantCycleUsed")?.getFormattedStringValue()?.let {
                        cycleStr = it
                    }
                    radiantfloorcycleLabel.text = cycleStr
                }

                // Disch Temp
                mzdischargetemp.visibility = if (accessor.analogInputMode != 3) View.INVISIBLE else View.VISIBLE
                // The discharge temperature sensor is shown only when analogInputMode is exactly
                // 3; any other mode hides it and skips the register read.
                mzdischargetempLabel.visibility = if (accessor.analogInputMode != 3) View.INVISIBLE else View.VISIBLE
                if (accessor.analogInputMode == 3) {
                    var dischStr = MainApplication.instance!!.getString(R.string.generic_na)
                    device.inputRegister("DischargeTemp")?.let {
                        dischStr = it.getFormattedStringValue()
                    }
                    mzdischargetempLabel.text = dischStr
                }
                // Wind arrows follow damperPos: cooling wind stops only at exactly 100, and
                // heating wind stops only at exactly 0. Any value in between, e.g. 50, animates
                // both.
                if(isOnline) {
                    if(damperPos == 100) {
                        mzwindcooling.clearAnimation()
                        mzwindcooling.visibility = View.INVISIBLE
                    } else {
                        mzwindcooling.visibility = View.VISIBLE
                        // Starts the shared animation only when the view has none or it hasn't
                        // started yet, so repeated refreshes don't restart the motion from its
                        // first frame.
                        if(mzwindcooling.animation == null || !mzwindcooling.animation.hasStarted()) {
                            mzwindcooling.startAnimation(wind_right)
                        }
                    }

                    if(damperPos == 0) {
                        mzwindheating.clearAnimation()
                        mzwindheating.visibility = View.INVISIBLE
                    } else {
                        mzwindheating.visibility = View.VISIBLE
                        if(mzwindheating.animation == null || !mzwindheating.animation.hasStarted()) {
                            mzwindheating.startAnimation(wind_right)
                        }
                    }
                } else {
                    // When offline, both wind arrows are hidden regardless of damper position.
                    mzwindcooling.animation?.cancel()
                    mzwindcooling.visibility = View.INVISIBLE
                    mzwindheating.animation?.cancel()
                    mzwindheating.visibility = View.INVISIBLE
                }

                // Highlights each part the delegate reports an override for; with a null delegate
                // nothing is highlighted.
                mzheatingdamper.isHighlighted = delegate?.overrideEnabled ("Damper") == true

                baseboard.isHighlighted = delegate?.overrideEnabled ("Baseboard") == true
                mzductheater.isHighlighted = delegate?.overrideEnabled("DuctHeater") == true
                radiantfloor.isHighlighted = delegate?.overrideEnabled("RadiantFloor") == true
            }

        } else {
            // Single-zone layout: shows all single-zone parts, hides the mz parts and resets the
            // offsets the multi-zone branch applied. Later steps then hide individual parts again
            // according to configuration.
            binding.apply {
                mainbackground.visibility = View.VISIBLE
                tempsensor.visibility = View.VISIBLE
                damper.visibility = View.VISIBLE
                actuator.visibility = View.VISIBLE
                flowsensor.visibility = View.VISIBLE
                ductheater.visibility = View.VISIBLE
                dischtempsensor.visibility = View.VISIBLE
                winda.visibility = View.VISIBLE
                windb.visibility = View.VISIBLE
                windc.visibility = View.VISIBLE
                sensorLabel.visibility = View.VISIBLE
                ductheaterLabel.visibility = View.VISIBLE
                flowsensorLabel.visibility = View.VISIBLE
                damperLabel.visibility = View.VISIBLE
                dischtempLabel.visibility = View.VISIBLE
                fpbparallelsfan.visibility = View.VISIBLE
                fpbseries.visibility = View.VISIBLE
                fpbseriesfan.visibility = View.VISIBLE
                fpbwind.visibility = View.VISIBLE
                co2sensorLabel.visibility = View.VISIBLE

                mzbackground.visibility = View.INVISIBLE
                mzcoldsupply.visibility = View.INVISIBLE
                mzcoolingdamper.visibility = View.INVISIBLE
                mzheatingdamper.visibility = View.INVISIBLE
                mzductheater.visibility = View.INVISIBLE
                mzdischargetemp.visibility = View.INVISIBLE
                mzcoldsupplyLabel.visibility = View.INVISIBLE
                mzheatingdamperLabel.visibility = View.INVISIBLE
                mzductheaterLabel.visibility = View.INVISIBLE
                mzdischargetempLabel.visibility = View.INVISIBLE
                // Clears the mz wind animations as well as hiding them, so they don't keep running
                // while the multi-zone layout is not in use.
                mzwindcooling.clearAnimation()
                mzwindcooling.visibility = View.INVISIBLE
                mzwindheating.clearAnimation()
                mzwindheating.visibility = View.INVISIBLE
                radiantfloor.translationX = 0F
                radiantfloorcycleLabel.translationX = 0F
                slabtempLabel.translationX = 0F
                baseboard.translationX = 0F
                baseboard.translationY = 0F

                // Supply Temp sensor
                tempsensor.visibility = if(accessor.showSupplyTemperature) View.VISIBLE else View.INVISIBLE
                sensorLabel.visibility = if(accessor.showSupplyTemperature) View.VISIBLE else View.INVISIBLE
                if(accessor.showSupplyTemperature) {
                    device.inputRegister("SupplyTemp")?.let { sensorLabel.text = it.getFormattedStringValue()}
                }
                // Flow sensor
                flowsensor.visibility = if(accessor.damperControl == 0) View.VISIBLE else View.INVISIBLE
                // The flow sensor and its label appear only when damperControl is 0. Value 2 takes
                // the other branch, and any other value hides them here.
                flowsensorLabel.visibility = if(accessor.damperControl == 0) View.VISIBLE else View.INVISIBLE
                // Air Flow/Setpoint
                if (accessor.damperControl == 0) {
                    var airFlowStr = MainApplication.instance!!.getString(R.string.generic_na)
                    device.inputRegister("AirFlow")?.let { airFlowStr = it.getFormattedStringValue() }
                    device.inputRegister("FlowSetpoint")?.let { airFlowSpStr ->
                        val setPointStr = String.format(MainApplication.instance!!.getString(R.string.vav_vis_sp_fmt),airFlowSpStr.getFormattedStringValue())
                        airFlowStr += "\n$setPointStr"
                    }
                    flowsensorLabel.text = airFlowStr
                }
                // Damper
                var damperRes = R.drawable.vavcircdamperclosed1
                // Opening direction only changes the partly-open images. For example, 85 gives
                // vavcircdamperopen4 either way, 65 gives open3 or openrev3, 45 gives open2 or
                // openrev2, 10 gives open1 or openrev1, and 0 or below gives closed1.
                device.inputRegister("DamperPosition")?.let { damperPosition ->
                    (damperPosition.value as? SignedRegisterValue)?.let {
                        val position = it.value
                        damperRes = when {
                            (position >= 80) -> R.drawable.vavcircdamperopen4
                            (position >= 60) -> if(accessor.isDamperOpeningDirectionClockwise) R.drawable.vavcircdamperopen3 else R.drawable.vavcircdamperopenrev3
                            (position >= 30) -> if(accessor.isDamperOpeningDirectionClockwise) R.drawable.vavcircdamperopen2 else R.drawable.vavcircdamperopenrev2
                            (position > 0) -> if(accessor.isDamperOpeningDirectionClockwise) R.drawable.vavcircdamperopen1 else R.drawable.vavcircdamperopenrev1
                            else -> R.drawable.vavcircdamperclosed1
                        }
                    }
                }
                // A missing or non-signed DamperPosition leaves the closed image.
                damper.setImageResource(damperRes)
                // Baseboard
                baseboard.visibility = if(accessor.baseboardOutput > 0) View.VISIBLE else View.INVISIBLE
                baseboardLabel.visibility = if(accessor.baseboardOutput > 0) View.VISIBLE else View.INVISIBLE
                // Same baseboard logic as the multi-zone branch, including the "Output" plus
                // number register name and the strict 90/70/0 thresholds.
                if(accessor.baseboardOutput > 0) {
                    var baseStr = MainApplication.instance!!.getString(R.string.generic_na)
                    var baseRes = R.drawable.baseboardoff
                    device.inputRegister("Output" + accessor.baseboardOutput)?.let {
                        baseStr = it.getFormattedStringValue()
                        it.value?.let { register ->
                            if(register is SignedRegisterValue) {
                                baseRes = when {
                                    (register.value > 90) -> R.drawable.baseboardveryhot
                                    (register.value > 70) -> R.drawable.baseboardonhot
                                    (register.value > 0) -> R.drawable.baseboardon
                                    else -> R.drawable.baseboardoff
                                }
                            }
                        }
                    }
                    baseboard.setImageResource(baseRes)
                    baseboardLabel.text = baseStr
                }

                // Duct Heater
                ductheater.visibility = if(accessor.ductHeaterOutput() > 0) View.VISIBLE else View.INVISIBLE
                ductheaterLabel.visibility = if(accessor.ductHeaterOutput() > 0) View.VISIBLE else View.INVISIBLE
                // Strict thresholds with this layout's own heater images: 95 gives
                // ductheaterveryhot, 80 gives ductheaterhot, 30 gives ductheateron, and 0 or
                // below, a missing register or a non-signed value gives ductheateroff.
                if(accessor.ductHeaterOutput() > 0) {
                    var heaterStr = MainApplication.instance!!.getString(R.string.generic_na)
                    var heaterRes = R.drawable.ductheateroff
                    device.inputRegister("Output" + accessor.ductHeaterOutput())?.let {
                        heaterStr = it.getFormattedStringValue()
                        it.value?.let { register ->
                            if(register is SignedRegisterValue) {
                                heaterRes = when {
                                    (register.value > 90) -> R.drawable.ductheaterveryhot
                                    (register.value > 70) -> R.drawable.ductheaterhot
                                    (register.value > 0) -> R.drawable.ductheateron
                                    else -> R.drawable.ductheateroff
                                }
                            }
                        }
                    }
                    ductheater.setImageResource(heaterRes)
                    ductheaterLabel.text = heaterStr
                }

                // Radiant Floor
                radiantfloor.visibility = if(accessor.radiantFloorOutput > 0) View.VISIBLE else View.INVISIBLE
                slabtempLabel.visibility = if(accessor.radiantFloorOutput > 0) View.VISIBLE else View.INVISIBLE
                radiantfloorcycleLabel.visibility = if(accessor.radiantFloorOutput > 0) View.VISIBLE else View.INVISIBLE
                // Same radiant floor handling as the multi-zone branch, without the horizontal
                // offset.
                if(accessor.radiantFloorOutput > 0) {
                    var floorRes = R.drawable.radiantflooroff
                    if ((device.inputRegister("RadiantCycleUsed")?.value as? SignedRegisterValue)?.let { it.value > 0 } == true) {
                        floorRes = R.drawable.radiantflooron
                    }
                    radiantfloor.setImageResource(floorRes)
                    var tempStr = MainApplication.instance!!.getString(R.string.generic_na)
                    device.inputRegister("SlabTemp")?.getFormattedStringValue()?.let {
                        tempStr = it
                    }
                    slabtempLabel.text = tempStr
                    var cycleStr = MainApplication.instance!!.getString(R.string.generic_na)
                    device.inputRegister("RadiantCycleUsed")?.getFormattedStringValue()?.let {
                        cycleStr = it
                    }
                    radiantfloorcycleLabel.text = cycleStr
                }

                // Disch Temp
                dischtempsensor.visibility = if (accessor.analogInputMode != 3) View.INVISIBLE else View.VISIBLE
                dischtempLabel.visibility = if (accessor.analogInputMode != 3) View.INVISIBLE else View.VISIBLE
                // As in the multi-zone branch, the discharge temperature label is filled only when
                // analogInputMode is 3.
                if (accessor.analogInputMode == 3) {
                    var dischStr = MainApplication.instance!!.getString(R.string.generic_na)
                    device.inputRegister("DischargeTemp")?.let {
                        dischStr = it.getFormattedStringValue()
                    }
                    dischtempLabel.text = dischStr
                }

                // Damper State
                val ignoreDamperState = !accessor.useHalomo && (accessor.isLightVC1000 ||
                        accessor.isVC2000 || accessor.output1Control !=
                        0 || accessor.output2Control !=
                        0) && accessor.output5Control !=
                        0

                // The damper, its label and the actuator are all hidden together when useHalomo is
                // false, output5Control is non-zero, and at least one of isLightVC1000, isVC2000,
                // a non-zero output1Control or a non-zero output2Control holds.
                damper.visibility = if (ignoreDamperState) View.INVISIBLE else View.VISIBLE
                damperLabel.visibility = if (ignoreDamperState) View.INVISIBLE else View.VISIBLE
                actuator.visibility = if (ignoreDamperState) View.INVISIBLE else View.VISIBLE

                // Stays the generic_na text while offline, or when DamperState or DamperPosition
                // is missing or not signed. Otherwise, state 0 shows the position. State 1 shows
                // the position only at exactly 0 or 100 and the stalled text anywhere between;
                // e.g. state 1 at 45 reads stalled. State 2 shows reinitializing, and any other
                // state shows the read error text.
                var damperStateStr = MainApplication.instance!!.getString(R.string.generic_na)
                if (isOnline) {
                    (device.inputRegister("DamperState")?.value as? SignedRegisterValue)?.let { damperState ->
                        (device.inputRegister("DamperPosition"))?.let { damperPos ->
                            (damperPos.value as? SignedRegisterValue)?.let { position ->
                                when(damperState.value) {
                                    0 -> {
                                        damperStateStr = damperPos.getFormattedStringValue()
                                    }
                                    1 -> {
                                        damperStateStr = if (position.value == 0 || position.value == 100) {
                                            damperPos.getFormattedStringValue()
                                        } else {
                                            MainApplication.instance!!.getString(R.string.vav_vis_damperstate_stalled)
                                        }
                                    }
                                    2 -> damperStateStr =
                                        MainApplication.instance!!.getString(R.string.vav_vis_damperstate_reinitializing)
                                    else -> damperStateStr =
                                        MainApplication.instance!!.getString(R.string.vav_vis_damperstate_readerror)
                                }
                            }
                        }
                    }
                }
                // The label text is written even when ignoreDamperState has hidden the label.
                damperLabel.text = damperStateStr

                // Fan
                val fanIncluded = accessor.fanPoweredBoxOutputID != 0 && accessor.fanPoweredMode != 0
                // The fan-powered box appears whenever an output ID is configured. The series fan
                // appears only when fanPoweredMode is non-zero, and the parallel fan only when it
                // is 0, so at most one fan is visible.
                fpbseries.visibility = if(accessor.fanPoweredBoxOutputID != 0) View.VISIBLE else View.INVISIBLE
                fpbseriesfan.visibility = if(fanIncluded) View.VISIBLE else View.INVISIBLE
                fpbparallelsfan.visibility = if(accessor.fanPoweredBoxOutputID != 0 && accessor.fanPoweredMode == 0) View.VISIBLE else View.INVISIBLE
                // With the series fan shown, the box shifts 50 left and 1 down; otherwise the
                // offset is reset so it doesn't persist after a configuration change.
                if(fanIncluded) {
                    fpbseries.translationX = -50 * 1f
                    fpbseries.translationY = 1 * 1f
                } else {
                    fpbseries.translationX = 0F
                    fpbseries.translationY = 0F
                }
                // True only when the fan's output register exists, is a SignedRegisterValue and is
                // non-zero. With no output ID configured this reads "Output0".
                val fanState = (device.inputRegister("Output" + accessor.fanPoweredBoxOutputID)?.value as? SignedRegisterValue)?.let { it.value != 0 } == true

                // Checks whether the series fan already holds an animation drawable, so it is
                // swapped in only once and later refreshes don't reset it. When offline with the
                // fan on, neither branch runs and the current image stays.
                val fanSeriesAnimation = fpbseriesfan.drawable as? AnimationDrawable
                if(isOnline && fanState && fanSeriesAnimation == null) {
                    fpbseriesfan.setImageResource(R.drawable.fan2_animation)
                } else if(!fanState && fanSeriesAnimation != null) {
                    fpbseriesfan.setImageResource(R.drawable.fan2_1)
                }
                // Same swap for the parallel fan with its own animation and still images; both
                // fans switch together because they share fanState.
                val fanParallelAnimation = fpbparallelsfan.drawable as? AnimationDrawable
                if(isOnline && fanState && fanParallelAnimation == null) {
                    fpbparallelsfan.setImageResource(R.drawable.fan1_animation)
                } else if(!fanState && fanParallelAnimation != null) {
                    fpbparallelsfan.setImageResource(R.drawable.fan1_1)
                }

                // CO2
                var co2Str = MainApplication.instance!!.getString(R.string.generic_na)
                // The CO2 label is visible only when analogInputMode is 5, but its text is set in
                // every mode, falling back to the generic_na text.
                if (accessor.analogInputMode == 5) {
                    device.inputRegister("CO2Reading")?.let { co2Reg ->
                        co2Str = co2Reg.getFormattedStringValue()
                    }
                    co2sensorLabel.visibility = View.VISIBLE
                } else {
                    co2sensorLabel.visibility = View.INVISIBLE
                }
                co2sensorLabel.text = co2Str

                if(isOnline) {
                    // A missing or non-signed position counts as 0 and hides all three duct wind
                    // arrows.
                    val position =
                        (device.inputRegister("DamperPosition")?.value as? SignedRegisterValue)?.value ?: 0
                    if(position == 0) {
                        winda.animation?.cancel()
                        winda.visibility = View.INVISIBLE
                        windb.animation?.cancel()
                        windb.visibility = View.INVISIBLE
                        windc.animation?.cancel()
                        windc.visibility = View.INVISIBLE
                    } else {
                        // winda and windc move down and windb moves right. Each starts only if not
                        // already running, so the motion continues smoothly across refreshes.
                        winda.visibility = View.VISIBLE
                        if(winda.animation == null || !winda.animation.hasStarted()) {
                            winda.startAnimation(wind_down)
                        }
                        windb.visibility = View.VISIBLE
                        if(windb.animation == null || !windb.animation.hasStarted()) {
                            windb.startAnimation(wind_right)
                        }
                        windc.visibility = View.VISIBLE
                        if(windc.animation == null || !windc.animation.hasStarted()) {
                            windc.startAnimation(wind_down)
                        }
                    }

                    // Parallel-fan wind runs only when a fan box is configured, it is in parallel
                    // mode (mode 0) and its output is on.
                    if(accessor.fanPoweredBoxOutputID != 0 && accessor.fanPoweredMode == 0 && fanState) {
                        fpbwind.visibility = View.VISIBLE
                        if(fpbwind.animation == null || !fpbwind.animation.hasStarted()) {
                            fpbwind.startAnimation(wind_right)
                        }
                    } else {
                        fpbwind.animation?.cancel()
                        fpbwind.visibility = View.INVISIBLE
                    }
                } else {
                    // When offline, every single-zone wind arrow is hidden, including the fan
                    // wind.
                    winda.animation?.cancel()
                    winda.visibility = View.INVISIBLE
                    windb.animation?.cancel()
                    windb.visibility = View.INVISIBLE
                    windc.animation?.cancel()
                    windc.visibility = View.INVISIBLE
                    fpbwind.animation?.cancel()
                    fpbwind.visibility = View.INVISIBLE
                }

                // Override highlighting for the single-zone parts, using the same delegate keys as
                // the multi-zone branch.
                damper.isHighlighted = delegate?.overrideEnabled ("Damper") == true

                baseboard.isHighlighted = delegate?.overrideEnabled ("Baseboard") == true
                ductheater.isHighlighted = delegate?.overrideEnabled ("DuctHeater") == true
                radiantfloor.isHighlighted = delegate?.overrideEnabled ("RadiantFloor") == true
            }
        }


    }
}
