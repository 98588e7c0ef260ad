/*
 * Draws a boiler plant diagram for one device by turning its input registers and accessor
 * configuration into image states, label texts and visibilities on an inflated layout binding.
 * Each refresh first derives a boiler count, a number of stages per boiler and a pump mode, and
 * stores them in fields. The pump mode is 0 for one pump, 1 for two pumps in a parallel split, and
 * 2 for two pumps where the lag pump follows, drawn with the before-valve and after-valve views.
 * Every later step branches on these values, while private helpers read named registers and format
 * on/off, lead-stage and proof text with resource strings. The binding must exist before any
 * refresh, and pump and wind animations start or stop on each refresh depending on whether the
 * connector is offline and the pumps run.
 */
package com.tellebex.focus.devices.blr

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.BlrBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.Connector
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue

/**
 * Keeps no device reference between refreshes, only the binding, the cached configuration fields
 * and the two wind animations, so every displayed value comes from the latest refreshData call.
 */
class BLRDeviceVisualiserView(
    context: Context,
    attrs: AttributeSet
) : DeviceVisualiserView(context, attrs) {
    companion object {
        /**
         * Layout whose child views BlrBinding exposes; every binding field used in refreshData
         * must exist in it.
         */
        const val LAYOUT_ID = R.layout.blr
    }

    /**
     * Assigned in onFinishInflate; because it is lateinit, a refresh that runs before inflation
     * finishes throws on first access.
     */
    private lateinit var binding: BlrBinding

    /**
     * Fixed design size given to the base class instead of a measured one.
     */
    override val layoutWidth: Int
        get() = 564

    override val layoutHeight: Int
        get() = 556

    // Cache config info
    private var cfgPumpCount: Int = 0
    /**
     * Is 1 for modulating setups and the accessor's stage count otherwise; the single-boiler
     * branch loops over this many stages, and the two-boiler branch pairs stages only when it is
     * 2.
     */
    private var cfgStagesPerBoiler: Int = 0
    /**
     * Number of boiler images laid out, handled for 1 to 4; on software 720 or later a modulating
     * backup adds one, so 2 boilers plus a backup gives 3.
     */
    private var cfgBoilersCount: Int = 0
    /**
     * Can only be true for modulating setups; in the two-boiler modulating layout it moves the
     * right image to output 4 and drops that image's value line.
     */
    private var cfgUseBackupModBoiler: Boolean = false
    /**
     * True when the accessor's lag pump mode is 1; with dual pumps this selects pump mode 2.
     */
    private var cfgLagPumpFollows: Boolean = false
    private var cfgUseLeadStage: Boolean = false

    // Animations
    private val wind_left = TranslateAnimation(0.0f, -30.0f, 0.0f, 0.0f).apply {
        // Shifts 30 pixels left over 800 ms and repeats forever; windtop and windtop2 share this
        // one instance, and the refresh conditions never start both in the same call.
        duration = 800
        repeatCount = Animation.INFINITE
    }
    /**
     * Mirror of wind_left that moves right; used by the two bottom wind views.
     */
    private val wind_right = TranslateAnimation(0.0f, 30.0f, 0.0f, 0.0f).apply {
        duration = 800
        repeatCount = Animation.INFINITE
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Binds the layout children to this view, and must happen before refreshData touches
        // binding.
        binding = BlrBinding.bind(this)

        // Hide all wind animation views initially
        binding.windtop.visibility = INVISIBLE
        binding.windtop2.visibility = INVISIBLE
        binding.windbottom.visibility = INVISIBLE
        binding.windbottom2.visibility = INVISIBLE
    }

    /**
     * Rewrites the diagram from the device's current registers and should be called on each data
     * update. Views that the selected branches do not touch keep whatever an earlier refresh set,
     * but the visibility rules further down hide most of them.
     */
    override fun refreshData(
        device: Device,
        associatedDevices: Array<Device>,
        delegate: DeviceVisualiserViewDelegate?
    ) {
        // The base class runs first, even for a device that the cast below then rejects.
        super.refreshData(device, associatedDevices, delegate)

        // Any connector state other than OFFLINE counts as connected; the value gates the wind
        // animations near the end.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE

        // Make sure this is a BLR device
        val accessor = DeviceAccessor.fromDevice(device) as? BLRDeviceAccessor ?: return

        // Cache config
        val boilerCount: Int
        // Example: modulating, software 730, 2 boilers with backup gives cfgBoilersCount 3, 1
        // stage and boilerCount 1. Non-modulating with 2 boilers of 2 stages gives cfgBoilersCount
        // 2, 2 stages and boilerCount 4.
        if (accessor.useModulatingBoiler) {
            // Software older than 720 shows a single modulating boiler, whatever count or backup
            // is configured.
            if (device.softwareVersion < 720) {
                cfgBoilersCount = 1
            } else {
                cfgBoilersCount = accessor.numberOfBoilers
                if (accessor.useBackupModulatingBoiler)
                    cfgBoilersCount += 1
            }
            cfgStagesPerBoiler = 1
            boilerCount = 1
        } else {
            cfgBoilersCount = accessor.numberOfBoilers
            cfgStagesPerBoiler = accessor.numberOfBoilerStages
            boilerCount = cfgBoilersCount * cfgStagesPerBoiler
        }
        // Dual pumps give 2 and anything else gives 1; pumpMode below is derived from this value
        // and cfgLagPumpFollows.
        cfgPumpCount = if (accessor.useDualPumps) 2 else 1
        cfgLagPumpFollows = (accessor.lagPumpMode == 1)
        cfgUseLeadStage = (boilerCount > 1 && accessor.boilerLeadLagSequence > 0)
        // Forced false when boilers are not modulating, whatever the accessor's backup setting
        // says.
        cfgUseBackupModBoiler = if (!accessor.useModulatingBoiler) false else accessor.useBackupModulatingBoiler

        // Each boiler count fills its own set of image slots. A count outside 1 to 4 matches no
        // branch, so the boiler labels and images keep their previous content.
        if (cfgBoilersCount == 4) {
            // With four boilers each slot shows one stage, stages 1 to 4 from left to right; this
            // branch does not distinguish modulating setups.
            binding.boiler1Label.text = createBoilerTxts(device, 1, 1)
            binding.boiler1.setImageResource(if (isBoilerOn(device, 1)) R.drawable.boileron else R.drawable.boileroff)
            binding.boimidleftLabel.text = createBoilerTxts(device, 2, 2)
            binding.boimidleft.setImageResource(if (isBoilerOn(device, 2)) R.drawable.boileron else R.drawable.boileroff)
            binding.boimidrightLabel.text = createBoilerTxts(device, 3, 3)
            binding.boimidright.setImageResource(if (isBoilerOn(device, 3)) R.drawable.boileron else R.drawable.boileroff)
            binding.boirightLabel.text = createBoilerTxts(device, 4, 4)
            binding.boiright.setImageResource(if (isBoilerOn(device, 4)) R.drawable.boileron else R.drawable.boileroff)
        } else if (cfgBoilersCount == 3) {
            // Three modulating boilers are two modulating outputs plus a backup. The left image
            // shows output 1 with its valve position, the centre shows output 2 with its value,
            // and the right shows output 4 with no value line.
            if (accessor.useModulatingBoiler && device.softwareVersion >= 720) {
                val modLow = 1
                val modHigh = 2
                val backup = 4

                var left = ""
                val s1 = createModBoilerTxts(device, modLow)
                if (s1.isNotEmpty()) {
                    left += s1
                }
                // The value line is appended only when the register exists; otherwise the label
                // holds just the output state.
                device.inputRegister("ModulatingBoiler${modLow}ValueValvePos")?.let {
                    left += "\n" + String.format(
                        MainApplication.instance!!.getString(R.string.blr_vis_ao2),
                        getFormattedStringValue(it)
                    )
                }
                binding.boiler1Label.text = left
                binding.boiler1.setImageResource(if (isBoilerOn(device, modLow)) R.drawable.boileron else R.drawable.boileroff)

                var center = ""
                val s2 = createModBoilerTxts(device, modHigh)
                if (s2.isNotEmpty()) {
                    center += s2
                }
                device.inputRegister("ModulatingBoiler${modHigh}Value")?.let {
                    center += "\n" + String.format(
                        MainApplication.instance!!.getString(R.string.blr_vis_ao3),
                        getFormattedStringValue(it)
                    )
                }
                binding.boicenterLabel.text = center
                binding.boicenter.setImageResource(if (isBoilerOn(device, modHigh)) R.drawable.boileron else R.drawable.boileroff)

                var right = ""
                val s3 = createModBoilerTxts(device, backup, true)
                if (s3.isNotEmpty()) {
                    right += s3
                }
                binding.boirightLabel.text = right
                binding.boiright.setImageResource(if (isBoilerOn(device, backup)) R.drawable.boileron else R.drawable.boileroff)
            } else {
                // Staged setups with three boilers show stages 1, 2 and 3, one per image, whatever
                // cfgStagesPerBoiler is.
                binding.boiler1Label.text = createBoilerTxts(device, 1, 1)
                binding.boiler1.setImageResource(if (isBoilerOn(device, 1)) R.drawable.boileron else R.drawable.boileroff)
                binding.boicenterLabel.text = createBoilerTxts(device, 2, 2)
                binding.boicenter.setImageResource(if (isBoilerOn(device, 2)) R.drawable.boileron else R.drawable.boileroff)
                binding.boirightLabel.text = createBoilerTxts(device, 3, 3)
                binding.boiright.setImageResource(if (isBoilerOn(device, 3)) R.drawable.boileron else R.drawable.boileroff)
            }
        } else if (cfgBoilersCount == 2) {
            // For two modulating boilers, hardware below 31 drives the left image from output 3
            // instead of 1. With a backup, the right image follows output 4 instead of 2.
            if (accessor.useModulatingBoiler && device.softwareVersion >= 720) {
                var left = ""
                val modLow = if (device.hardwareVersion < 31) 3 else 1
                val modHigh = if (cfgUseBackupModBoiler) 4 else 2

                val s1 = createModBoilerTxts(device, modLow)
                if (s1.isNotEmpty()) {
                    left += s1
                }
                // Both hardware cases read the same valve position register; only the label
                // resource differs.
                device.inputRegister("ModulatingBoiler1ValueValvePos")?.let {
                    if (device.hardwareVersion < 31)
                        left += "\n" + String.format(
                            MainApplication.instance!!.getString(R.string.blr_vis_ao),
                            getFormattedStringValue(it)
                        )
                    else
                        left += "\n" + String.format(
                            MainApplication.instance!!.getString(R.string.blr_vis_ao2),
                            getFormattedStringValue(it)
                        )
                }
                binding.boiler1Label.text = left
                binding.boiler1.setImageResource(if (isBoilerOn(device, modLow)) R.drawable.boileron else R.drawable.boileroff)

                var right = ""
                val s2 = createModBoilerTxts(device, modHigh, cfgUseBackupModBoiler)
                if (s2.isNotEmpty()) {
                    right += s2
                }
                // The modulating value is appended only when the right boiler is not the backup; a
                // backup shows just its on/off state.
                device.inputRegister("ModulatingBoiler2Value")?.let {
                    if (!cfgUseBackupModBoiler) // Only shown if not the backup boiler
                        right += "\n" + String.format(
                            MainApplication.instance!!.getString(R.string.blr_vis_ao3),
                            getFormattedStringValue(it)
                        )
                }
                binding.boirightLabel.text = right
                binding.boiright.setImageResource(if (isBoilerOn(device, modHigh)) R.drawable.boileron else R.drawable.boileroff)
            } else {
                // With two stages per boiler, the left image groups stages 1–2 and the right
                // groups 3–4, and each image is on if either of its stages is on. Any other stage
                // count shows one stage per image.
                if (cfgStagesPerBoiler == 2) {
                    binding.boiler1Label.text = createBoilerTxts(device, 1, 2)
                    binding.boiler1.setImageResource(if (isBoilerOn(device, 1) || isBoilerOn(device, 2)) R.drawable.boileron else R.drawable.boileroff)
                    binding.boirightLabel.text = createBoilerTxts(device, 3, 4)
                    binding.boiright.setImageResource(if (isBoilerOn(device, 3) || isBoilerOn(device, 4)) R.drawable.boileron else R.drawable.boileroff)
                } else {
                    binding.boiler1Label.text = createBoilerTxts(device, 1, 1)
                    binding.boiler1.setImageResource(if (isBoilerOn(device, 1)) R.drawable.boileron else R.drawable.boileroff)
                    binding.boirightLabel.text = createBoilerTxts(device, 2, 2)
                    binding.boiright.setImageResource(if (isBoilerOn(device, 2)) R.drawable.boileron else R.drawable.boileroff)
                }
            }
        } else if (cfgBoilersCount == 1) {
            // Single boiler
            var left = MainApplication.instance!!.getString(R.string.generic_na)
            binding.boiler1Label.text = createBoilerTxts(device, 1, cfgStagesPerBoiler)

            // Stays false unless a register read below finds a nonzero signed value.
            var boilerOn = false
            // A single-stage boiler shows an action text. A missing or non-signed register leaves
            // the label as n/a and the image off.
            if (cfgStagesPerBoiler == 1) {
                val onString = MainApplication.instance!!.getString(R.string.generic_on)
                val offString = MainApplication.instance!!.getString(R.string.generic_off)

                // A modulating boiler counts as on when its valve position is nonzero. The backup
                // line from ModulatingBoiler2Value is added only after the valve position has been
                // read as a signed value.
                if (accessor.useModulatingBoiler) {
                    device.inputRegister("ModulatingBoiler1ValueValvePos")?.value?.let {
                        if (it is SignedRegisterValue) {
                            boilerOn = it.value != 0
                            left = String.format(
                                MainApplication.instance!!
                                    .getString(R.string.blr_vis_actionao2),
                                if (it.value == 0) offString else onString
                            )

                            device.inputRegister("ModulatingBoiler2Value")?.value?.let { backup ->
                                if (backup is SignedRegisterValue) {
                                    left +=
                                        "\n" + String.format(
                                            MainApplication.instance!!
                                                .getString(R.string.blr_vis_backupao3),
                                            if (backup.value == 0) offString else onString
                                        )
                                }
                            }
                        }
                    }
                } else {
                    // A staged single boiler reads output 1's action register directly.
                    device.inputRegister("BoilerDO1Action")?.value?.let {
                        if (it is SignedRegisterValue) {
                            left = String.format(
                                MainApplication.instance!!
                                    .getString(R.string.blr_vis_actiondo1),
                                if (it.value == 0) offString else onString
                            )
                            boilerOn = it.value != 0
                        }
                    }
                }
            } else {
                // A multi-stage single boiler gets one line per stage, and the image is on if any
                // stage is on. A stage count of 0 also lands here, giving an empty label and the
                // image off.
                left = createBoilerTxts(device, 1, cfgStagesPerBoiler)
                for (s in 1 until cfgStagesPerBoiler + 1) {
                    boilerOn = boilerOn || isBoilerOn(device, s)
                }
            }
            binding.boiler1Label.text = left
            binding.boiler1.setImageResource(if (boilerOn) R.drawable.boileron else R.drawable.boileroff)
        }

        // True only when LeadPumpID holds the signed value 1; it decides which split pump is
        // labelled lead and which lag. A missing or non-signed value counts as false.
        val leadPumpLEC =
            (device.inputRegister("LeadPumpID")?.value as? SignedRegisterValue)?.value == 1
        // Hardware version 31 and later selects the DO5/AO1 pump resources and proof inputs; older
        // hardware uses the DO1/DO2 resources.
        val hasPumpProofs = device.hardwareVersion >= 31
        // Examples: one pump gives 0, two pumps with lag mode 0 give 1, and two pumps with lag
        // mode 1 give 2. Most visibility rules below switch on this value.
        val pumpMode = if (cfgPumpCount != 1) (if (!cfgLagPumpFollows) 1 else 2) else 0

        // Split setups linked to HW type and dual/lag pump
        if (cfgPumpCount == 2) {
            // The first pump's text receives pumpMode (2 here), so createPumpTxts keeps its proof
            // input on older hardware; the second pump gets no mode.
            if (cfgLagPumpFollows) {
                // Before/after
                binding.pump1beforevalveLabel.text = MainApplication.instance!!
                    .getString(if (hasPumpProofs) R.string.blr_vis_primarypumpdo5 else R.string.blr_vis_primarypumpdo1) +
                        "\n" +
                        createPumpTxts(device, 1, pumpMode)
                // Only the pump images of the layout being drawn are animated; the hidden ones
                // keep whatever drawable they last had.
                animatePumpIfNeeded(device, binding.pump1beforevalve, 1)

                binding.pump2aftervalveLabel.text = MainApplication.instance!!
                    .getString(if (hasPumpProofs) R.string.blr_vis_secondarypumpao1 else R.string.blr_vis_secondarypumpdo2) +
                        "\n" +
                        createPumpTxts(device, 2)
                animatePumpIfNeeded(device, binding.pump2aftervalve, 2)
            } else {
                // Parallel split, lead/lag follows the lead pump ID
                binding.pump1splitLabel.text = MainApplication.instance!!
                    .getString(
                        if (hasPumpProofs) {
                            if (cfgPumpCount == 2) {
                                // LeadPumpID 1 labels the first pump lead and the second lag; any
                                // other or missing value swaps the two labels.
                                if (leadPumpLEC) R.string.blr_vis_leadpumpdo5 else R.string.blr_vis_lagpumpdo5
                            } else {
                                R.string.blr_vis_pumpdo5
                            }
                        } else {
                            if (cfgPumpCount == 2) {
                                if (leadPumpLEC) R.string.blr_vis_leadpumpdo1 else R.string.blr_vis_lagpumpdo1
                            } else {
                                R.string.blr_vis_pumpdo1
                            }
                        }
                    ) + "\n" + createPumpTxts(device, 1)
                // Both split texts are built without a split mode, so on hardware below 31 neither
                // pump keeps its proof register name.
                binding.pump2splitLabel.text = MainApplication.instance!!
                    .getString(
                        if (hasPumpProofs) {
                            if (cfgPumpCount == 2) {
                                if (leadPumpLEC) R.string.blr_vis_lagpumpao1 else R.string.blr_vis_leadpumpao1
                            } else {
                                R.string.blr_vis_pumpao1
                            }
                        } else {
                            if (cfgPumpCount == 2) {
                                if (leadPumpLEC) R.string.blr_vis_lagpumpdo2 else R.string.blr_vis_leadpumpdo2
                            } else {
                                R.string.blr_vis_pumpdo2
                            }
                        }
                    ) + "\n" + createPumpTxts(device, 2)
                animatePumpIfNeeded(device, binding.pump1split, 1)
                animatePumpIfNeeded(device, binding.pump2split, 2)
            }
        } else { // Single pump
            // A single pump passes pumpMode 0, which keeps pump 1's proof input on any hardware
            // version.
            binding.pump1notsplitLabel.text = MainApplication.instance!!
                .getString(if (hasPumpProofs) R.string.blr_vis_pumpdo5 else R.string.blr_vis_pumpdo1) +
                    "\n" +
                    createPumpTxts(device, 1, pumpMode)
            animatePumpIfNeeded(device, binding.pump1notsplit, 1)
        }

        // Visibility control
        binding.pumpproofLabel.visibility =
            if (hasPumpProofs && accessor.useSameProofBothPumps == 0) INVISIBLE else VISIBLE

        // The shared proof label shows ProofPumpDO5 as Yes or No, and n/a when the register is
        // missing or not signed.
        var after = MainApplication.instance!!.getString(R.string.generic_na)
        val yesString = MainApplication.instance!!.getString(R.string.generic_yes)
        val noString = MainApplication.instance!!.getString(R.string.generic_no)
        device.inputRegister("ProofPumpDO5")?.value?.let {
            if (it is SignedRegisterValue) {
                after = if (it.value != 0) yesString else noString
            }
        }
        binding.pumpproofLabel.text = MainApplication.instance!!.getString(R.string.blr_vis_proof) + after

        // Slot visibility by boiler count: 1 shows only the left image, 2 adds the right, 3 adds
        // the centre and its pipe tap, and 4 uses left, mid-left, mid-right and right with two
        // taps.
        binding.boimidleft.visibility = if (cfgBoilersCount != 4) INVISIBLE else VISIBLE
        binding.boimidleftLabel.visibility = if (cfgBoilersCount != 4) INVISIBLE else VISIBLE
        binding.boicenter.visibility = if (cfgBoilersCount != 3) INVISIBLE else VISIBLE
        binding.boicenterLabel.visibility = if (cfgBoilersCount != 3) INVISIBLE else VISIBLE
        binding.boimidright.visibility = if (cfgBoilersCount != 4) INVISIBLE else VISIBLE
        binding.boimidrightLabel.visibility = if (cfgBoilersCount != 4) INVISIBLE else VISIBLE
        binding.boiright.visibility = if (cfgBoilersCount == 1) INVISIBLE else VISIBLE
        binding.boirightLabel.visibility = if (cfgBoilersCount == 1) INVISIBLE else VISIBLE
        binding.pipesext.visibility = if (cfgBoilersCount == 1) INVISIBLE else VISIBLE
        binding.pipetap1.visibility = if (cfgBoilersCount != 4) INVISIBLE else VISIBLE
        binding.pipetap2.visibility = if (cfgBoilersCount != 4) INVISIBLE else VISIBLE
        binding.pipetapcenter.visibility = if (cfgBoilersCount != 3) INVISIBLE else VISIBLE

        // Reads the visibility set earlier in this method, so that assignment must stay before
        // this one. The proof label then appears only in pump mode 1, and only when the hardware
        // lacks proofs or useSameProofBothPumps is nonzero.
        binding.pumpproofLabel.visibility = if (binding.pumpproofLabel.visibility == INVISIBLE || pumpMode != 1) INVISIBLE else VISIBLE
        // Pump mode 2 uses the split main pipe and modes 0 and 1 the plain one; only mode 0 adds
        // the extra pipes and only mode 1 the splitter.
        binding.pipesmainnotsplit.visibility = if (pumpMode == 2) INVISIBLE else VISIBLE
        binding.pipesmainsplit.visibility = if (pumpMode == 2) VISIBLE else INVISIBLE
        binding.pipesextra.visibility = if (pumpMode != 0) INVISIBLE else VISIBLE
        binding.splitter.visibility = if (pumpMode != 1) INVISIBLE else VISIBLE
        binding.pump1notsplit.visibility = if (pumpMode != 0) INVISIBLE else VISIBLE
        binding.pump1notsplitLabel.visibility = if (pumpMode != 0) INVISIBLE else VISIBLE
        binding.pump1split.visibility = if (pumpMode != 1) INVISIBLE else VISIBLE
        binding.pump1splitLabel.visibility = if (pumpMode != 1) INVISIBLE else VISIBLE
        binding.pump2split.visibility = if (pumpMode != 1) INVISIBLE else VISIBLE
        binding.pump2splitLabel.visibility = if (pumpMode != 1) INVISIBLE else VISIBLE
        binding.pump1beforevalve.visibility = if (pumpMode != 2) INVISIBLE else VISIBLE
        binding.pump1beforevalveLabel.visibility = if (pumpMode != 2) INVISIBLE else VISIBLE
        binding.pump2aftervalve.visibility = if (pumpMode != 2) INVISIBLE else VISIBLE
        binding.pump2aftervalveLabel.visibility = if (pumpMode != 2) INVISIBLE else VISIBLE

        // At most one valve group is shown: short valve 1 for mode 1, short valve 2 for mode 0,
        // the long valve for mode 2, and none when the valve is not in the sequence.
        binding.valveshort1.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 1) INVISIBLE else VISIBLE
        binding.valveshort1Label.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 1) INVISIBLE else VISIBLE
        binding.valveshort1aLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 1) INVISIBLE else VISIBLE
        binding.valveshort1bLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 1) INVISIBLE else VISIBLE
        binding.valveshort1abLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 1) INVISIBLE else VISIBLE
        binding.valveshort2.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 0) INVISIBLE else VISIBLE
        binding.valveshort2Label.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 0) INVISIBLE else VISIBLE
        binding.valveshort2aLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 0) INVISIBLE else VISIBLE
        binding.valveshort2bLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 0) INVISIBLE else VISIBLE
        binding.valveshort2abLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 0) INVISIBLE else VISIBLE
        binding.valvelong.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 2) INVISIBLE else VISIBLE
        binding.valvelongLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 2) INVISIBLE else VISIBLE
        binding.valvelongaLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 2) INVISIBLE else VISIBLE
        binding.valvelongbLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 2) INVISIBLE else VISIBLE
        binding.valvelongabLabel.visibility = if (!accessor.valveIncludedInSequence || pumpMode != 2) INVISIBLE else VISIBLE
        // The valve position text goes to whichever valve label matches the pump mode, even when
        // that valve is hidden.
        device.inputRegister("ModulatingBoiler1ValueValvePos")?.let { it ->
            val s = getFormattedStringValue(it) + "\n(A->AB)"
            when (pumpMode) {
                0 -> binding.valveshort2Label.text = s
                1 -> binding.valveshort1Label.text = s
                2 -> binding.valvelongLabel.text = s
            }
        }

        // The return sensor moves to its second position in pump mode 2.
        binding.retsensor.visibility = if (!accessor.useReturnSensor || pumpMode == 2) INVISIBLE else VISIBLE
        binding.retsensorLabel.visibility = if (!accessor.useReturnSensor || pumpMode == 2) INVISIBLE else VISIBLE
        binding.retsensor2.visibility = if (!accessor.useReturnSensor || pumpMode != 2) INVISIBLE else VISIBLE
        binding.retsensor2Label.visibility = if (!accessor.useReturnSensor || pumpMode != 2) INVISIBLE else VISIBLE

        // Both return labels get the same text, so whichever one is visible is right. When the
        // sensor is unused the labels are left unchanged but hidden.
        if (accessor.useReturnSensor) {
            var ret = MainApplication.instance!!.getString(R.string.generic_na)
            device.inputRegister("ReturnWaterTemp")?.let {
                ret = getFormattedStringValue(it)
            }
            binding.retsensorLabel.text = ret
            binding.retsensor2Label.text = ret
        }

        // The supply sensor swaps position in pump mode 2 the same way, but unlike the return
        // sensor it is shown in every configuration.
        binding.supplysensor.visibility = if (pumpMode == 2) INVISIBLE else VISIBLE
        binding.supplysensorLabel.visibility = if (pumpMode == 2) INVISIBLE else VISIBLE
        binding.supplysensor2.visibility = if (pumpMode == 2) VISIBLE else INVISIBLE
        binding.supplysensor2Label.visibility = if (pumpMode == 2) VISIBLE else INVISIBLE

        var supply = MainApplication.instance!!.getString(R.string.generic_na)
        device.inputRegister("SupplyWaterTemp")?.let {
            supply = getFormattedStringValue(it)
        }
        binding.supplysensorLabel.text = supply
        binding.supplysensor2Label.text = supply

        // Outside air temperature is always written, as n/a when the register is missing.
        var oat = MainApplication.instance!!.getString(R.string.generic_na)
        device.inputRegister("OutsideAirTemp")?.let {
            oat = getFormattedStringValue(it)
        }
        binding.oatempsensorLabel.text = oat

        // Show wind
        if (connected) {
            // A pump counts as running only when its action and proof registers are both nonzero;
            // either pump running enables the wind.
            val pumpOn = isPumpOn(device, 1) || isPumpOn(device, 2);
            // The plain top and bottom wind views serve modes 0 and 1, and the second top and
            // bottom views serve mode 2.
            if (pumpOn && pumpMode != 2) {
                binding.windtop.visibility = VISIBLE
                // Starting only when no animation is attached or it has not started keeps a
                // running loop from restarting on every refresh.
                binding.windtop.animation.let {
                    if (it == null || !it.hasStarted())
                        binding.windtop.startAnimation(wind_left)
                }
            } else {
                // The infinite animation is cancelled before the view is hidden.
                binding.windtop.animation?.cancel()
                binding.windtop.visibility = INVISIBLE
            }
            if (pumpOn && pumpMode == 2) {
                binding.windtop2.visibility = VISIBLE
                binding.windtop2.animation.let {
                    if (it == null || !it.hasStarted())
                        binding.windtop2.startAnimation(wind_left)
                }
            } else {
                binding.windtop2.animation?.cancel()
                binding.windtop2.visibility = INVISIBLE
            }
            if (pumpOn && pumpMode != 2) {
                binding.windbottom.visibility = VISIBLE
                binding.windbottom.animation.let {
                    if (it == null || !it.hasStarted())
                        binding.windbottom.startAnimation(wind_right)
                }
            } else {
                binding.windbottom.animation?.cancel()
                binding.windbottom.visibility = INVISIBLE
            }
            // This reduces to pump mode 2 with pump 2 itself running, so the second bottom wind
            // needs the following pump, while the second top wind needs either pump.
            if (pumpOn && pumpMode == 2 && (pumpMode != 2 || isPumpOn(device, 2))) {
                binding.windbottom2.visibility = VISIBLE
                binding.windbottom2.animation.let {
                    if (it == null || !it.hasStarted())
                        binding.windbottom2.startAnimation(wind_right)
                }
            } else {
                binding.windbottom2.animation?.cancel()
                binding.windbottom2.visibility = INVISIBLE
            }
        } else { // No wind when disconnected
            // Offline hides and cancels all four wind views whatever the pump registers say.
            binding.windtop.animation?.cancel()
            binding.windtop.visibility = INVISIBLE
            binding.windtop2.animation?.cancel()
            binding.windtop2.visibility = INVISIBLE
            binding.windbottom.animation?.cancel()
            binding.windbottom.visibility = INVISIBLE
            binding.windbottom2.animation?.cancel()
            binding.windbottom2.visibility = INVISIBLE
        }

        // Overridable items
        binding.boiler1.isHighlighted = (
                when (cfgBoilersCount) {
                    // An image is highlighted only if its slot is used for the current boiler
                    // count, a delegate exists, and that delegate reports the slot's override key
                    // as enabled; the left image always maps to Boiler1.
                    1, 2, 3, 4 -> true
                    else -> false
                } &&
                delegate != null && delegate.overrideEnabled(
                when (cfgBoilersCount) {
                    1 -> "Boiler1"
                    2 -> "Boiler1"
                    3 -> "Boiler1"
                    4 -> "Boiler1"
                    else -> ""
                }))
        binding.boimidleft.isHighlighted = (
                when (cfgBoilersCount) {
                    1, 2, 3 -> false
                    4 -> true
                    else -> false
                } &&
                delegate != null && delegate.overrideEnabled(
                when (cfgBoilersCount) {
                    1 -> ""
                    2 -> ""
                    3 -> ""
                    4 -> "Boiler2"
                    else -> ""
                }))
        // In the three-boiler layout the centre image carries Boiler2, whereas with four boilers
        // Boiler2 is the mid-left image.
        binding.boicenter.isHighlighted = (
                when (cfgBoilersCount) {
                    1, 2, 4 -> false
                    3 -> true
                    else -> false
                } &&
                delegate != null && delegate.overrideEnabled(
                when (cfgBoilersCount) {
                    1 -> ""
                    2 -> ""
                    3 -> "Boiler2"
                    4 -> ""
                    else -> ""
                }))
        binding.boimidright.isHighlighted = (
                when (cfgBoilersCount) {
                    1, 2, 3 -> false
                    4 -> true
                    else -> false
                } &&
                delegate != null && delegate.overrideEnabled(
                when (cfgBoilersCount) {
                    1 -> ""
                    2 -> ""
                    3 -> ""
                    4 -> "Boiler3"
                    else -> ""
                }))
        // The right image carries the last boiler's key: Boiler2, Boiler3 or Boiler4 for counts 2,
        // 3 and 4.
        binding.boiright.isHighlighted = (
                when (cfgBoilersCount) {
                    1 -> false
                    2, 3, 4 -> true
                    else -> false
                } &&
                delegate != null && delegate.overrideEnabled(
                when (cfgBoilersCount) {
                    1 -> ""
                    2 -> "Boiler2"
                    3 -> "Boiler3"
                    4 -> "Boiler4"
                    else -> ""
                }))

        // Pump override keys follow the same hardware split as the labels. All first-pump images
        // share one key and all second-pump images another, and without a delegate no pump is
        // highlighted.
        if (hasPumpProofs) {
            binding.pump1notsplit.isHighlighted = delegate != null && delegate.overrideEnabled("DO5Pump")
            binding.pump1split.isHighlighted = delegate != null && delegate.overrideEnabled("DO5Pump")
            binding.pump2split.isHighlighted = delegate != null && delegate.overrideEnabled("AO1Pump")
            binding.pump1beforevalve.isHighlighted = delegate != null && delegate.overrideEnabled("DO5Pump")
            binding.pump2aftervalve.isHighlighted = delegate != null && delegate.overrideEnabled("AO1Pump")
        } else {
            binding.pump1notsplit.isHighlighted = delegate != null && delegate.overrideEnabled("DO1Pump")
            binding.pump1split.isHighlighted = delegate != null && delegate.overrideEnabled("DO1Pump")
            binding.pump2split.isHighlighted = delegate != null && delegate.overrideEnabled("DO2Pump")
            binding.pump1beforevalve.isHighlighted = delegate != null && delegate.overrideEnabled("DO1Pump")
            binding.pump2aftervalve.isHighlighted = delegate != null && delegate.overrideEnabled("DO2Pump")
        }
    }

    // Create text for each stage on a boiler
    private fun createBoilerTxts(device: Device, stageStart: Int, stageEnd: Int): String {
        // The stage range is inclusive: 3 to 4 gives two lines joined by a newline, and a start
        // past the end gives an empty string.
        var out = ""
        for (s in stageStart until stageEnd + 1) {
            if (out.isNotEmpty())
                out += "\n"
            out += createStageText(device, s)
        }
        return out
    }

    /**
     * Formats one stage's on/off state, with an asterisk when it is the lead stage, into a
     * hardware-specific label resource; a stage with no resource gives n/a.
     */
    private fun createStageText(device: Device, stage: Int): String {
        // The register value is zero-based here, so LeadBoilerStageID 2 marks stage 3; a missing
        // or non-signed register gives -1, which matches no stage.
        val activeStage = (device.inputRegister("LeadBoilerStageID")?.value as?
                SignedRegisterValue)?.value?.plus(1) ?: -1

        var out = MainApplication.instance!!.getString(R.string.generic_na)
        val hasTop = device.hardwareVersion >= 31
        val onText = MainApplication.instance!!.getString(R.string.generic_on)
        val offText = MainApplication.instance!!.getString(R.string.generic_off)
        val stateText = (if (isBoilerOn(device, stage)) onText else offText) + (if (activeStage == stage) "*" else "")

        // Hardware 31 and later has resources for stages 1 to 4. Older hardware uses only the
        // s1do3 and s2do4 resources, so stages 3 and 4 show n/a there.
        if (hasTop) {
            when (stage) {
                1 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_s1do1), stateText)
                2 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_s2do2), stateText)
                3 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_s3do3), stateText)
                4 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_s4do4), stateText)
            }
        } else {
            when (stage) {
                1 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_s1do3), stateText)
                2 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_s2do4), stateText)
            }
        }
        return out
    }

    // Create text for a modulating boiler
    private fun createModBoilerTxts(device: Device, id: Int, isBackup: Boolean = false): String {
        // Uses the same lead marker as createStageText but compares it with the output id, so
        // LeadBoilerStageID 0 stars id 1.
        val activeStage = (device.inputRegister("LeadBoilerStageID")?.value as?
                SignedRegisterValue)?.value?.plus(1) ?: -1

        // Ids outside 1 to 4 return an empty string, which the callers test before appending.
        var out = ""
        val onText = MainApplication.instance!!.getString(R.string.generic_on)
        val offText = MainApplication.instance!!.getString(R.string.generic_off)
        val stateText = (if (isBoilerOn(device, id)) onText else offText) + (if (activeStage == id) "*" else "")

        when (id) {
            1 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_do1), stateText)
            2 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_do2), stateText)
            3 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_do3), stateText)
            4 -> out = String.format(MainApplication.instance!!.getString(R.string.blr_vis_do4), stateText)
        }
        return out
    }

    // For 1-4 boiler stages
    private fun isBoilerOn(device: Device, index: Int): Boolean {
        // Reads BoilerDO<index>Action, where any nonzero signed value means on. A missing
        // register, a non-signed value or an index outside 1 to 4 returns false.
        var on = false
        when (index) {
            1 -> device.inputRegister("BoilerDO1Action")?.value?.let {
                if (it is SignedRegisterValue) {
                    on = it.value != 0
                }
            }
            2 -> device.inputRegister("BoilerDO2Action")?.value?.let {
                if (it is SignedRegisterValue) {
                    on = it.value != 0
                }
            }
            3 -> device.inputRegister("BoilerDO3Action")?.value?.let {
                if (it is SignedRegisterValue) {
                    on = it.value != 0
                }
            }
            4 -> device.inputRegister("BoilerDO4Action")?.value?.let {
                if (it is SignedRegisterValue) {
                    on = it.value != 0
                }
            }
        }
        return on
    }

    /**
     * Builds a pump's state text, plus a proof line when a signed proof value is found. Pump 1
     * reads PumpDO5Action and ProofPumpDO5, pump 2 reads PumpAO1Action and ProofPumpAO1, and any
     * other number returns n/a at once.
     */
    private fun createPumpTxts(device: Device, number: Int, splitMode: Int? = null): String {
        var out = MainApplication.instance!!.getString(R.string.generic_na)
        var aiName = MainApplication.instance!!.getString(R.string.blr_vis_ai4)
        var outName = "PumpDO5Action"
        var inName =  "ProofPumpDO5"
        val hasTop = device.hardwareVersion >= 31

        when (number) {
            1 -> {
                aiName = MainApplication.instance!!.getString(R.string.blr_vis_ai4)
                outName = "PumpDO5Action"
                inName = "ProofPumpDO5"
            }
            2 -> {
                aiName = MainApplication.instance!!.getString(R.string.blr_vis_ai5)
                outName = "PumpAO1Action"
                inName = "ProofPumpAO1"
            }
            else -> {
                return MainApplication.instance!!.getString(R.string.generic_na);
            }
        }

        // The first pump keeps its proof input when not in a parallel split
        if (!(splitMode != null && splitMode != 1 && number == 1)) {
            // On hardware 31 and later the proof name is always kept. Below that it is blanked for
            // pump 2, and for pump 1 when splitMode is null or 1.
            if (!hasTop)
                inName = ""
        }

        val onText = MainApplication.instance!!.getString(R.string.generic_on)
        val offText = MainApplication.instance!!.getString(R.string.generic_off)

        // The state reads Off for zero and On otherwise; a missing or non-signed action register
        // leaves n/a as the state.
        device.inputRegister(outName)?.value?.let {
            if (it is SignedRegisterValue) {
                out = if (it.value == 0) offText else onText
            }
        }
        device.inputRegister(inName)?.value?.let {
            if (it is SignedRegisterValue) {
                if (out.isNotEmpty())
                    out += "\n"
                // Newer hardware names the proof input through the per-pump analogue input
                // resource, and older hardware uses the generic proof prefix; either is followed
                // by Yes for nonzero or No for zero.
                out += if (hasTop) {
                    String.format(
                        MainApplication.instance!!.getString(R.string.blr_vis_proofinput),
                        aiName
                    )
                } else {
                    MainApplication.instance!!.getString(R.string.blr_vis_proof)
                }

                val yesString = MainApplication.instance!!.getString(R.string.generic_yes)
                val noString = MainApplication.instance!!.getString(R.string.generic_no)
                out += "" + if (it.value == 0) noString else yesString
            }
        }
        return out
    }

    /**
     * Returns on only when the action register and the proof register both hold nonzero signed
     * values; if either is missing or not signed the result is false. On hardware below 31, pump 2
     * is checked against ProofPumpDO5, the first pump's proof register.
     */
    private fun isPumpOn(device: Device, number: Int): Boolean {
        var inName = "ProofPumpDO5"
        var outName = ""
        val hasTop = device.hardwareVersion >= 31

        when (number) {
            1 -> {
                outName = "PumpDO5Action"
            }
            2 -> {
                outName = "PumpAO1Action"
                if (hasTop) inName = "ProofPumpAO1"
            }
            else -> inName = ""
        }

        var on = false
        device.inputRegister(outName)?.value?.let { action ->
            if (action is SignedRegisterValue) {
                device.inputRegister(inName)?.value?.let {
                    if (it is SignedRegisterValue) {
                        on = action.value != 0 && it.value != 0
                    }
                }
            }
        }

        return on
    }

    // Background animation inside pumps
    private fun animatePumpIfNeeded(device: Device, image: ImageView, number: Int) {
        // Swaps drawables only on a state change. When online with the pump running and not
        // already animating, the animated drawable is loaded and started; once the pump stops or
        // the connector goes offline, the static pump1 image returns, so repeated refreshes leave
        // a running animation alone.
        val connected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        val on = isPumpOn(device, number)
        val anim = image.drawable as? AnimationDrawable

        if (connected && on && anim == null) {
            image.setImageResource(R.drawable.pump_animation)
            (image.drawable as? AnimationDrawable)?.start()
        } else if ((!connected || !on) && anim != null) {
            image.setImageResource(R.drawable.pump1)
        }
    }
}
