/*
 * Renders one HYD device as a schematic. Each refreshData call asks the device's accessor for its
 * heat pump sequence, shows only that sequence's views (0 to 5) and hides the rest. It then fills
 * that sequence's labels from named input registers, falling back to generic_na when a register or
 * its signed value is absent. Compressor and boiler images come from the same readings, pumps are
 * animated through animatePumpIfNeeded (which asks isPumpOn), and components are highlighted where
 * the delegate reports an override. The binding set in onFinishInflate must exist before
 * refreshData runs, and each pump's running animation lives in its ImageView's drawable between
 * calls.
 */
package com.tellebex.focus.devices.hyd

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.tellebex.focus.MainApplication
import com.tellebex.focus.R
import com.tellebex.focus.databinding.HydBinding
import com.tellebex.focus.devices.DeviceAccessor
import com.tellebex.focus.devices.DeviceVisualiserView
import com.tellebex.focus.devices.DeviceVisualiserViewDelegate
import com.tellebex.focus.focus.ConnectorManager
import com.tellebex.focus.focus.Device
import com.tellebex.focus.focus.SignedRegisterValue
import com.tellebex.focus.utilities.getFormattedStringValue
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.tellebex.focus.focus.Connector

/*
 * Visualiser for HYD devices: shows the layout of the active heat pump sequence
 * with its readings, pump animations and override highlights.
 */
class HYDDeviceVisualiserView : DeviceVisualiserView {
    /**
     * LAYOUT_ID names the hyd layout this view is built from; HydBinding is the view binding
     * generated for that layout, which is what the binding field holds.
     */
    companion object {
        const val LAYOUT_ID = R.layout.hyd
    }

    /**
     * Holds the child views of the inflated layout and is assigned in onFinishInflate. Reading it
     * earlier, for example a refreshData call on a view that has not finished inflating, throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var binding: HydBinding

    /**
     * These are fixed values handed to the base class through its layoutWidth and layoutHeight
     * members, not sizes measured from the inflated children, so they must be kept in step with
     * the layout by hand.
     */
    override val layoutWidth: Int = 644

    override val layoutHeight: Int = 333

    /**
     * Only the two-argument constructor is declared, the form the layout inflater calls for a view
     * written in XML; creating this view in code therefore needs an AttributeSet.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Binding happens only after super.onFinishInflate, when the layout's children exist.
     * HydBinding.bind looks each view up by id among this view's children, so it needs the layout
     * to contain every id the binding expects.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = HydBinding.bind(this)
    }

    /**
     * Redraws the whole schematic from the current register values. Only when the accessor for
     * device is a HYDDeviceAccessor does it go on to visibility, texts, images, pump animations
     * and, last, highlights. For any other accessor nothing here is touched, so the views keep
     * whatever the previous HYD refresh left. associatedDevices is only passed on to super.
     */
    override fun refreshData(device: Device, associatedDevices: Array<Device>, delegate: DeviceVisualiserViewDelegate?) {
        // The base class runs first with the same three arguments, so anything it sets on these
        // views is followed by, and can be overwritten by, the assignments below.
        super.refreshData(device, associatedDevices, delegate)

        val connectorState = ConnectorManager.defaultConnector.state

        // The accessor is narrowed with an is-check; any other accessor type becomes null and the
        // whole if block below is skipped.
        val accessor = DeviceAccessor.fromDevice(device)
        val hydAccessor = if (accessor is HYDDeviceAccessor) accessor else null

        if (hydAccessor != null) {
            // show only the views of the active heat pump sequence
            val heatpumpSequence = hydAccessor.heatpumpSequence
            // Each of these lines shows a view when the sequence is 0 and hides it otherwise.
            // INVISIBLE keeps the view's layout space, unlike GONE. Example: with heatpumpSequence
            // 3 every s0 line sets INVISIBLE. A sequence outside 0 to 5 hides the views of all six
            // blocks, and the later when blocks, having no else branch, leave every label, image
            // and highlight unchanged.
            binding!!.s0background.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0compr.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0auxheat.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0pump1.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0pump2.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0pump3.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0pump4.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txtin1Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txtout1Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txtin2Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txtout2Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt1Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt2Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt3Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt4Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt5Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt8Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt9Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt10Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt11Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt12Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            binding!!.s0txt13Label.visibility = if (heatpumpSequence != 0) View.INVISIBLE else View.VISIBLE
            // The circ views are only hidden in these blocks and never set VISIBLE anywhere in
            // this code. For the active sequence their visibility is left as the layout or an
            // earlier call set it, except that animatePumpIfNeeded hides a pump's circ view when
            // that pump's animation starts.
            if (heatpumpSequence != 0) {
                binding!!.s0circ1.visibility = View.INVISIBLE
                binding!!.s0circ2.visibility = View.INVISIBLE
                binding!!.s0circ3.visibility = View.INVISIBLE
                binding!!.s0circ4.visibility = View.INVISIBLE
            }

            // Sequence 1 has its own smallboi view but no fourth pump, so only three pump views
            // and three circ views are switched for it.
            binding!!.s1background.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1auxheat.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1smallboi.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1pump1.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1pump2.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1pump3.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1compr.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txtin1Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txtout1Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txtin2Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txtout2Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt1Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt2Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt3Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt4Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt5Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt6Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            binding!!.s1txt7Label.visibility = if (heatpumpSequence != 1) View.INVISIBLE else View.VISIBLE
            if (heatpumpSequence != 1) {
                binding!!.s1circ1.visibility = View.INVISIBLE
                binding!!.s1circ2.visibility = View.INVISIBLE
                binding!!.s1circ3.visibility = View.INVISIBLE
            }

            // Sequence 2 switches four pumps, like sequence 0, and has labels txt1 to txt8, which
            // the fill block below uses for compressor, supply, pumps 1 and 2, geo return, hot
            // tank, pump 3, pump 4 and auxiliary heat.
            binding!!.s2background.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2pump1.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2pump2.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2pump3.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2pump4.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2compr.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2auxheat.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txtin1Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txtout1Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txtin2Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txtout2Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt1Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt2Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt3Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt4Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt5Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt6Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt7Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            binding!!.s2txt8Label.visibility = if (heatpumpSequence != 2) View.INVISIBLE else View.VISIBLE
            if (heatpumpSequence != 2) {
                binding!!.s2circ1.visibility = View.INVISIBLE
                binding!!.s2circ2.visibility = View.INVISIBLE
                binding!!.s2circ3.visibility = View.INVISIBLE
                binding!!.s2circ4.visibility = View.INVISIBLE
            }

            // Sequence 3 has a tank view and no auxiliary heat view; its fill block below likewise
            // sets no auxiliary heat text or image.
            binding!!.s3background.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3tank.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3pump1.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3pump2.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3pump3.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3compr.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txtin1Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txtout1Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txtin2Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txtout2Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txt1Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txt2Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txt3Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txt4Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txt5Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            binding!!.s3txt6Label.visibility = if (heatpumpSequence != 3) View.INVISIBLE else View.VISIBLE
            if (heatpumpSequence != 3) {
                binding!!.s3circ1.visibility = View.INVISIBLE
                binding!!.s3circ2.visibility = View.INVISIBLE
                binding!!.s3circ3.visibility = View.INVISIBLE
            }

            // Every view of both compressor circuits is made visible here. The sequence 4 fill
            // block later hides the second circuit again when fewer than two compressor stages are
            // configured, so that later step must stay after these lines or its result would be
            // overwritten.
            binding!!.s4background.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4compr2background.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4compr1.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4compr2.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump1a.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump1b.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump2a.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump2b.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump3.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump4.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4pump5.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4divertingvalve.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt1Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt3Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt5Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt6Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt7Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt8Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt9Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt10Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt11Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            binding!!.s4txt12Label.visibility = if (heatpumpSequence != 4) View.INVISIBLE else View.VISIBLE
            // The seven circ views of sequence 4 pair with its seven pump views: a and b for
            // circuits one and two, plus pumps 3, 4 and 5.
            if (heatpumpSequence != 4) {
                binding!!.s4circ1a.visibility = View.INVISIBLE
                binding!!.s4circ1b.visibility = View.INVISIBLE
                binding!!.s4circ2a.visibility = View.INVISIBLE
                binding!!.s4circ2b.visibility = View.INVISIBLE
                binding!!.s4circ3.visibility = View.INVISIBLE
                binding!!.s4circ4.visibility = View.INVISIBLE
                binding!!.s4circ5.visibility = View.INVISIBLE
            }

            // Sequence 5 has two boiler views and two valve views instead of compressor views, and
            // only two pump views with two circ views.
            binding!!.s5background.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5boiler1.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5boiler2.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5pump1.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5pump2.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5valve1.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5valve2.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt1Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt2Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt3Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt4Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt5Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt6Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt7Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt8Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt9Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            binding!!.s5txt10Label.visibility = if (heatpumpSequence != 5) View.INVISIBLE else View.VISIBLE
            if (heatpumpSequence != 5) {
                binding!!.s5circ1.visibility = View.INVISIBLE
                binding!!.s5circ2.visibility = View.INVISIBLE
            }

            // fill in the texts and images of the active sequence
            when (hydAccessor.heatpumpSequence) {
                // Sequence 0 fills labels txt1 to txt5 and txt8 to txt13; it has no txt6 or txt7
                // among the views switched above.
                0 -> {
                    // compressorTexts grows one line at a time and is joined with newlines into
                    // s0txt1Label. Its lines read state first, then stage, then lead stage.
                    var compressorTexts = arrayOf<String>()
                    // inputRegister returns a nullable register. The safe call plus as? cast turns
                    // both a missing register and a value that is not a SignedRegisterValue into
                    // null, and every on/off row in this method treats the two cases alike.
                    val compressorActionRegister = device.inputRegister("CompressorAction")
                    val compressorAction = compressorActionRegister?.value as? SignedRegisterValue
                    var compressor = 0
                    val reversingValveStateRegister = device.inputRegister("ReversingValveState")
                    val reversingValveState = reversingValveStateRegister?.value as? SignedRegisterValue
                    var reversingValve = 0
                    // Both the compressor action and the reversing valve must hold signed values.
                    // If either is missing, the first line is generic_na and compressor and
                    // reversingValve stay 0, which later hides the compressor image and selects
                    // the cooling picture.
                    if (compressorAction == null || reversingValveState == null) {
                        compressorTexts += MainApplication.instance!!.getString(R.string.generic_na)
                    } else {
                        compressor = compressorAction.value
                        reversingValve = reversingValveState.value

                        // A zero action shows generic_off whatever the valve says. Otherwise valve
                        // 0 shows hyd_vis_cooling and any other valve value, negatives included,
                        // shows hyd_vis_heating.
                        if (compressorAction.value == 0) {
                            compressorTexts += MainApplication.instance!!.getString(R.string.generic_off)
                        } else {
                            if (reversingValveState.value == 0) {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_cooling)
                            } else {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_heating)
                            }
                        }
                    }

                    // The stage and lead lines appear only with more than one compressor stage.
                    // Example: CompressorAction 2, ReversingValveState 1, three stages, lead-lag
                    // on and LeadStageNumber 0 give three lines: the heating text, the stage
                    // format with 2, and the lead format with 1. With the registers missing, the
                    // stage line still shows 0.
                    if(hydAccessor!!.numCompressorStages > 1) {
                        compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_stage_format), compressor)
                        if(hydAccessor!!.useLeadLagSequence) {
                            val leadStageNumber = device.inputRegister("LeadStageNumber")
                            val leadStageNumberValue = leadStageNumber?.value as? SignedRegisterValue
                            // A missing LeadStageNumber counts as 0. getString formats the value
                            // plus one into hyd_vis_lead_format, so a missing register and a value
                            // of 0 both display as 1.
                            val leadStageNumberNumber = leadStageNumberValue?.value ?: 0
                            compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_lead_format, leadStageNumberNumber + 1))
                        }
                    }

                    // compressor state, one item per line
                    binding!!.s0txt1Label.text = compressorTexts.joinToString("\n")

                    // main water loop supply temperature
                    var supplyTempText = MainApplication.instance!!.getString(R.string.generic_na)
                    // getFormattedStringValue receives the register itself rather than a cast
                    // value, so this text falls back to generic_na only when the register is
                    // absent. The same holds for every temperature row in this method.
                    val supplyTempRegister = device.inputRegister("MainWaterLoopSupplyTemp")
                    if (supplyTempRegister != null) {
                        supplyTempText = getFormattedStringValue(supplyTempRegister)
                    }
                    binding!!.s0txt2Label.text = supplyTempText

                    // Command/proof row for the shared pumps 1 and 2. Both texts stay generic_na
                    // unless Pumps12Action and ProofPumps12 both hold signed values. With both
                    // present, each shows generic_on for any non-zero value, negatives included,
                    // and generic_off for 0.
                    var P1_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P1_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pumps12Action = device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue
                    if (pumps12Action != null) {
                        val pumps12Proof = device.inputRegister("ProofPumps12")?.value as? SignedRegisterValue
                        if (pumps12Proof != null) {
                            P1_1 = if (pumps12Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P1_2 = if (pumps12Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    // hyd_vis_commandproof_format takes the command text first and the proof text
                    // second; every command/proof row in this method passes them in that order.
                    binding!!.s0txt3Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P1_1, P1_2)

                    var P2_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    // Valves 1 and 2 show a bare on/off text with no proof register and no format
                    // string around it.
                    val valve1Action = device.inputRegister("Valve1Action")?.value as? SignedRegisterValue
                    if (valve1Action != null) {
                        P2_1 = if (valve1Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                    }
                    binding!!.s0txt4Label.text = P2_1

                    var P2_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val valve2Action = device.inputRegister("Valve2Action")?.value as? SignedRegisterValue
                    if (valve2Action != null) {
                        P2_2 = if (valve2Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                    }
                    binding!!.s0txt5Label.text = P2_2

                    // Pump 4 row, with the same both-or-neither rule using Pump4Action and
                    // ProofPump4. isPumpOn type 4 reads the same pair, but there the pump counts
                    // as running only when both values are above 0, while this text says on for
                    // any non-zero value.
                    var P4_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P4_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pump4Action = device.inputRegister("Pump4Action")?.value as? SignedRegisterValue
                    if (pump4Action != null) {
                        val pump4Proof = device.inputRegister("ProofPump4")?.value as? SignedRegisterValue
                        if (pump4Proof != null) {
                            P4_1 = if (pump4Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P4_2 = if (pump4Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s0txt8Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P4_1, P4_2)

                    var WaterGeoReturnTemperatureText = MainApplication.instance!!.getString(R.string.generic_na)
                    // The geo return temperature goes in s0txt9Label, directly after the pump 4
                    // row.
                    val waterGeoReturnRegister = device.inputRegister("WaterGeoReturnTemp")
                    if (waterGeoReturnRegister != null) {
                        WaterGeoReturnTemperatureText = getFormattedStringValue(waterGeoReturnRegister)
                    }
                    binding!!.s0txt9Label.text = WaterGeoReturnTemperatureText

                    // hot tank temperature
                    var hottxt = MainApplication.instance!!.getString(R.string.generic_na)
                    // Sequence 0 shows both tank temperatures, hot in txt10 and cold in txt11,
                    // whereas sequences 1 to 3 show only the hot tank.
                    val hotTankRegister = device.inputRegister("HotTankWaterTemp")
                    if (hotTankRegister != null) {
                        hottxt = getFormattedStringValue(hotTankRegister)
                    }

                    binding!!.s0txt10Label.text = hottxt

                    // cold tank temperature
                    var coldtxt = MainApplication.instance!!.getString(R.string.generic_na)
                    val coldTankRegister = device.inputRegister("ColdTankWaterTemp")
                    if (coldTankRegister != null) {
                        coldtxt = getFormattedStringValue(coldTankRegister)
                    }

                    binding!!.s0txt11Label.text = coldtxt

                    // Pump 3 row, reading the same Pump3Action and ProofPump3 pair as isPumpOn
                    // type 3. The text calls any non-zero value on, while the animation needs both
                    // values above 0.
                    var P3_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P3_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pump3Action = device.inputRegister("Pump3Action")?.value as? SignedRegisterValue
                    if (pump3Action != null) {
                        val pump3Proof = device.inputRegister("ProofPump3")?.value as? SignedRegisterValue
                        if (pump3Proof != null) {
                            P3_1 = if (pump3Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P3_2 = if (pump3Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s0txt12Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P3_1,P3_2)

                    // auxiliary heater text
                    var Auxheat = MainApplication.instance!!.getString(R.string.generic_na)
                    val auxHeatRegister = device.inputRegister("AuxiliaryHeatValue")
                    // The auxiliary heat value drives two things with different tests: the text
                    // says generic_on for any non-zero value, while the image below needs Auxval
                    // above 0. Example: a value of -1 shows the on text beside hyd_boileroff. A
                    // missing register leaves Auxval 0 and shows generic_na with hyd_boileroff.
                    val auxHeatValue = auxHeatRegister?.value as? SignedRegisterValue
                    var Auxval = 0
                    if (auxHeatValue != null) {
                        Auxval = auxHeatValue.value
                        Auxheat = if(auxHeatValue.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                    }

                    // hyd_vis_command_format wraps a single text; it is used for rows that have a
                    // command but no proof.
                    binding!!.s0txt13Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), Auxheat)

                    // compressor and reversingValve remain 0 unless both registers were read
                    // above, so a missing register hides s0compr. The image is still assigned
                    // while the view is hidden.
                    binding!!.s0compr.visibility = if (compressor == 0) View.INVISIBLE else View.VISIBLE
                    // Valve 0 selects hyd_comprcool and any other value hyd_comprheat, the same
                    // split as the cooling and heating text above.
                    binding!!.s0compr.setImageResource(if (reversingValve == 0) R.drawable.hyd_comprcool else R.drawable.hyd_comprheat)
                    binding!!.s0auxheat.setImageResource(if (Auxval > 0) R.drawable.hyd_smallboileron else R.drawable.hyd_boileroff)
                    // Types 1 to 4 are resolved in isPumpOn. Pump 2 is passed vertical = true, so
                    // it gets the hyd_pump2 images, and each circ view is the arrow hidden when
                    // that pump starts. Types 1 and 2 both follow only Pumps12Action outside
                    // sequence 5, so pumps 1 and 2 run together and ignore ProofPumps12, unlike
                    // the text row.
                    animatePumpIfNeeded(device, binding!!.s0pump1, binding!!.s0circ1, 1)
                    animatePumpIfNeeded(device, binding!!.s0pump2, binding!!.s0circ2, 2, true)
                    animatePumpIfNeeded(device, binding!!.s0pump3, binding!!.s0circ3, 3)
                    animatePumpIfNeeded(device, binding!!.s0pump4, binding!!.s0circ4, 4)
                }

                // Sequence 1 repeats sequence 0's compressor, supply, pumps 1 and 2, and geo
                // return rows with its own numbering. txt4 is geo return, txt5 hot tank, txt6 pump
                // 3 and txt7 auxiliary heat; there is no cold tank, pump 4 or valve row.
                1 -> {
                    var compressorTexts = arrayOf<String>()
                    val compressorActionRegister = device.inputRegister("CompressorAction")
                    val compressorAction = compressorActionRegister?.value as? SignedRegisterValue
                    var compressor = 0
                    val reversingValveStateRegister = device.inputRegister("ReversingValveState")
                    val reversingValveState = reversingValveStateRegister?.value as? SignedRegisterValue
                    var reversingValve = 0
                    if (compressorAction == null || reversingValveState == null) {
                        compressorTexts += MainApplication.instance!!.getString(R.string.generic_na)
                    } else {
                        compressor = compressorAction.value
                        reversingValve = reversingValveState.value

                        if (compressorAction.value == 0) {
                            compressorTexts += MainApplication.instance!!.getString(R.string.generic_off)
                        } else {
                            if (reversingValveState.value == 0) {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_cooling)
                            } else {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_heating)
                            }
                        }
                    }

                    // Same stage and lead rule as sequence 0. Sequences 0 to 3 each carry their
                    // own copy, so a change to that rule has to be made in all four.
                    if(hydAccessor!!.numCompressorStages > 1) {
                        compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_stage_format), compressor)
                        if(hydAccessor!!.useLeadLagSequence) {
                            val leadStageNumber = device.inputRegister("LeadStageNumber")
                            val leadStageNumberValue = leadStageNumber?.value as? SignedRegisterValue
                            val leadStageNumberNumber = leadStageNumberValue?.value ?: 0
                            compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_lead_format, leadStageNumberNumber + 1))
                        }
                    }

                    // compressor state, one item per line
                    binding!!.s1txt1Label.text = compressorTexts.joinToString("\n")

                    // main water loop supply temperature
                    var supplyTempText = MainApplication.instance!!.getString(R.string.generic_na)
                    val supplyTempRegister = device.inputRegister("MainWaterLoopSupplyTemp")
                    if (supplyTempRegister != null) {
                        supplyTempText = getFormattedStringValue(supplyTempRegister)
                    }
                    binding!!.s1txt2Label.text = supplyTempText

                    // Same pumps 1 and 2 command/proof row as sequence 0, placed in s1txt3Label.
                    var P1_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P1_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pumps12Action = device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue
                    if (pumps12Action != null) {
                        val pumps12Proof = device.inputRegister("ProofPumps12")?.value as? SignedRegisterValue
                        if (pumps12Proof != null) {
                            P1_1 = if (pumps12Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P1_2 = if (pumps12Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s1txt3Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P1_1, P1_2)

                    var WaterGeoReturnTemperatureText = MainApplication.instance!!.getString(R.string.generic_na)
                    val waterGeoReturnRegister = device.inputRegister("WaterGeoReturnTemp")
                    if (waterGeoReturnRegister != null) {
                        WaterGeoReturnTemperatureText = getFormattedStringValue(waterGeoReturnRegister)
                    }
                    binding!!.s1txt4Label.text = WaterGeoReturnTemperatureText

                    // hot tank temperature
                    var hottxt = MainApplication.instance!!.getString(R.string.generic_na)
                    val hotTankRegister = device.inputRegister("HotTankWaterTemp")
                    if (hotTankRegister != null) {
                        hottxt = getFormattedStringValue(hotTankRegister)
                    }

                    binding!!.s1txt5Label.text = hottxt

                    var P3_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P3_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    // Pump 3 row in s1txt6Label, using the same register pair as isPumpOn type 3.
                    val pump3Action = device.inputRegister("Pump3Action")?.value as? SignedRegisterValue
                    if (pump3Action != null) {
                        val pump3Proof = device.inputRegister("ProofPump3")?.value as? SignedRegisterValue
                        if (pump3Proof != null) {
                            P3_1 = if (pump3Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P3_2 = if (pump3Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s1txt6Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P3_1, P3_2)

                    // auxiliary heater text
                    var Smallboi = MainApplication.instance!!.getString(R.string.generic_na)
                    val smallboiRegister = device.inputRegister("AuxiliaryHeatValue")
                    // The auxiliary heat register is read here under the small boiler names. The
                    // text is on for any non-zero value, and the image below shows
                    // hyd_smallboileron only for values above 0, as in sequence 0.
                    val smallboiValue = smallboiRegister?.value as? SignedRegisterValue
                    var smallboival = 0
                    if (smallboiValue != null) {
                        smallboival = smallboiValue.value
                        Smallboi = if(smallboiValue.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                    }

                    binding!!.s1txt7Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), Smallboi)
                    // s1compr's visibility and image follow the same compressor and valve values
                    // as in sequence 0.
                    binding!!.s1compr.visibility = if (compressor == 0) View.INVISIBLE else View.VISIBLE
                    binding!!.s1compr.setImageResource(if (reversingValve == 0) R.drawable.hyd_comprcool else R.drawable.hyd_comprheat)
                    // The image goes to s1auxheat; s1smallboi only has its visibility set in this
                    // method.
                    binding!!.s1auxheat.setImageResource(if (smallboival > 0) R.drawable.hyd_smallboileron else R.drawable.hyd_boileroff)
                    // Sequence 1 has three pumps, so type 4 is not animated here.
                    animatePumpIfNeeded(device, binding!!.s1pump1, binding!!.s1circ1, 1)
                    animatePumpIfNeeded(device, binding!!.s1pump2, binding!!.s1circ2, 2, true)
                    animatePumpIfNeeded(device, binding!!.s1pump3, binding!!.s1circ3, 3)
                }

                // Sequence 2 is sequence 0 without the valve and cold tank rows. Its labels run
                // txt1 to txt8 in the order compressor, supply, pumps 1 and 2, geo return, hot
                // tank, pump 3, pump 4, auxiliary heat.
                2 -> {
                    var compressorTexts = arrayOf<String>()
                    val compressorActionRegister = device.inputRegister("CompressorAction")
                    val compressorAction = compressorActionRegister?.value as? SignedRegisterValue
                    var compressor = 0
                    val reversingValveStateRegister = device.inputRegister("ReversingValveState")
                    val reversingValveState = reversingValveStateRegister?.value as? SignedRegisterValue
                    var reversingValve = 0
                    if (compressorAction == null || reversingValveState == null) {
                        compressorTexts += MainApplication.instance!!.getString(R.string.generic_na)
                    } else {
                        compressor = compressorAction.value
                        reversingValve = reversingValveState.value

                        if (compressorAction.value == 0) {
                            compressorTexts += MainApplication.instance!!.getString(R.string.generic_off)
                        } else {
                            if (reversingValveState.value == 0) {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_cooling)
                            } else {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_heating)
                            }
                        }
                    }

                    // Same stage and lead lines as in sequence 0.
                    if(hydAccessor!!.numCompressorStages > 1) {
                        compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_stage_format), compressor)
                        if(hydAccessor!!.useLeadLagSequence) {
                            val leadStageNumber = device.inputRegister("LeadStageNumber")
                            val leadStageNumberValue = leadStageNumber?.value as? SignedRegisterValue
                            val leadStageNumberNumber = leadStageNumberValue?.value ?: 0
                            compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_lead_format, leadStageNumberNumber + 1))
                        }
                    }

                    // compressor state, one item per line
                    binding!!.s2txt1Label.text = compressorTexts.joinToString("\n")

                    // main water loop supply temperature
                    var supplyTempText = MainApplication.instance!!.getString(R.string.generic_na)
                    val supplyTempRegister = device.inputRegister("MainWaterLoopSupplyTemp")
                    if (supplyTempRegister != null) {
                        supplyTempText = getFormattedStringValue(supplyTempRegister)
                    }
                    binding!!.s2txt2Label.text = supplyTempText

                    var P1_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P1_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pumps12Action = device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue
                    if (pumps12Action != null) {
                        val pumps12Proof = device.inputRegister("ProofPumps12")?.value as? SignedRegisterValue
                        if (pumps12Proof != null) {
                            P1_1 = if (pumps12Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P1_2 = if (pumps12Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s2txt3Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P1_1, P1_2)

                    var WaterGeoReturnTemperatureText = MainApplication.instance!!.getString(R.string.generic_na)
                    val waterGeoReturnRegister = device.inputRegister("WaterGeoReturnTemp")
                    if (waterGeoReturnRegister != null) {
                        WaterGeoReturnTemperatureText = getFormattedStringValue(waterGeoReturnRegister)
                    }
                    binding!!.s2txt4Label.text = WaterGeoReturnTemperatureText

                    // hot tank temperature
                    var hottxt = MainApplication.instance!!.getString(R.string.generic_na)
                    val hotTankRegister = device.inputRegister("HotTankWaterTemp")
                    if (hotTankRegister != null) {
                        hottxt = getFormattedStringValue(hotTankRegister)
                    }

                    binding!!.s2txt5Label.text = hottxt

                    var P3_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P3_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pump3Action = device.inputRegister("Pump3Action")?.value as? SignedRegisterValue
                    if (pump3Action != null) {
                        val pump3Proof = device.inputRegister("ProofPump3")?.value as? SignedRegisterValue
                        if (pump3Proof != null) {
                            P3_1 = if (pump3Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P3_2 = if (pump3Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s2txt6Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P3_1,P3_2)

                    // The pump 4 row for sequence 2 goes in txt7, before the auxiliary heat text
                    // in txt8.
                    var P4_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P4_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pump4Action = device.inputRegister("Pump4Action")?.value as? SignedRegisterValue
                    if (pump4Action != null) {
                        val pump4Proof = device.inputRegister("ProofPump4")?.value as? SignedRegisterValue
                        if (pump4Proof != null) {
                            P4_1 = if (pump4Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P4_2 = if (pump4Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s2txt7Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P4_1, P4_2)

                    // auxiliary heater text
                    var Auxheat = MainApplication.instance!!.getString(R.string.generic_na)
                    val auxHeatRegister = device.inputRegister("AuxiliaryHeatValue")
                    val auxHeatValue = auxHeatRegister?.value as? SignedRegisterValue
                    // Auxval stays 0 when the register is missing or not signed, which selects
                    // hyd_boileroff below.
                    var Auxval = 0
                    if (auxHeatValue != null) {
                        Auxval = auxHeatValue.value
                        Auxheat = if(auxHeatValue.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                    }

                    binding!!.s2txt8Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), Auxheat)

                    binding!!.s2compr.visibility = if (compressor == 0) View.INVISIBLE else View.VISIBLE
                    binding!!.s2compr.setImageResource(if (reversingValve == 0) R.drawable.hyd_comprcool else R.drawable.hyd_comprheat)
                    // The auxiliary heat image uses the above-0 test, as in sequence 0.
                    binding!!.s2auxheat.setImageResource(if (Auxval > 0) R.drawable.hyd_smallboileron else R.drawable.hyd_boileroff)
                    // Same four pump types and flags as sequence 0, with pump 2 vertical.
                    animatePumpIfNeeded(device, binding!!.s2pump1, binding!!.s2circ1, 1)
                    animatePumpIfNeeded(device, binding!!.s2pump2, binding!!.s2circ2, 2, true)
                    animatePumpIfNeeded(device, binding!!.s2pump3, binding!!.s2circ3, 3)
                    animatePumpIfNeeded(device, binding!!.s2pump4, binding!!.s2circ4, 4)
                }

                // Sequence 3 has the compressor, supply, pumps 1 and 2, geo return, hot tank and
                // pump 3 rows in txt1 to txt6, and no auxiliary heat row or image.
                3 -> {
                    var compressorTexts = arrayOf<String>()
                    val compressorActionRegister = device.inputRegister("CompressorAction")
                    val compressorAction = compressorActionRegister?.value as? SignedRegisterValue
                    var compressor = 0
                    val reversingValveStateRegister = device.inputRegister("ReversingValveState")
                    val reversingValveState = reversingValveStateRegister?.value as? SignedRegisterValue
                    var reversingValve = 0
                    if (compressorAction == null || reversingValveState == null) {
                        compressorTexts += MainApplication.instance!!.getString(R.string.generic_na)
                    } else {
                        compressor = compressorAction.value
                        reversingValve = reversingValveState.value

                        if (compressorAction.value == 0) {
                            compressorTexts += MainApplication.instance!!.getString(R.string.generic_off)
                        } else {
                            if (reversingValveState.value == 0) {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_cooling)
                            } else {
                                compressorTexts += MainApplication.instance!!.getString(R.string.hyd_vis_heating)
                            }
                        }
                    }

                    // Same stage and lead lines as in sequence 0.
                    if(hydAccessor!!.numCompressorStages > 1) {
                        compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_stage_format), compressor)
                        if(hydAccessor!!.useLeadLagSequence) {
                            val leadStageNumber = device.inputRegister("LeadStageNumber")
                            val leadStageNumberValue = leadStageNumber?.value as? SignedRegisterValue
                            val leadStageNumberNumber = leadStageNumberValue?.value ?: 0
                            compressorTexts += String.format(MainApplication.instance!!.getString(R.string.hyd_vis_lead_format, leadStageNumberNumber + 1))
                        }
                    }

                    // compressor state, one item per line
                    binding!!.s3txt1Label.text = compressorTexts.joinToString("\n")

                    // main water loop supply temperature
                    var water_temp = MainApplication.instance!!.getString(R.string.generic_na)
                    val supplyTempRegister = device.inputRegister("MainWaterLoopSupplyTemp")
                    if (supplyTempRegister != null) {
                        water_temp = getFormattedStringValue(supplyTempRegister)
                    }
                    // s3txt2Label gets the main water loop supply temperature, like txt2 in
                    // sequences 0 to 2.
                    binding!!.s3txt2Label.text = water_temp

                    var P1_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P1_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pumps12Action = device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue
                    if (pumps12Action != null) {
                        val pumps12Proof = device.inputRegister("ProofPumps12")?.value as? SignedRegisterValue
                        if (pumps12Proof != null) {
                            P1_1 = if (pumps12Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P1_2 = if (pumps12Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s3txt3Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P1_1, P1_2)

                    var WaterGeoReturnTemperatureText = MainApplication.instance!!.getString(R.string.generic_na)
                    val waterGeoReturnRegister = device.inputRegister("WaterGeoReturnTemp")
                    if (waterGeoReturnRegister != null) {
                        WaterGeoReturnTemperatureText = getFormattedStringValue(waterGeoReturnRegister)
                    }
                    binding!!.s3txt4Label.text = WaterGeoReturnTemperatureText

                    // hot tank temperature
                    var hottxt = MainApplication.instance!!.getString(R.string.generic_na)
                    val hotTankRegister = device.inputRegister("HotTankWaterTemp")
                    if (hotTankRegister != null) {
                        hottxt = getFormattedStringValue(hotTankRegister)
                    }

                    binding!!.s3txt5Label.text = hottxt

                    var P3_1 = MainApplication.instance!!.getString(R.string.generic_na)
                    var P3_2 = MainApplication.instance!!.getString(R.string.generic_na)
                    val pump3Action = device.inputRegister("Pump3Action")?.value as? SignedRegisterValue
                    if (pump3Action != null) {
                        val pump3Proof = device.inputRegister("ProofPump3")?.value as? SignedRegisterValue
                        if (pump3Proof != null) {
                            P3_1 = if (pump3Action.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                            P3_2 = if (pump3Proof.value != 0) MainApplication.instance!!.getString(R.string.generic_on) else MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }

                    binding!!.s3txt6Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), P3_1,P3_2)
                    // The compressor image follows the rule of the other sequences. Sequence 3
                    // sets no auxiliary heat image because it has no such view.
                    binding!!.s3compr.visibility = if (compressor == 0) View.INVISIBLE else View.VISIBLE
                    binding!!.s3compr.setImageResource(if (reversingValve == 0) R.drawable.hyd_comprcool else R.drawable.hyd_comprheat)
                    // Three pumps, with pump 2 vertical as in sequences 0 to 2.
                    animatePumpIfNeeded(device, binding!!.s3pump1, binding!!.s3circ1, 1)
                    animatePumpIfNeeded(device, binding!!.s3pump2, binding!!.s3circ2, 2, true)
                    animatePumpIfNeeded(device, binding!!.s3pump3, binding!!.s3circ3, 3)
                }

                // Sequence 4 reads two compressors from Compressor1State and Compressor2State
                // instead of CompressorAction. It shows no stage or lead lines and sets no
                // compressor image, so its compressor views change only in visibility and
                // highlight. Its labels skip txt2 and txt4, matching the views switched above.
                4 -> {
                    // cold tank temperature
                    var cooling_tempText = MainApplication.instance!!.getString(R.string.generic_na)
                    val coldTankRegister = device.inputRegister("ColdTankWaterTemp")
                    if(coldTankRegister != null) {
                        cooling_tempText = getFormattedStringValue(coldTankRegister)
                    }
                    binding!!.s4txt1Label.text = cooling_tempText

                    var Compressor1_Text = MainApplication.instance!!.getString(R.string.generic_na)
                    // Compressor 1 text is generic_on for any non-zero state, generic_off for 0,
                    // and generic_na when the register is missing; it has no proof register.
                    val compressor = device.inputRegister("Compressor1State")?.value as? SignedRegisterValue
                    if(compressor != null) {
                        Compressor1_Text = if(compressor.value != 0) {
                            MainApplication.instance!!.getString(R.string.generic_on)
                        } else {
                            MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }
                    binding!!.s4txt3Label.text = Compressor1_Text

                    // hot tank temperature
                    var Domestic_tempText = MainApplication.instance!!.getString(R.string.generic_na)
                    val hotTankRegister = device.inputRegister("HotTankWaterTemp")
                    if(hotTankRegister != null) {
                        Domestic_tempText = getFormattedStringValue(hotTankRegister)
                    }
                    binding!!.s4txt5Label.text = Domestic_tempText

                    var Pump5 = MainApplication.instance!!.getString(R.string.generic_na)
                    // Pump 5 has only a state register, so it is shown through
                    // hyd_vis_command_format with no proof text. isPumpOn type 5 reads the same
                    // register but needs a value above 0.
                    val cp5_Command = device.inputRegister("Pump5State")?.value as? SignedRegisterValue
                    if(cp5_Command != null) {
                        Pump5 = if(cp5_Command.value != 0) {
                            MainApplication.instance!!.getString(R.string.generic_on)
                        } else {
                            MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }
                    binding!!.s4txt6Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), Pump5)

                    var Pump3A = MainApplication.instance!!.getString(R.string.generic_na)
                    var Pump3B = MainApplication.instance!!.getString(R.string.generic_na)
                    // Pump 3 row with the usual both-or-neither rule, in s4txt7Label.
                    val cp3_Command = device.inputRegister("Pump3Action")?.value as? SignedRegisterValue
                    if(cp3_Command != null) {
                        val cp3_Proof = device.inputRegister("ProofPump3")?.value as? SignedRegisterValue
                        if(cp3_Proof != null) {
                            Pump3A = if(cp3_Command.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                            Pump3B = if(cp3_Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                        }
                    }
                    binding!!.s4txt7Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), Pump3A,Pump3B)

                    var ValveState = MainApplication.instance!!.getString(R.string.generic_na)
                    // The diverting valve row joins an on/off word and a direction with ": ". The
                    // on/off word tests for non-zero, but the direction tests for exactly 1. So 0
                    // gives off with hyd_vis_tocoldtankaba, 1 gives on with hyd_vis_tohottankabb,
                    // and 2 or -1 gives on with hyd_vis_tocoldtankaba.
                    val vs_Command = device.inputRegister("DivertingValveState")?.value as? SignedRegisterValue
                    if(vs_Command != null) {
                        val valveOnOff = if(vs_Command.value != 0) {
                            MainApplication.instance!!.getString(R.string.generic_on)
                        } else {
                            MainApplication.instance!!.getString(R.string.generic_off)
                        }
                        val ValveProof = if(vs_Command.value == 1) {
                            MainApplication.instance!!.getString(R.string.hyd_vis_tohottankabb)
                        } else {
                            MainApplication.instance!!.getString(R.string.hyd_vis_tocoldtankaba)
                        }
                        ValveState = valveOnOff + ": " + ValveProof
                    }
                    binding!!.s4txt8Label.text = ValveState

                    var Pump4A = MainApplication.instance!!.getString(R.string.generic_na)
                    var Pump4B = MainApplication.instance!!.getString(R.string.generic_na)
                    // Pump 4 row in s4txt9Label; this pump's animation below uses type 4, which
                    // reads the same two registers.
                    val cp4_Command = device.inputRegister("Pump4Action")?.value as? SignedRegisterValue
                    if(cp4_Command != null) {
                        val cp4_Proof = device.inputRegister("ProofPump4")?.value as? SignedRegisterValue
                        if(cp4_Proof != null) {
                            Pump4A = if(cp4_Command.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                            Pump4B = if(cp4_Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                        }
                    }
                    binding!!.s4txt9Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), Pump4A,Pump4B)

                    var Pump1A = MainApplication.instance!!.getString(R.string.generic_na)
                    var Pump1B = MainApplication.instance!!.getString(R.string.generic_na)
                    // This row reads the Pumps12Action and ProofPumps12 pair, as pumps 1 and 2 do
                    // in sequences 0 to 3. The animation of pumps 1a and 1b reads different
                    // registers: isPumpOn types 26 and 27 use Compressor1State and Pump1Proof.
                    val div1 = device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue
                    if(div1 != null) {
                        val div1Proof = device.inputRegister("ProofPumps12")?.value as? SignedRegisterValue
                        if(div1Proof != null) {
                            Pump1A = if(div1.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                            Pump1B = if(div1Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                        }
                    }
                    binding!!.s4txt10Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), Pump1A,Pump1B)

                    var Compressor2_Text = MainApplication.instance!!.getString(R.string.generic_na)
                    // Compressor 2 text follows the same rule as compressor 1 and is hidden below
                    // along with the rest of the second circuit when fewer than two stages are
                    // set.
                    val comp2 = device.inputRegister("Compressor2State")?.value as? SignedRegisterValue
                    if(comp2 != null) {
                        Compressor2_Text = if(comp2.value != 0) {
                            MainApplication.instance!!.getString(R.string.generic_on)
                        } else {
                            MainApplication.instance!!.getString(R.string.generic_off)
                        }
                    }
                    binding!!.s4txt11Label.text = Compressor2_Text

                    var Pump2A = MainApplication.instance!!.getString(R.string.generic_na)
                    var Pump2B = MainApplication.instance!!.getString(R.string.generic_na)
                    // Pump 2 row pairs Compressor2PumpsState as command with Pump2Proof as proof,
                    // and both must be present or the row stays generic_na. Types 42 and 43 in
                    // isPumpOn also use Pump2Proof, but with Compressor2State as command.
                    val div2 = device.inputRegister("Compressor2PumpsState")?.value as? SignedRegisterValue
                    if(div2 != null) {
                        val div2Proof = device.inputRegister("Pump2Proof")?.value as? SignedRegisterValue
                        if(div2Proof != null) {
                            Pump2A = if(div2.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                            Pump2B = if(div2Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_on)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_off)
                            }
                        }
                    }
                    binding!!.s4txt12Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), Pump2A,Pump2B)

                    // the second compressor circuit is only shown with two or more stages
                    binding!!.s4compr2background.visibility = if (hydAccessor!!.numCompressorStages < 2) View.INVISIBLE else View.VISIBLE
                    // These assignments only work because they come after the generic sequence 4
                    // block, which made the same views visible. With numCompressorStages 0 or 1,
                    // the second circuit's background, compressor, pumps 2a and 2b, and labels
                    // txt11 and txt12 are hidden; with 2 or more they stay visible. The circ views
                    // s4circ2a and s4circ2b are not part of this group.
                    binding!!.s4compr2.visibility = if (hydAccessor!!.numCompressorStages < 2) View.INVISIBLE else View.VISIBLE
                    binding!!.s4pump2a.visibility = if (hydAccessor!!.numCompressorStages < 2) View.INVISIBLE else View.VISIBLE
                    binding!!.s4pump2b.visibility = if (hydAccessor!!.numCompressorStages < 2) View.INVISIBLE else View.VISIBLE
                    binding!!.s4txt11Label.visibility = if (hydAccessor!!.numCompressorStages < 2) View.INVISIBLE else View.VISIBLE
                    binding!!.s4txt12Label.visibility = if (hydAccessor!!.numCompressorStages < 2) View.INVISIBLE else View.VISIBLE

                    // Types 26 and 27 share one isPumpOn case, as do 42 and 43, so each circuit's
                    // a and b pumps start and stop together. The second circuit's pumps are still
                    // animated when they have been hidden for fewer than two stages.
                    animatePumpIfNeeded(device, binding!!.s4pump1a, binding!!.s4circ1a, 26)
                    animatePumpIfNeeded(device, binding!!.s4pump1b, binding!!.s4circ1b, 27)
                    animatePumpIfNeeded(device, binding!!.s4pump2a, binding!!.s4circ2a, 42)
                    animatePumpIfNeeded(device, binding!!.s4pump2b, binding!!.s4circ2b, 43)
                    // Pump 3 is vertical, and pump 4 is vertical and mirrored, giving the
                    // hyd_pump2 and hyd_pump3 images respectively. Pumps 1a to 2b and pump 5 use
                    // the horizontal hyd_pump1 images.
                    animatePumpIfNeeded(device, binding!!.s4pump3, binding!!.s4circ3, 3, true)
                    animatePumpIfNeeded(device, binding!!.s4pump4, binding!!.s4circ4, 4, true, true)
                    animatePumpIfNeeded(device, binding!!.s4pump5, binding!!.s4circ5, 5)
                }

                // Sequence 5 has no compressor view. The auxiliary heat value with ProofPump3
                // drives the first boiler, and CompressorAction with ProofPump4 drives the second.
                // Its rows use generic_yes and generic_no instead of on and off, and txt2 and txt8
                // hold fixed titles rather than readings.
                5 -> {
                    // The initial text is the command format wrapped around generic_na, so a
                    // missing auxiliary heat register still shows the command wrapper. The proof
                    // text starts as plain generic_na.
                    var boilergasText = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), MainApplication.instance!!.getString(R.string.generic_na))
                    var boilerProofText = MainApplication.instance!!.getString(R.string.generic_na)

                    val auxHeatValue = device.inputRegister("AuxiliaryHeatValue")?.value as? SignedRegisterValue
                    var auxHeat = 0
                    if(auxHeatValue != null) {
                        auxHeat = auxHeatValue.value
                        // With fewer than two stages, the text is yes for any non-zero value. With
                        // two or more it is graded: above 50 gives hyd_vis_2stgson, 1 to 50 gives
                        // hyd_vis_1stgon, and 0 or below gives no, and those two graded texts are
                        // not wrapped in the command format. Example: 75 with two stages gives
                        // 2stgson, 30 gives 1stgon and -5 gives no, while -5 with one stage gives
                        // yes.
                        boilergasText = if(hydAccessor!!.numCompressorStages < 2) {
                            if(auxHeatValue.value != 0) {
                                String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), MainApplication.instance!!.getString(R.string.generic_yes))
                            } else {
                                String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), MainApplication.instance!!.getString(R.string.generic_no))
                            }
                        } else {
                            if(auxHeatValue.value > 50) {
                                MainApplication.instance!!.getString(R.string.hyd_vis_2stgson)
                            } else if(auxHeatValue.value > 0) {
                                MainApplication.instance!!.getString(R.string.hyd_vis_1stgon)
                            } else {
                                String.format(MainApplication.instance!!.getString(R.string.hyd_vis_command_format), MainApplication.instance!!.getString(R.string.generic_no))
                            }
                        }
                    }

                    // ProofPump3 serves as the first boiler's proof here. Its value is kept in
                    // compressorState for the boiler1 image test below, and stays 0 when the
                    // register is missing.
                    val proof = device.inputRegister("ProofPump3")?.value as? SignedRegisterValue
                    var compressorState = 0
                    if(proof != null) {
                        compressorState = proof.value
                        boilerProofText = if(proof.value != 0) {
                            MainApplication.instance!!.getString(R.string.generic_yes)
                        } else {
                            MainApplication.instance!!.getString(R.string.generic_no)
                        }
                    }

                    // The boiler row is two lines: the command text, then the proof text inside
                    // hyd_vis_proof_format.
                    binding!!.s5txt1Label.text = boilergasText + "\n" + String.format(MainApplication.instance!!.getString(R.string.hyd_vis_proof_format), boilerProofText)

                    // txt2 and txt8 always get the same title strings, whatever the registers
                    // hold.
                    binding!!.s5txt2Label.text = MainApplication.instance!!.getString(R.string.hyd_vis_domestictank)
                    var temperatureText = MainApplication.instance!!.getString(R.string.generic_na)
                    val coldTankRegister = device.inputRegister("ColdTankWaterTemp")
                    if (coldTankRegister != null) {
                        temperatureText = getFormattedStringValue(coldTankRegister)
                    }

                    binding!!.s5txt3Label.text = temperatureText

                    var valve1Text = MainApplication.instance!!.getString(R.string.generic_na)

                    val valve1Action = device.inputRegister("Valve1Action")?.value as? SignedRegisterValue
                    if(valve1Action != null) {
                        // Valve 1 uses an above-0 test, so a negative value shows hyd_vis_offaba
                        // just as 0 does.
                        valve1Text = if(valve1Action.value > 0) {
                            MainApplication.instance!!.getString(R.string.hyd_vis_onabb)
                        } else {
                            MainApplication.instance!!.getString(R.string.hyd_vis_offaba)
                        }
                    }

                    binding!!.s5txt4Label.text = valve1Text

                    var compressorText = MainApplication.instance!!.getString(R.string.generic_na)
                    var pumpText = MainApplication.instance!!.getString(R.string.generic_na)

                    // commandA and commandB are set only when both CompressorAction and ProofPump4
                    // are present. If either is missing, this row shows generic_na twice and the
                    // second boiler image below is hyd_boileroff2.
                    val compressor = device.inputRegister("CompressorAction")?.value as? SignedRegisterValue
                    var commandA = 0
                    var commandB = 0
                    if(compressor != null) {
                        val pump4Proof = device.inputRegister("ProofPump4")?.value as? SignedRegisterValue
                        if(pump4Proof != null) {
                            commandA = compressor.value
                            commandB = pump4Proof.value
                            compressorText = if(compressor.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_yes)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_no)
                            }
                            pumpText = if(pump4Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_yes)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_no)
                            }
                        }
                    }

                    binding!!.s5txt5Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), compressorText, pumpText)

                    var valve2Text = MainApplication.instance!!.getString(R.string.generic_na)
                    var pump1Text = MainApplication.instance!!.getString(R.string.generic_na)
                    var pump2Text = MainApplication.instance!!.getString(R.string.generic_na)

                    // This row takes its command from Pumps12Action and its proof from Pump1Proof.
                    // pump1Text holds the command text and pump2Text the proof text.
                    val pumps = device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue
                    if(pumps != null) {
                        val pump1Proof = device.inputRegister("Pump1Proof")?.value as? SignedRegisterValue
                        if(pump1Proof != null) {
                            pump1Text = if(pumps.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_yes)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_no)
                            }
                            pump2Text = if(pump1Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_yes)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_no)
                            }
                        }
                    }

                    binding!!.s5txt6Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), pump1Text, pump2Text)

                    // valve2Text was initialised with the other row texts above and is assigned
                    // only here. Like valve 1 it uses an above-0 test, giving hyd_vis_onaba or
                    // hyd_vis_offabb.
                    val valve2Action = device.inputRegister("Valve2Action")?.value as? SignedRegisterValue
                    if(valve2Action != null) {
                        valve2Text = if(valve2Action.value > 0) {
                            MainApplication.instance!!.getString(R.string.hyd_vis_onaba)
                        } else {
                            MainApplication.instance!!.getString(R.string.hyd_vis_offabb)
                        }
                    }
                    binding!!.s5txt7Label.text = valve2Text

                    binding!!.s5txt8Label.text = MainApplication.instance!!.getString(R.string.hyd_vis_buffertank)
                    var temperatureText3 = MainApplication.instance!!.getString(R.string.generic_na)
                    val hotTankRegister = device.inputRegister("HotTankWaterTemp")
                    if (hotTankRegister != null) {
                        temperatureText3 = getFormattedStringValue(hotTankRegister)
                    }

                    binding!!.s5txt9Label.text = temperatureText3

                    var pumpState345 = MainApplication.instance!!.getString(R.string.generic_na)
                    var pumpProof345 = MainApplication.instance!!.getString(R.string.generic_na)

                    // Pump5State is the command and Pump2Proof the proof for this last row in
                    // txt10, with both required as for the other pairs.
                    val pumpsState = device.inputRegister("Pump5State")?.value as? SignedRegisterValue
                    if(pumpsState != null) {
                        val pump2Proof = device.inputRegister("Pump2Proof")?.value as? SignedRegisterValue
                        if(pump2Proof != null) {
                            pumpState345 = if(pumpsState.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_yes)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_no)
                            }
                            pumpProof345 = if(pump2Proof.value != 0) {
                                MainApplication.instance!!.getString(R.string.generic_yes)
                            } else {
                                MainApplication.instance!!.getString(R.string.generic_no)
                            }
                        }
                    }

                    binding!!.s5txt10Label.text = String.format(MainApplication.instance!!.getString(R.string.hyd_vis_commandproof_format), pumpState345, pumpProof345)

                    // Each boiler image needs both its command and its proof value non-zero.
                    // Example: with two or more stages, auxiliary heat 30 and ProofPump3 0 give
                    // hyd_boilergasoff even though the text above reads 1stgon.
                    binding!!.s5boiler1.setImageResource(if (auxHeat != 0 && compressorState != 0) R.drawable.hyd_combustboileron else R.drawable.hyd_boilergasoff)
                    binding!!.s5boiler2.setImageResource(if (commandA != 0 && commandB != 0) R.drawable.hyd_boileron else R.drawable.hyd_boileroff2)

                    // Sequence 5's pumps use types 1 and 2, which behave differently here. In
                    // isPumpOn, type 2 reads Pump3Action instead of Pumps12Action. In
                    // animatePumpIfNeeded, type 1 gets the hyd_pump1r images. Neither pump is
                    // vertical.
                    animatePumpIfNeeded(device, binding!!.s5pump1, binding!!.s5circ1, 1)
                    animatePumpIfNeeded(device, binding!!.s5pump2, binding!!.s5circ2, 2)
                }
            }

            // highlight the components whose override is enabled
            when (hydAccessor.heatpumpSequence) {
                // Each component's isHighlighted comes from delegate.overrideEnabled with an
                // override name, or false when there is no delegate, so a refresh without a
                // delegate clears every highlight of the active sequence. Only the active
                // sequence's views are updated, and hidden sequences keep their earlier highlight
                // states.
                0 -> {
                    binding!!.s0compr.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Compressor") else false

                    // Pumps 1 and 2 read the same Circulators12 override, so they highlight
                    // together; pumps 3 and 4 each have their own name.
                    binding!!.s0pump1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false
                    binding!!.s0pump2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false

                    binding!!.s0pump3.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator3") else false
                    binding!!.s0pump4.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator4") else false
                    binding!!.s0auxheat.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("AuxiliaryHeat") else false
                }

                1 -> {
                    // Sequence 1 uses the same override names as sequence 0, without Circulator4,
                    // and its auxiliary heat highlight goes to s1auxheat.
                    binding!!.s1compr.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Compressor") else false

                    binding!!.s1pump1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false
                    binding!!.s1pump2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false

                    binding!!.s1pump3.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator3") else false
                    binding!!.s1auxheat.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("AuxiliaryHeat") else false
                }

                2 -> {
                    // Sequence 2 uses exactly the six override names of sequence 0.
                    binding!!.s2compr.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Compressor") else false
                    binding!!.s2pump1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false
                    binding!!.s2pump2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false

                    binding!!.s2pump3.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator3") else false
                    binding!!.s2pump4.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator4") else false
                    binding!!.s2auxheat.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("AuxiliaryHeat") else false
                }
                3 -> {
                    // Sequence 3 highlights only its compressor and three pumps; it has no
                    // auxiliary heat view.
                    binding!!.s3compr.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Compressor") else false
                    binding!!.s3pump1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false
                    binding!!.s3pump2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators12") else false
                    binding!!.s3pump3.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator3") else false
                }

                4 -> {
                    // Both compressor views read the Compressor1 override, so they highlight
                    // together. The pumps are grouped by circuit: Circulators1A1B for 1a and 1b,
                    // and Circulators2A2B for 2a and 2b.
                    binding!!.s4compr1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Compressor1") else false
                    binding!!.s4compr2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Compressor1") else false
                    binding!!.s4pump1a.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators1A1B") else false
                    binding!!.s4pump1b.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators1A1B") else false
                    binding!!.s4pump2a.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators2A2B") else false
                    binding!!.s4pump2b.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulators2A2B") else false
                    binding!!.s4pump3.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator3") else false
                    binding!!.s4pump4.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator4") else false
                    binding!!.s4pump5.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator5") else false
                    // The diverting valve gets a highlight here but no image or animation anywhere
                    // in this code.
                    binding!!.s4divertingvalve.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("DivertingValve") else false
                }

                5 -> {
                    // Sequence 5 uses one override name per component (Boiler1, Boiler2,
                    // Circulator1, Circulator2, Valve1, Valve2), so nothing here highlights in
                    // pairs.
                    binding!!.s5boiler1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Boiler1") else false
                    binding!!.s5boiler2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Boiler2") else false

                    binding!!.s5pump1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator1") else false
                    binding!!.s5pump2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Circulator2") else false

                    binding!!.s5valve1.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Valve1") else false
                    binding!!.s5valve2.isHighlighted = if (delegate != null) delegate!!.overrideEnabled("Valve2") else false
                }
            }
        }
    }



    // Pumps with a proof input count as running only when both the action and the proof are on.
    private fun isPumpOn(device: Device, type: Int): Boolean {
        (DeviceAccessor.fromDevice(device) as? HYDDeviceAccessor)?.apply {
            // The return statements sit inside the lambda of apply, which is inline, so each one
            // returns from isPumpOn directly. If the accessor is not a HYDDeviceAccessor, or type
            // matches no case (for example 6 or 28), control falls through to the final return
            // false.
            when (type) {
                1 -> {
                    // Type 1 needs only Pumps12Action above 0, with no proof check. A missing
                    // register or a non-signed value gives false.
                    return (device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue)?.let { it.value > 0 } ?: false
                }
                2 -> {
                    // heatpumpSequence is the accessor's property, reached through apply. In
                    // sequence 5, pump type 2 follows Pump3Action; in every other sequence it
                    // follows Pumps12Action, exactly like type 1.
                    if (heatpumpSequence == 5) {
                        return (device.inputRegister("Pump3Action")?.value as? SignedRegisterValue)?.let { it.value > 0 } ?: false
                    }

                    return (device.inputRegister("Pumps12Action")?.value as? SignedRegisterValue)?.let { it.value > 0 } ?: false
                }
                3 -> {
                    // Both action and proof must be present and above 0. Example: Pump3Action 1
                    // with ProofPump3 0 gives false, and action 1 with no proof register makes the
                    // inner let yield null, which the elvis turns into false.
                    return (device.inputRegister("Pump3Action")?.value as? SignedRegisterValue)?.let { res -> (device.inputRegister("ProofPump3")?.value as? SignedRegisterValue)?.let { it.value > 0 && res.value > 0 } } ?: false
                }
                4 -> {
                    return (device.inputRegister("Pump4Action")?.value as? SignedRegisterValue)?.let { res -> (device.inputRegister("ProofPump4")?.value as? SignedRegisterValue)?.let { it.value > 0 && res.value > 0 } } ?: false
                }
                // Pump 5 has no proof check; only a Pump5State value above 0 counts.
                5 -> {
                    return (device.inputRegister("Pump5State")?.value as? SignedRegisterValue)?.let {
                        (it.value > 0)
                    } ?: false
                }
                // Both ids map to Compressor1State with Pump1Proof, so the two pumps of circuit
                // one always agree. 42 and 43 do the same with Compressor2State and Pump2Proof.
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
     * Forwards to the overload below with no arrow view, so no view is hidden when an animation
     * starts.
     */
    private fun animatePumpIfNeeded(device: Device, pumpImageView: ImageView, pumpType: Int, vertical: Boolean = false, mirror: Boolean = false) {
        return animatePumpIfNeeded(device, pumpImageView, null, pumpType, vertical, mirror)
    }

    /**
     * Keeps a pump's image in step with its state without restarting animations. It starts the
     * animation only when connected, the pump is on, and the current drawable is not yet an
     * AnimationDrawable. It shows the stopped image when the pump is off or disconnected. When the
     * pump is on, connected and already animating, it does nothing. vertical and mirror pick the
     * image family, and sequence 5 with type 1 picks the hyd_pump1r family.
     */
    private fun animatePumpIfNeeded(device: Device, pumpImageView: ImageView, arrowView: ImageView?, pumpType: Int, vertical: Boolean = false, mirror: Boolean = false) {
        // If the HYD is not connected we should never animate.
        val isConnected = ConnectorManager.defaultConnector.state != Connector.State.OFFLINE
        // isPumpOn is evaluated even when disconnected; either a false result or a missing
        // connection leads to the stop branch.
        val isOn = isPumpOn(device, pumpType)

        val animationDrawable = pumpImageView.drawable as? AnimationDrawable
        // The start branch acts only when the image is not already an AnimationDrawable, so a running
        // animation is not restarted on each call.
        if (isConnected && isOn && animationDrawable == null) {
            (DeviceAccessor.fromDevice(device) as? HYDDeviceAccessor)?.run {
                // Image choice, the same in both branches: vertical and mirror give hyd_pump3,
                // vertical alone gives hyd_pump2, and horizontal gives hyd_pump1r in sequence 5
                // for type 1 and hyd_pump1 otherwise. mirror has no effect when vertical is false.
                if (vertical) {
                    if (mirror) {
                        pumpImageView.setImageResource(R.drawable.hyd_pump3_animation)
                    } else {
                        pumpImageView.setImageResource(R.drawable.hyd_pump2_animation)
                    }
                } else {
                    if (heatpumpSequence == 5 && pumpType == 1) {
                        pumpImageView.setImageResource(R.drawable.hyd_pump1r_animation)
                    } else {
                        pumpImageView.setImageResource(R.drawable.hyd_pump1_animation)
                    }
                }

                (pumpImageView.drawable as? AnimationDrawable)?.run {
                    // setImageResource replaced the drawable, so it is read from the view again
                    // and started only if the new resource yields an AnimationDrawable.
                    start()
                }
                // The arrow, a circ view passed from refreshData, is hidden only here when the
                // animation starts; the stop branch leaves it as it is.
                arrowView?.run { visibility = View.INVISIBLE }
            }
        } else if (!isOn || !isConnected) {
            // Whatever is running is stopped before the static image replaces it. This branch runs
            // on every call while the pump is off or disconnected, setting the static image each
            // time. If the accessor is not a HYDDeviceAccessor, only this stop happens and the
            // image stays in place.
            animationDrawable?.stop()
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
                    // A static resource that is itself an AnimationDrawable is started here, and a
                    // plain image is left as is. When it is plain, the next call that finds the
                    // pump on and connected takes the start branch again.
                    start()
                }
            }
        }
    }
}
