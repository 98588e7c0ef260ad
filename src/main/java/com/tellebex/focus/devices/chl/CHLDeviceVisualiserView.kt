/*
 * Renders a live diagram and text summary of a chiller controller device, in either a water-cooled
 * or an air-cooled variant chosen from the device configuration. Each call to refreshData reads
 * the configuration from a CHLDeviceAccessor and shows or hides the views for that variant. It
 * then reads input registers to decide which chiller images show as running, which pump images
 * animate, whether the flow arrows move, and which parts are highlighted as overridden. The detail
 * label is built by getPumpText and getChillerText, while isPumpOn combines a pump's action
 * register with a proof register and feeds both the pump animations and the arrows. The binding is
 * assigned in onFinishInflate and must exist before refreshData runs, and the two arrow animations
 * are created once and reused on every refresh.
 */
package com.tellebex.focus.devices.chl

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.tellebex.focus.R
import com.tellebex.focus.databinding.ChlBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * Chilled Water Controller
 */
@SuppressLint("SetTextI18n")
class CHLDeviceVisualiserView : DeviceVisualiserView {
    override val layoutWidth = 589
    override val layoutHeight = 468

    /**
     * Assigned in onFinishInflate once the layout's children exist; calling refreshData before
     * inflation finishes would throw UninitializedPropertyAccessException when this is first read.
     */
    private lateinit var binding: ChlBinding

    /**
     * Slides a view from its own position to 30 pixels left and back each cycle, with no vertical
     * movement. The same instance is started on both the water and the air return arrow, but only
     * one variant's arrows are visible at a time.
     */
    private val wind_return: TranslateAnimation = TranslateAnimation(
        0f, -30f,
        0f, 0f
    )
    /**
     * The mirror of wind_return: a 30-pixel slide to the right, started on whichever supply arrow
     * is active.
     */
    private val wind_supply: TranslateAnimation = TranslateAnimation(
        0f, 30f,
        0f, 0f
    )

    /**
     * Only the two-argument constructor is provided, which is the form the layout inflater uses
     * when this view is declared in XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        // Layout resource that holds the views ChlBinding binds to in onFinishInflate.
        const val LAYOUT_ID = R.layout.chl
    }

    /**
     * Runs after the property initializers above, so both animations already exist; each cycle
     * lasts 800 ms and repeats until cancelled, which keeps the arrows moving between refreshes.
     */
    init {
        val duration: Long = 800
        wind_return.duration = duration
        wind_return.repeatCount = TranslateAnimation.INFINITE
        wind_supply.duration = duration
        wind_supply.repeatCount = TranslateAnimation.INFINITE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Binding has to wait until inflation has finished, because before that the child views it
        // looks up do not exist yet.
        binding = ChlBinding.bind(this)

        // hide arrows by default
        binding.waterReturnArrow.visibility = View.INVISIBLE
        binding.waterSupplyArrow.visibility = View.INVISIBLE
        binding.airReturnArrow.visibility = View.INVISIBLE
        binding.airSupplyArrow.visibility = View.INVISIBLE
    }

    override fun refreshData(
        device: Device,
        associatedDevices: Array<Device>,
        delegate: DeviceVisualiserViewDelegate?
    ) {
        // The base class is updated before any views are changed here.
        super.refreshData(device, associatedDevices, delegate)

        // Read once per refresh; any connector state other than OFFLINE counts as connected.
        // animatePumpIfNeeded reads the same state again on its own.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE

        // These stay null when offline, so both running flags below stay false and both chillers
        // are drawn in their off state.
        var chillDO3: SignedRegisterValue? = null
        var chillDO4: SignedRegisterValue? = null
        var chillDO5: SignedRegisterValue? = null
        var chillAO3: SignedRegisterValue? = null

        // chiller 1 / chiller 2 running states
        var chillDO3On = false
        var chillDO4On = false

        // If the device's accessor is not a CHLDeviceAccessor, the cast yields null and the whole
        // body is skipped, so every view keeps whatever state the last refresh left it in.
        val accessor = DeviceAccessor.fromDevice(device) as? CHLDeviceAccessor
        if (accessor != null) {
            // A chillerType of 0 selects the water layout; any other value selects the air layout.
            val isWaterChiller: Boolean = (accessor.chillerType == 0)
            // dispOnly is treated as bit flags where a set bit hides a reading. For example,
            // dispOnly = 6 sets bits 2 and 4, so showEwt and showEcwt become false and showLcwt
            // stays true.
            var showEwt = (accessor.dispOnly and 2) == 0
            var showEcwt = (accessor.dispOnly and 4) == 0
            var showLcwt = (accessor.dispOnly and 8) == 0
            // Any non-zero enablePressureCtrl turns pressure display on, subject to the hardware
            // check below.
            var showPressure = accessor.enablePressureCtrl != 0

            if (device.hardwareVersion < 30) {
                // pressure control only added for HW V30. earlier boards shouldn't allow it regardless of what the config parameter is
                showPressure = false
                // disable leave condenser water temp too
                showLcwt = false
            }

            // show only the views matching the chiller type
            binding.waterDetailsLabel.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            // This first pass separates water from air views only. The quantity-based blocks
            // further down set several of these same views again, so the later assignments decide
            // what finally shows.
            binding.waterChiller1Label.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterChiller2Label.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPump1Label.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPump2Label.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPressureLabel.visibility =
                if (isWaterChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.waterReturnLabel.visibility =
                if (isWaterChiller && showEwt) View.VISIBLE else View.INVISIBLE
            binding.waterSupplyLabel.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterEcwtLabel.visibility =
                if (isWaterChiller && showEcwt) View.VISIBLE else View.INVISIBLE
            binding.waterLcwtLabel.visibility =
                if (isWaterChiller && showLcwt) View.VISIBLE else View.INVISIBLE
            binding.waterPipes1.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPipes2.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterChiller1off.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterChiller1on.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterChiller2off.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterChiller2on.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPressure.visibility =
                if (isWaterChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.waterReturn.visibility =
                if (isWaterChiller && showEwt) View.VISIBLE else View.INVISIBLE
            binding.waterSupply.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterEcwt.visibility =
                if (isWaterChiller && showEcwt) View.VISIBLE else View.INVISIBLE
            binding.waterLcwt.visibility =
                if (isWaterChiller && showLcwt) View.VISIBLE else View.INVISIBLE
            binding.waterPumppipes.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPump.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterVfd.visibility =
                if (isWaterChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.waterPumppipessplit.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPump1.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterPump2.visibility = if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterVfd1.visibility =
                if (isWaterChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.waterVfd2.visibility =
                if (isWaterChiller && showPressure) View.VISIBLE else View.INVISIBLE
            // Arrows become visible here for the active variant. When connected, the arrow block
            // further down may hide them again; when offline that block is skipped, so they stay
            // visible with whatever animation they already had.
            binding.waterReturnArrow.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE
            binding.waterSupplyArrow.visibility =
                if (isWaterChiller) View.VISIBLE else View.INVISIBLE

            // Always the opposite of isWaterChiller, so exactly one set of views is shown.
            val airChiller: Boolean = !isWaterChiller
            binding.airDetailsLabel.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airChiller1Label.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airChiller2Label.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPump1Label.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPump2Label.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPressureLabel.visibility =
                if (airChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.airSupplyLabel.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airReturnLabel.visibility =
                if (airChiller && showEwt) View.VISIBLE else View.INVISIBLE
            binding.airPipes1.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPipes2.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airChiller1off.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airChiller1on.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airChiller2off.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airChiller2on.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPressure.visibility =
                if (airChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.airSupply.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airReturn.visibility =
                if (airChiller && showEwt) View.VISIBLE else View.INVISIBLE
            binding.airPumppipes.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPump.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airVfd.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPumppipessplit.visibility =
                if (airChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.airPump1.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airPump2.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airVfd1.visibility =
                if (airChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.airVfd2.visibility =
                if (airChiller && showPressure) View.VISIBLE else View.INVISIBLE
            binding.airReturnArrow.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE
            binding.airSupplyArrow.visibility = if (airChiller) View.VISIBLE else View.INVISIBLE

            // chillers
            val qtyChillers = accessor.qtyChillers
            val qtyChillerStages = accessor.qtyChillerStages

            // pumps
            val qtyPumps = accessor.qtyPumps
            val useSamePrfBothPumps = accessor.useSamePrfBothPumps

            // Works out whether the chiller 1 and chiller 2 images show as running. With two
            // chillers and exactly two stages, chiller 1 runs if DO3 or DO4 is 1 and chiller 2
            // runs if DO5 or AO3 is 1. Any other layout maps DO3 to chiller 1 and DO4 to chiller
            // 2, or folds every stage into chiller 1.
            if (connected) {
                if (accessor.qtyChillers >= 2) {
                    // Only an exact stage count of 2 takes this path. Two or more chillers with 1,
                    // 3 or more stages use the plain DO3/DO4 mapping in the else branch.
                    if (accessor.qtyChillerStages == 2) {
                        // 2 Chiller Dual Stage uses different DOs for chiller action
                        chillDO3 = device.inputRegister("ChillDO3Action")
                            ?.value as? SignedRegisterValue
                        // The registers are read in pairs. DO4 is only fetched when DO3 exists,
                        // and AO3 only when DO5 exists, so if either register of a pair is missing
                        // that chiller keeps its false default.
                        if (null != chillDO3) {
                            chillDO4 = device.inputRegister("ChillDO4Action")
                                ?.value as? SignedRegisterValue
                            if (null != chillDO4) {
                                chillDO3On = ((chillDO3.value == 1) || (chillDO4.value == 1))
                            }
                        }
                        chillDO5 = device.inputRegister("ChillDO5Action")
                            ?.value as? SignedRegisterValue
                        if (null != chillDO5) {
                            chillAO3 = device.inputRegister("ChillAO3Action")
                                ?.value as? SignedRegisterValue
                            if (null != chillAO3) {
                                chillDO4On = ((chillDO5.value == 1) || (chillAO3.value == 1))
                            }
                        }
                    } else {
                        chillDO3 = device.inputRegister("ChillDO3Action")
                            ?.value as? SignedRegisterValue
                        // Only a value of exactly 1 marks the output as on; getChillerText instead
                        // treats any value above 0 as on.
                        chillDO3On = (null != chillDO3) && (chillDO3.value == 1)
                        chillDO4 = device.inputRegister("ChillDO4Action")
                            ?.value as? SignedRegisterValue
                        chillDO4On = (null != chillDO4) && (chillDO4.value == 1)
                    }
                } else {
                    // Single chiller: each extra stage up to qtyChillerStages is ORed into
                    // chillDO3On, and chillDO4On stays false. For example, with 3 stages and DO3 =
                    // 0, DO4 = 0, DO5 = 1, chiller 1 shows as running.
                    chillDO3 = device.inputRegister("ChillDO3Action")
                        ?.value as? SignedRegisterValue
                    chillDO3On = (null != chillDO3) && (chillDO3.value == 1)
                    if (qtyChillerStages >= 2) {
                        chillDO4 = device.inputRegister("ChillDO4Action")
                            ?.value as? SignedRegisterValue
                        if (null != chillDO4) {
                            chillDO3On = (chillDO3On || (chillDO4.value == 1))
                        }
                    }
                    if (qtyChillerStages >= 3) {
                        chillDO5 = device.inputRegister("ChillDO5Action")
                            ?.value as? SignedRegisterValue
                        if (null != chillDO5) {
                            chillDO3On = (chillDO3On || (chillDO5.value == 1))
                        }
                    }
                    if (qtyChillerStages >= 4) {
                        chillAO3 = device.inputRegister("ChillAO3Action")
                            ?.value as? SignedRegisterValue
                        if (null != chillAO3) {
                            chillDO3On = (chillDO3On || (chillAO3.value == 1))
                        }
                    }
                }
            }

            // highlight chillers whose outputs are overridden
            var do3Override = delegate?.overrideEnabled("DO3Chiller") ?: false
            var do4Override = delegate?.overrideEnabled("DO4Chiller") ?: false
            var do5Override = delegate?.overrideEnabled("DO5Chiller") ?: false
            var ao3Override = delegate?.overrideEnabled("AO3Chiller") ?: false
            var chiller2Override = false
            // With one chiller, every stage output drives the same chiller image, so an override
            // on any configured stage highlights it. For example, with 2 stages and only DO4
            // overridden, do3Override becomes true.
            if (qtyChillers == 1) {
                // Show chiller overrides as a single unit for a single chiller.
                if (qtyChillerStages >= 2) {
                    do3Override = do3Override || do4Override
                }
                if (qtyChillerStages >= 3) {
                    do3Override = do3Override || do5Override
                }

                if (qtyChillerStages >= 4) {
                    do3Override = do3Override || ao3Override
                }
            } else {
                // A stage count of exactly 1 ties chiller 2 to DO4. Every other count, including
                // 0, ties it to DO5 or AO3, matching the dual-stage register mapping used above.
                if (qtyChillerStages == 1) {
                    // single stage
                    chiller2Override = do4Override
                } else {
                    chiller2Override = do5Override || ao3Override
                }
            }

            if (isWaterChiller) {
                if (qtyChillers < 2) {
                    // The second pipe run only appears when a second chiller is configured.
                    binding.waterPipes2.visibility = View.INVISIBLE
                } else {
                    binding.waterPipes2.visibility = View.VISIBLE
                }

                // The on and off images use opposite conditions, so exactly one of them shows for
                // chiller 1.
                binding.waterChiller1off.visibility =
                    if (chillDO3On) View.INVISIBLE else View.VISIBLE
                binding.waterChiller1on.visibility =
                    if (chillDO3On) View.VISIBLE else View.INVISIBLE
                // With fewer than two chillers, chillDO4On is always false, so both chiller 2
                // images end up hidden.
                binding.waterChiller2off.visibility =
                    if (chillDO4On || qtyChillers < 2) View.INVISIBLE else View.VISIBLE
                binding.waterChiller2on.visibility =
                    if (chillDO4On) View.VISIBLE else View.INVISIBLE

                // One pump (or none) uses the single pipe, pump and VFD views; two or more use the
                // split pipes with pump 1 and pump 2. With qtyPumps = 0, the single pipe still
                // shows but the pump and VFD are hidden. Here waterVfd's visibility no longer
                // depends on showPressure.
                if (qtyPumps >= 2) {
                    binding.waterPumppipes.visibility = View.INVISIBLE
                    binding.waterPump.visibility = View.INVISIBLE
                    binding.waterVfd.visibility = View.INVISIBLE
                } else {
                    binding.waterPumppipes.visibility = View.VISIBLE
                    binding.waterPump.visibility = if (qtyPumps < 1) View.INVISIBLE else View.VISIBLE
                    binding.waterVfd.visibility = if (qtyPumps < 1) View.INVISIBLE else View.VISIBLE
                }

                if (qtyPumps < 2) {
                    binding.waterPumppipessplit.visibility = View.INVISIBLE
                    binding.waterPump1.visibility = View.INVISIBLE
                    binding.waterPump2.visibility = View.INVISIBLE
                    binding.waterVfd1.visibility = View.INVISIBLE
                    binding.waterVfd2.visibility = View.INVISIBLE
                } else {
                    // In this branch, the pump 1 and pump 2 views are shown and the two VFDs
                    // follow showPressure.
                    binding.waterPumppipessplit.visibility = View.VISIBLE
                    binding.waterPump1.visibility = if (qtyPumps < 2) View.INVISIBLE else View.VISIBLE
                    binding.waterPump2.visibility = if (qtyPumps < 2) View.INVISIBLE else View.VISIBLE
                    binding.waterVfd1.visibility =
                        if (qtyPumps < 2 || !showPressure) View.INVISIBLE else View.VISIBLE
                    binding.waterVfd2.visibility =
                        if (qtyPumps < 2 || !showPressure) View.INVISIBLE else View.VISIBLE
                }

                // For the water layout the pump summary comes first, then a blank line, then the
                // chiller summary; the air layout puts them in the reverse order.
                binding.waterDetailsLabel.text =
                    getPumpText(
                        connected,
                        device,
                        qtyPumps,
                        useSamePrfBothPumps,
                        showPressure
                    ) +
                            "\n\n" +
                            getChillerText(connected, device, qtyChillers, qtyChillerStages)

                binding.waterChiller2Label.visibility =
                    if (qtyChillers < 2) View.INVISIBLE else View.VISIBLE
                // A single chiller gets the unnumbered label, and two or more get numbered ones.
                if (qtyChillers >= 2) {
                    binding.waterChiller1Label.setText(context.getString(R.string.chl_vis_chiller1))
                } else {
                    binding.waterChiller1Label.setText(context.getString(R.string.chl_vis_chiller))
                }
                binding.waterChiller2Label.setText(context.getString(R.string.chl_vis_chiller2))
                binding.waterPump1Label.visibility =
                    if (qtyPumps < 1) View.INVISIBLE else View.VISIBLE
                binding.waterPump1Label.setText(context.getString(R.string.chl_vis_pumpdo1))
                binding.waterPump2Label.visibility =
                    if (qtyPumps < 2) View.INVISIBLE else View.VISIBLE
                binding.waterPump2Label.setText(context.getString(R.string.chl_vis_pumpdo2))

                // All three pump views are updated even though only one layout is visible. Pump
                // 1's state drives both the single-pump view and the split pump 1 view, so
                // whichever of them shows has the current image.
                animatePumpIfNeeded(
                    device,
                    binding.waterPump,
                    1,
                    qtyPumps,
                    useSamePrfBothPumps
                )
                animatePumpIfNeeded(
                    device,
                    binding.waterPump1,
                    1,
                    qtyPumps,
                    useSamePrfBothPumps
                )
                animatePumpIfNeeded(
                    device,
                    binding.waterPump2,
                    2,
                    qtyPumps,
                    useSamePrfBothPumps
                )

                // Each reading falls back to the n/a string when its register is absent.
                // getFormattedStringValue is passed the register itself, not its value, and data
                // is reused for each register in turn.
                var textVal = context.getString(R.string.generic_na)
                var data = device.inputRegister("WaterPressure")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.waterPressureLabel.text = textVal

                textVal = context.getString(R.string.generic_na)
                data = device.inputRegister("ReturnTemp")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.waterReturnLabel.text = textVal

                textVal = context.getString(R.string.generic_na)
                data = device.inputRegister("SupplyTemp")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.waterSupplyLabel.text = textVal

                textVal = context.getString(R.string.generic_na)
                data = device.inputRegister("EntCondTemp")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.waterEcwtLabel.text = textVal

                textVal = context.getString(R.string.generic_na)
                data = device.inputRegister("LeavCondTemp")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.waterLcwtLabel.text = textVal

                // The arrows move only when every configured pump is running. With fewer than two
                // pumps pump2 stays true, so pump 1 alone decides; for example, with qtyPumps = 1
                // and pump 1 action and proof both non-zero, the arrows animate.
                if (connected) {
                    var pump1 = isPumpOn(device, 1, qtyPumps, useSamePrfBothPumps)
                    var pump2 = true
                    if (qtyPumps >= 2) {
                        pump2 = isPumpOn(device, 2, qtyPumps, useSamePrfBothPumps)
                    }
                    if (pump1 && pump2) {
                        binding.waterReturnArrow.visibility = View.VISIBLE
                        binding.waterSupplyArrow.visibility = View.VISIBLE
                        // An animation is only started when none is attached or the attached one
                        // has not begun. This way, repeated refreshes do not restart a running
                        // slide from its first frame.
                        if (binding.waterReturnArrow.animation == null
                            || !binding.waterReturnArrow.animation.hasStarted()
                        ) {
                            binding.waterReturnArrow.startAnimation(wind_return)
                        }
                        if (binding.waterSupplyArrow.animation == null
                            || !binding.waterSupplyArrow.animation.hasStarted()
                        ) {
                            binding.waterSupplyArrow.startAnimation(wind_supply)
                        }
                    } else {
                        // Cancelling before hiding stops the repeating animation rather than
                        // letting it keep running on an invisible view.
                        binding.waterReturnArrow.animation?.cancel()
                        binding.waterSupplyArrow.animation?.cancel()
                        binding.waterReturnArrow.visibility = View.INVISIBLE
                        binding.waterSupplyArrow.visibility = View.INVISIBLE
                    }
                }

                // The on and off images share one override flag, so the highlight stays when the
                // chiller changes state. The DO1Pump and AO1VFD overrides each highlight both the
                // single-pump view and the split pump 1 view, since only one of each pair is
                // visible.
                binding.waterChiller1off.isHighlighted = do3Override
                binding.waterChiller1on.isHighlighted = do3Override
                binding.waterChiller2off.isHighlighted = chiller2Override
                binding.waterChiller2on.isHighlighted = chiller2Override
                binding.waterPump.isHighlighted = delegate?.overrideEnabled("DO1Pump") ?: false
                binding.waterPump1.isHighlighted = delegate?.overrideEnabled("DO1Pump") ?: false
                binding.waterPump2.isHighlighted = delegate?.overrideEnabled("DO2Pump") ?: false
                binding.waterVfd.isHighlighted = delegate?.overrideEnabled("AO1VFD") ?: false
                binding.waterVfd1.isHighlighted = delegate?.overrideEnabled("AO1VFD") ?: false
                binding.waterVfd2.isHighlighted = delegate?.overrideEnabled("AO2VFD") ?: false
            } else {
                // The air branch mirrors the water branch using the air views. It has no condenser
                // temperature labels and lists the chiller summary before the pump summary.
                if (qtyChillers < 2) {
                    binding.airPipes2.visibility = View.INVISIBLE
                } else {
                    binding.airPipes2.visibility = View.VISIBLE
                }

                binding.airChiller1off.visibility = if (chillDO3On) View.INVISIBLE else View.VISIBLE
                binding.airChiller1on.visibility = if (chillDO3On) View.VISIBLE else View.INVISIBLE
                binding.airChiller2off.visibility =
                    if (chillDO4On || qtyChillers < 2) View.INVISIBLE else View.VISIBLE
                binding.airChiller2on.visibility = if (chillDO4On) View.VISIBLE else View.INVISIBLE

                if (qtyPumps >= 2) {
                    binding.airPumppipes.visibility = View.INVISIBLE
                    binding.airPump.visibility = View.INVISIBLE
                    binding.airVfd.visibility = View.INVISIBLE
                } else {
                    binding.airPumppipes.visibility = View.VISIBLE
                    binding.airPump.visibility = if (qtyPumps < 1) View.INVISIBLE else View.VISIBLE
                    binding.airVfd.visibility = if (qtyPumps < 1) View.INVISIBLE else View.VISIBLE
                }

                if (qtyPumps < 2) {
                    binding.airPumppipessplit.visibility = View.INVISIBLE
                    binding.airPump1.visibility = View.INVISIBLE
                    binding.airPump2.visibility = View.INVISIBLE
                    binding.airVfd1.visibility = View.INVISIBLE
                    binding.airVfd2.visibility = View.INVISIBLE
                } else {
                    binding.airPumppipessplit.visibility = View.VISIBLE
                    binding.airPump1.visibility = if (qtyPumps < 2) View.INVISIBLE else View.VISIBLE
                    binding.airPump2.visibility = if (qtyPumps < 2) View.INVISIBLE else View.VISIBLE
                    binding.airVfd1.visibility =
                        if (qtyPumps < 2 || !showPressure) View.INVISIBLE else View.VISIBLE
                    binding.airVfd2.visibility =
                        if (qtyPumps < 2 || !showPressure) View.INVISIBLE else View.VISIBLE
                }

                binding.airDetailsLabel.text =
                    getChillerText(connected, device, qtyChillers, qtyChillerStages) +
                            "\n\n" +
                            getPumpText(
                                connected,
                                device,
                                qtyPumps,
                                useSamePrfBothPumps,
                                showPressure
                            )

                binding.airChiller2Label.visibility =
                    if (qtyChillers < 2) View.INVISIBLE else View.VISIBLE
                if (qtyChillers >= 2) {
                    binding.airChiller1Label.setText(context.getString(R.string.chl_vis_chiller1))
                } else {
                    binding.airChiller1Label.setText(context.getString(R.string.chl_vis_chiller))
                }
                binding.airChiller2Label.setText(context.getString(R.string.chl_vis_chiller2))
                binding.airPump1Label.visibility = if (qtyPumps < 1) View.INVISIBLE else View.VISIBLE
                binding.airPump1Label.setText(context.getString(R.string.chl_vis_pumpdo1))
                binding.airPump2Label.visibility = if (qtyPumps < 2) View.INVISIBLE else View.VISIBLE
                binding.airPump2Label.setText(context.getString(R.string.chl_vis_pumpdo2))

                animatePumpIfNeeded(
                    device,
                    binding.airPump,
                    1,
                    qtyPumps,
                    useSamePrfBothPumps
                )
                animatePumpIfNeeded(
                    device,
                    binding.airPump1,
                    1,
                    qtyPumps,
                    useSamePrfBothPumps
                )
                animatePumpIfNeeded(
                    device,
                    binding.airPump2,
                    2,
                    qtyPumps,
                    useSamePrfBothPumps
                )

                // The air layout's pressure label reads the same WaterPressure register as the
                // water layout.
                var textVal = context.getString(R.string.generic_na)
                var data = device.inputRegister("WaterPressure")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.airPressureLabel.text = textVal

                textVal = context.getString(R.string.generic_na)
                data = device.inputRegister("SupplyTemp")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.airSupplyLabel.text = textVal

                textVal = context.getString(R.string.generic_na)
                data = device.inputRegister("ReturnTemp")
                if (null != data) {
                    textVal = getFormattedStringValue(data)
                }

                binding.airReturnLabel.text = textVal

                // Same rule as the water arrows: pump 1 must be running, and pump 2 as well when
                // two or more pumps are configured.
                if (connected) {
                    var pump1 = isPumpOn(device, 1, qtyPumps, useSamePrfBothPumps)
                    var pump2 = true
                    if (qtyPumps >= 2) {
                        pump2 = isPumpOn(device, 2, qtyPumps, useSamePrfBothPumps)
                    }
                    if (pump1 && pump2) {
                        binding.airReturnArrow.visibility = View.VISIBLE
                        binding.airSupplyArrow.visibility = View.VISIBLE
                        if (binding.airReturnArrow.animation == null
                            || !binding.airReturnArrow.animation.hasStarted()
                        ) {
                            binding.airReturnArrow.startAnimation(wind_return)
                        }
                        if (binding.airSupplyArrow.animation == null
                            || !binding.airSupplyArrow.animation.hasStarted()
                        ) {
                            binding.airSupplyArrow.startAnimation(wind_supply)
                        }
                    } else {
                        binding.airReturnArrow.animation?.cancel()
                        binding.airSupplyArrow.animation?.cancel()
                        binding.airReturnArrow.visibility = View.INVISIBLE
                        binding.airSupplyArrow.visibility = View.INVISIBLE
                    }
                }

                // Override highlights follow the same mapping as in the water branch.
                binding.airChiller1off.isHighlighted = do3Override
                binding.airChiller1on.isHighlighted = do3Override
                binding.airChiller2off.isHighlighted = chiller2Override
                binding.airChiller2on.isHighlighted = chiller2Override
                binding.airPump.isHighlighted = delegate?.overrideEnabled("DO1Pump") ?: false
                binding.airPump1.isHighlighted = delegate?.overrideEnabled("DO1Pump") ?: false
                binding.airPump2.isHighlighted = delegate?.overrideEnabled("DO2Pump") ?: false
                binding.airVfd.isHighlighted = delegate?.overrideEnabled("AO1VFD") ?: false
                binding.airVfd1.isHighlighted = delegate?.overrideEnabled("AO1VFD") ?: false
                binding.airVfd2.isHighlighted = delegate?.overrideEnabled("AO2VFD") ?: false
            }
        }
    }

    /**
     * Builds the pump summary as newline-joined lines and returns an empty string when qtyPumps is
     * below 1. Each pump gets a header with an optional lead suffix, a call line, and, depending
     * on hardware version and proof sharing, a proof line and a VFD line when pressure control is
     * on. A shared proof line may be added at the end. The connected argument does not change the
     * output.
     */
    private fun getPumpText(
        connected: Boolean,
        device: Device,
        qtyPumps: Int,
        useSamePrfBothPumps: Int,
        enablePressureCtrl: Boolean
    ): String {
        // Kotlin's Array plus operator returns a new, longer array, so each += appends one line.
        var pumpText: Array<String> = arrayOf()

        if (qtyPumps >= 1) {
            // see if this is the lead pump or not
            var lead: String = ""
            // Pump 1 is marked as lead when LeadPumpIsDO1 is above 0 and at least two pumps exist.
            // If the register is missing, no suffix is added.
            var leadPumpID = device.inputRegister("LeadPumpIsDO1")
                ?.value as? SignedRegisterValue
            if (leadPumpID != null) {
                if ((leadPumpID.value > 0) && (qtyPumps >= 2)) {
                    lead = context.getString(R.string.chl_vis_pump_lead_suffix)
                } else {
                    lead = ""
                }
            }
            // A header line is the pump label, then the optional lead suffix, then a colon. The
            // indented "- " lines that follow belong to it.
            pumpText += String.format(
                "%s%s:",
                context.getString(R.string.chl_vis_pumpdo1),
                lead
            )

            var pumpDo1Val = context.getString(R.string.generic_na)
            var pumpDO1 = device.inputRegister("PumpDO1Action")
                ?.value as? SignedRegisterValue
            // Any value above 0 reads as on and 0 or below as off; a missing register shows n/a.
            if (pumpDO1 != null) {
                if (pumpDO1.value > 0) {
                    pumpDo1Val = context.getString(R.string.generic_on)
                } else {
                    pumpDo1Val = context.getString(R.string.generic_off)
                }
            }
            pumpText += String.format(
                "- %s: %s",
                context.getString(R.string.chl_vis_pump_call),
                pumpDo1Val
            )

            // For example, hardware version 30 with two pumps and useSamePrfBothPumps = 1 skips
            // this line, and the shared proof is listed by the final block instead. With a single
            // pump on the same hardware, this line is shown.
            if ((device.hardwareVersion >= 30) && ((qtyPumps < 2) || (useSamePrfBothPumps == 0))) {
                // V30+ boards: show DO1 proof for a single pump or when each pump has its own proof
                var pumpProofDO1Val = context.getString(R.string.generic_na)
                var pumpProofDO1 = device.inputRegister("PumpDO1Proof")
                    ?.value as? SignedRegisterValue
                // The value is shown whenever the register exists. A single pump has no shared
                // AI4 line below, so its proof is listed here.
                if (pumpProofDO1 != null) {
                    if (pumpProofDO1.value > 0) {
                        pumpProofDO1Val = context.getString(R.string.generic_yes)
                    } else {
                        pumpProofDO1Val = context.getString(R.string.generic_no)
                    }
                }
                pumpText += String.format(
                    "- %s: %s",
                    context.getString(R.string.chl_vis_pump_proof),
                    pumpProofDO1Val
                )
            }

            // The VFD output is listed only when its register exists and pressure display is
            // enabled, and is formatted from the register itself.
            var vfdAO1Val = device.inputRegister("VfdAO1")
            if (vfdAO1Val != null && enablePressureCtrl) {
                pumpText += String.format(
                    "- %s: %s",
                    context.getString(R.string.chl_vis_pump_vfdao1),
                    getFormattedStringValue(vfdAO1Val)
                )
            }

            // Pump 2 is lead when LeadPumpIsDO1 is exactly 0. With a negative value, neither pump
            // gets the lead suffix, because pump 1 requires a value above 0.
            if (qtyPumps >= 2) {
                // see if this is the lead pump or not
                lead = ""
                leadPumpID = device.inputRegister("LeadPumpIsDO1")
                    ?.value as? SignedRegisterValue
                if (leadPumpID != null) {
                    if (leadPumpID.value == 0) {
                        lead = context.getString(R.string.chl_vis_pump_lead_suffix)
                    } else {
                        lead = ""
                    }
                }

                pumpText += String.format(
                    "%s%s:",
                    context.getString(R.string.chl_vis_pumpdo2),
                    lead
                )

                var pumpDo2Val = context.getString(R.string.generic_na)
                var pumpDO2 = device.inputRegister("PumpDO2Action")
                    ?.value as? SignedRegisterValue
                if (pumpDO2 != null) {
                    if (pumpDO2.value > 0) {
                        pumpDo2Val = context.getString(R.string.generic_on)
                    } else {
                        pumpDo2Val = context.getString(R.string.generic_off)
                    }
                }
                pumpText += String.format(
                    "- %s: %s",
                    context.getString(R.string.chl_vis_pump_call),
                    pumpDo2Val
                )

                if ((device.hardwareVersion >= 30) && (useSamePrfBothPumps == 0)) {
                    // V30+ boards with a separate proof for each pump
                    var pumpProofDO2Val = context.getString(R.string.generic_na)
                    var pumpProofDO2 =
                        device.inputRegister("PumpDO2Proof")?.value as? SignedRegisterValue
                    if (pumpProofDO2 != null) {
                        if ((pumpProofDO2.value > 0) && (useSamePrfBothPumps == 0)) {
                            pumpProofDO2Val = context.getString(R.string.generic_yes)
                        } else {
                            pumpProofDO2Val = context.getString(R.string.generic_no)
                        }
                    }
                    pumpText += String.format(
                        "- %s: %s",
                        context.getString(R.string.chl_vis_pump_proof),
                        pumpProofDO2Val
                    )
                }

                // Same rule as the first VFD line: the register must exist and pressure display
                // must be on.
                var vfdAO2Val = device.inputRegister("VfdAO2")
                if (vfdAO2Val != null && enablePressureCtrl) {
                    pumpText += String.format(
                        "- %s: %s",
                        context.getString(R.string.chl_vis_pump_vfdao2),
                        getFormattedStringValue(vfdAO2Val)
                    )
                }
            }

            // The && operators bind tighter than ||, so this reads as hardware below 30, or
            // hardware 30 and up with two or more pumps sharing one proof. For example, hardware
            // 25 with one pump shows this line with the plain proof label, and hardware 30 with
            // two shared-proof pumps shows it with the AI4 label.
            if ((device.hardwareVersion < 30)
                || (device.hardwareVersion >= 30) && (qtyPumps >= 2) && (useSamePrfBothPumps != 0)
            ) {
                // show AI4 proofs if needed
                var proofAI4string = R.string.chl_vis_pump_proof
                if (device.hardwareVersion >= 30 && (useSamePrfBothPumps != 0)) {
                    proofAI4string = R.string.chl_vis_pump_proofai4
                }
                var pumpProofAI4 = context.getString(R.string.generic_na)
                // Both cases read the PumpDO1Proof register; only the label chosen above differs.
                // The line has no "- " prefix, so it stands apart from the per-pump sections.
                var proofAI4 = device.inputRegister("PumpDO1Proof")
                    ?.value as? SignedRegisterValue
                if (proofAI4 != null) {
                    if (proofAI4.value > 0) {
                        pumpProofAI4 = context.getString(R.string.generic_yes)
                    } else {
                        pumpProofAI4 = context.getString(R.string.generic_no)
                    }
                }
                pumpText += String.format(
                    "%s: %s",
                    context.getString(proofAI4string),
                    pumpProofAI4
                )
            }
        }

        return pumpText.joinToString(separator = "\n")
    }

    /**
     * Builds the chiller summary as newline-joined lines. When connected and every register it
     * reads exists, one line is listed per configured stage with its on/off state and a lead
     * suffix. LeadChillID values 0, 1, 2 and 3 mark DO3, DO4, DO5 and AO3 as lead. When offline,
     * each header is followed by n/a; when connected but a register is missing, only the headers
     * appear.
     */
    private fun getChillerText(
        connected: Boolean,
        device: Device,
        qtyChillers: Int,
        qtyChillerStages: Int
    ): String {
        var chillerText: Array<String>
        // chillers
        if (qtyChillers >= 2) {
            chillerText = arrayOf(context.getString(R.string.chl_vis_chiller1) + ":")

        } else {
            chillerText = arrayOf(context.getString(R.string.chl_vis_chiller) + ":")
        }

        // All five registers are fetched before any are used, because the stage lines below only
        // run when every one of them exists.
        if (connected) {
            val chillDO3 = device.inputRegister("ChillDO3Action")
                ?.value as? SignedRegisterValue
            val chillDO4 = device.inputRegister("ChillDO4Action")
                ?.value as? SignedRegisterValue
            val chillDO5 = device.inputRegister("ChillDO5Action")
                ?.value as? SignedRegisterValue
            val chillAO3 = device.inputRegister("ChillAO3Action")
                ?.value as? SignedRegisterValue
            val leadChillID = device.inputRegister("LeadChillID")
                ?.value as? SignedRegisterValue

            if (chillDO3 != null && chillDO4 != null
                && chillDO5 != null && chillAO3 != null && leadChillID != null
            ) {
                // A single-stage chiller gets one call line, and the lead suffix appears only when
                // there are two or more chillers to choose between.
                if (qtyChillerStages == 1) {
                    chillerText += String.format(
                        "- %s: %s%s",
                        context.getString(R.string.chl_vis_chiller_calldo3),
                        if (chillDO3.value > 0)
                            context.getString(R.string.generic_on)
                        else
                            context.getString(R.string.generic_off),
                        if (leadChillID.value == 0 && qtyChillers >= 2) {
                            context.getString(R.string.chl_vis_chiller_lead_suffix)
                        } else {
                            ""
                        }
                    )
                }

                // With two or more stages, DO3 and DO4 are listed as stages 1 and 2, with leads at
                // LeadChillID 0 and 1.
                if (qtyChillerStages >= 2) {
                    chillerText += String.format(
                        "- %s: %s%s",
                        context.getString(R.string.chl_vis_chiller_stage1do3),
                        if (chillDO3.value > 0)
                            context.getString(R.string.generic_on)
                        else
                            context.getString(R.string.generic_off),
                        if (leadChillID.value == 0) {
                            context.getString(R.string.chl_vis_chiller_lead_suffix)
                        } else {
                            ""
                        }
                    )

                    chillerText += String.format(
                        "- %s: %s%s",
                        context.getString(R.string.chl_vis_chiller_stage2do4),
                        if (chillDO4.value > 0) context.getString(R.string.generic_on) else context.getString(
                            R.string.generic_off
                        ),
                        if (leadChillID.value == 1) {
                            context.getString(R.string.chl_vis_chiller_lead_suffix)
                        } else {
                            ""
                        }
                    )
                }

                // The on/off state always comes from ChillDO5Action; the hardware version only
                // changes the label used.
                if (qtyChillerStages >= 3) {
                    val airStage3String: Int
                    if (device.hardwareVersion >= 30) {
                        airStage3String = R.string.chl_vis_chiller_stage3do5
                    }  // V30+ boards DO5 for stage 3
                    else {
                        airStage3String = R.string.chl_vis_chiller_stage3ao
                    }   // earlier ones AO

                    chillerText += String.format(
                        "- %s: %s%s",
                        context.getString(airStage3String),
                        if (chillDO5.value > 0) context.getString(R.string.generic_on) else context.getString(
                            R.string.generic_off
                        ),
                        if (leadChillID.value == 2) {
                            context.getString(R.string.chl_vis_chiller_lead_suffix)
                        } else {
                            ""
                        }
                    )
                }

                // The fourth stage reads ChillAO3Action and is lead when LeadChillID is 3.
                if (qtyChillerStages >= 4) {
                    chillerText += String.format(
                        "- %s: %s%s",
                        context.getString(R.string.chl_vis_chiller_stage4ao3),
                        if (chillAO3.value > 0) context.getString(R.string.generic_on) else context.getString(
                            R.string.generic_off
                        ),
                        if (leadChillID.value == 3) {
                            context.getString(R.string.chl_vis_chiller_lead_suffix)
                        } else {
                            ""
                        }
                    )
                }
            }
        } else {
            // When offline, a single n/a line replaces all the stage lines for the first chiller.
            chillerText += context.getString(R.string.generic_na)
        }

        // The second chiller section is added only when two or more chillers are configured.
        if (qtyChillers >= 2) {
            chillerText += context.getString(R.string.chl_vis_chiller2) + ":"

            if (connected) {
                // chiller 2 uses DO4 when single stage, DO5 and AO3 when dual stage
                var chillDO4 = device.inputRegister("ChillDO4Action")
                    ?.value as? SignedRegisterValue
                var chillDO5 = device.inputRegister("ChillDO5Action")
                    ?.value as? SignedRegisterValue
                var chillAO3 = device.inputRegister("ChillAO3Action")
                    ?.value as? SignedRegisterValue
                var leadChillID = device.inputRegister("LeadChillID")
                    ?.value as? SignedRegisterValue

                // This section does not need ChillDO3Action, so it can show even when the first
                // chiller's stage lines were skipped for a missing DO3 register.
                if (chillDO4 != null && chillDO5 != null && chillAO3 != null && leadChillID != null) {
                    // Two or more stages list DO5 and AO3 (leads 2 and 3); any other count,
                    // including 0, lists DO4 with lead 1.
                    if (qtyChillerStages >= 2) {
                        // 2 Chiller Dual Stage uses DO5 for stage 1 and AO3 for stage 2
                        chillerText += String.format(
                            "- %s: %s%s",
                            context.getString(R.string.chl_vis_chiller_stage1do5),
                            if (chillDO5.value > 0) context.getString(R.string.generic_on) else context.getString(
                                R.string.generic_off
                            ),
                            if (leadChillID.value == 2) {
                                context.getString(R.string.chl_vis_chiller_lead_suffix)
                            } else {
                                ""
                            }
                        )

                        chillerText += String.format(
                            "- %s: %s%s",
                            context.getString(R.string.chl_vis_chiller_stage2ao3),
                            if (chillAO3.value > 0) context.getString(R.string.generic_on) else context.getString(
                                R.string.generic_off
                            ),
                            if (leadChillID.value == 3) {
                                context.getString(R.string.chl_vis_chiller_lead_suffix)
                            } else {
                                ""
                            }
                        )
                    } else {
                        // regular not dual stage so just use DO4
                        chillerText += String.format(
                            "- %s: %s%s",
                            context.getString(R.string.chl_vis_chiller_calldo4),
                            if (chillDO4.value > 0) context.getString(R.string.generic_on) else context.getString(
                                R.string.generic_off
                            ),
                            if (leadChillID.value == 1) {
                                context.getString(R.string.chl_vis_chiller_lead_suffix)
                            } else {
                                ""
                            }
                        )
                    }
                }
            } else {
                // When offline, an n/a line follows the second chiller's header in the same way as
                // the first.
                chillerText += context.getString(R.string.generic_na)
            }
        }

        return chillerText.joinToString(separator = "\n")
    }

    /**
     * Reports a pump as running only when both its action register and its proof register exist
     * and both are non-zero. Pump 2 is checked against PumpDO2Proof only on hardware version 30
     * and up with separate proofs; otherwise both pumps share PumpDO1Proof. For example, on
     * hardware 25 with PumpDO2Action = 1 and PumpDO1Proof = 1, pump 2 reads as running.
     */
    private fun isPumpOn(
        device: Device,
        pumpNum: Int,
        qtyPumps: Int,
        useSamePrfBothPumps: Int
    ): Boolean {
        var chillerPumpDO = ""
        var proofAI = "PumpDO1Proof"

        when (pumpNum) {
            1 -> chillerPumpDO = "PumpDO1Action"
            2 -> {
                chillerPumpDO = "PumpDO2Action"
                if ((device.hardwareVersion >= 30) && (useSamePrfBothPumps == 0)) {
                    proofAI = "PumpDO2Proof"
                }
            }
            else -> proofAI = ""
        }

        val pumpActionReg = device.inputRegister(chillerPumpDO)?.value as? SignedRegisterValue
        // A missing action or proof register means the pump is treated as off, which also stops
        // the arrows and the pump animation.
        if (pumpActionReg != null) {
            val proofActionReg = device.inputRegister(proofAI)?.value as? SignedRegisterValue
            if (proofActionReg != null) {
                return pumpActionReg.value != 0 && proofActionReg.value != 0
            }
        }
        return false
    }

    /**
     * Swaps a pump image between its animated and static drawables only when the state changes.
     * The current drawable being an AnimationDrawable marks the animated state, so repeated
     * refreshes leave a running animation alone instead of restarting it.
     */
    private fun animatePumpIfNeeded(
        device: Device,
        imageView: ImageView,
        pumpNum: Int,
        qtyPumps: Int,
        useSamePrfBothPumps: Int
    ) {
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        val pumpOn = isPumpOn(device, pumpNum, qtyPumps, useSamePrfBothPumps)

        val drawable = imageView.drawable
        val isAnimated = drawable is AnimationDrawable

        // The frame animation has to be started explicitly after the animated drawable is set.
        if (connected && pumpOn && !isAnimated) {
            imageView.setImageResource(R.drawable.chillerpump_animation)
            (imageView.drawable as? AnimationDrawable)?.start()
        } else if ((!connected || !pumpOn) && isAnimated) {
            // Setting the static image replaces the animated drawable, which stops the animation
            // from showing.
            imageView.setImageResource(R.drawable.chillerpump1)
        }
    }

}
