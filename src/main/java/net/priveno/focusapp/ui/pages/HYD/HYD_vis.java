/*
 * Shared base for the hydronics visualization pages, one subclass per heat-pump sequence. On
 * construction it reads the sequence id, the pump 3 math selector and the supply and geo limits
 * from the applied config, and keeps them for the page's life. These values choose which status
 * rows the bottom zone builds, how the pump animation answers on, overridden and direction
 * queries, and where the temperature texts start blinking. Subclasses supply the drawing plan and
 * the center zone, and they call the placement helpers here, which read live device values on
 * every query.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.BitHelper;
import Helpers.ListHelper;
import Helpers.S;
import Helpers.S.F;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Compressor_typeB;
import net.priveno.focusapp.ui.DeviceTools.I_HasCompressorTypeB;
import net.priveno.focusapp.ui.DeviceTools.PumpOwner;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;
import net.priveno.focusapp.ui.tools.Tools.Txt.TextBlinker;

/**
 * SchemT is the concrete drawing-plan type that each subclass returns from onGetProperPlan.
 */
public abstract class HYD_vis<SchemT extends NativeDrawPlan> extends VisPage<Hydronics> {


    /**
     * dev must already be assigned when this initializer runs, because field initializers run
     * after the superclass constructor.
     */
    protected final Hydronics hyd = dev;
    /**
     * The PumpOwner reads sequenceId only inside its methods, at call time. So it sees the final
     * value even though that field is declared below this one.
     */
    protected final PumpOwner pumpsOwner = getPumpsOwner();

    /**
     * Both values are read once from the applied config. A later config change is not reflected
     * until a new page instance is made.
     */
    protected final int
            pump3MathSel = hyd.getAppliedCfgVal(hyd.INDEX_Pump3MathSel),
            sequenceId = hyd.getAppliedCfgVal(hyd.INDEX_HeatpumpSequence);

    /**
     * These limits are only used by the text blinkers below, as thresholds offset by 5.
     */
    protected final int
            cfgSuppLimCold = hyd.getAppliedCfgVal(hyd.INDEX_SupplyLimCold),
            cfgSuppLimHot = hyd.getAppliedCfgVal(hyd.INDEX_SupplyLimHot),
            cfgGeoRetLim = hyd.getAppliedCfgVal(hyd.INDEX_MinGeoTemp);


    @Override
    protected Hydronics onSetDevice() {

        return ActiveDeviceManager.getHydronics();

    }

    @Override
    protected void onSetBottomZone(Animation_devFlip flip) {

        // Every node built below is attached under this root, either directly or through the math
        // and status titles.
        H_title root = flexibleSection.mainNode;

        /**
        ·▪
        ·▪ Math Functions
        */

        SimpleReader<Integer> showMaths = dev.getConfigProperty(dev.INDEX_ShowMath).appliedValReader();


        // LinkedHashSet keeps insertion order, so the math rows come out in ascending index order
        // 0 to 4.
        LinkedHashSet<Integer> mathsToShow = new LinkedHashSet<>();



        // Only five math slots (indices 0 to 4) are tested against the ShowMath value.
        for (int i = 0; i < 5; i++) if (BitHelper.read(showMaths, i)) mathsToShow.add(i);


        // When no math slot is selected, the Math Functions title is not added at all.
        if (! mathsToShow.isEmpty()) {

            H_title mathNode = root.addChild(new H_title(S.getString(R.string.mathFunctions, F.C1)));


            for (Integer id : mathsToShow) {

                // Labels are one-based while INDEX_Math is indexed zero-based. For example, slot 2
                // is labelled "3" but reads INDEX_Math[2].
                int iId = id + 1;

                mathNode.addChild(new H_value(

                        S.getString(R.string.math, F.C1, F.AS) + iId,

                        dev.getVisProperty(dev.INDEX_Math[id]))

                );



            }
        }


        // The status title gets the input, output and, for sequence 0, reversing valve groups.
        H_title statusNode = root.addChild(new H_title(S.getString(R.string.status, F.C1)));


        // Only the outside temperature row is built for every sequence. Each other row is assigned
        // below according to sequenceId, and is null for sequences that do not use it.
        H_value  outsideTemp = new H_value ( S.getString(R.string.outsideTemp, F.C1, F.ACS),hyd.getVisProperty(hyd.INDEX_OutsideTemp)),

                dualEnergyAux,
                zoneReq,
                domTank,
                bufferTnk,

                geoSupplyTemp,
                geoReturnTemp,

                pump3Request,

                hotDeck, coldDeck, tank,

                pump3Mathout,

                reversingValve;


        /**
        ·▪
        ·▪ Inputs
        */


        if (sequenceId == 5) {

            // Fetched once, outside the updater, so each refresh only calls read() on it.
            final VisProperty vp_proofAux = hyd.getVisProperty(hyd.INDEX_ProofAux);

            // A proof-aux reading of 1 shows the electric-heat text. Any other value shows the
            // gas-heat text.
            dualEnergyAux = new H_value(S.getString(R.string.dualEnergy, F.CA, F.ACS), new StringUpdater_VIS(dev) {
                @Override
                protected String getOnlineVisString() {
                    return S.getString(((int) vp_proofAux.read() == 1) ? R.string.s_onElecHeat : R.string.s_offGasHeat);
                }
            });


            // ZONE DEMAND ============== ?


            zoneReq = new H_value(

                    S.getString(R.string.zoneDemand, F.C1, F.AS)

                            +

                            S.par(

                                    S.getString(R.string.circ, F.C1, F.AS) + 2

                            ) + ": ",

                    hyd.getVisProperty(hyd.INDEX_Pump3Request)
            );


            // The domestic tank row shows the winter hot setpoint config property, while the
            // buffer tank row shows the live target hot temperature.
            domTank = new H_value(S.getString(R.string.domesticTank, F.C1, F.ACS), hyd.getConfigProperty(hyd.INDEX_WintHotSp));
            bufferTnk = new H_value(S.getString(R.string.bufferTank, F.C1, F.ACS), hyd.getVisProperty(hyd.INDEX_TargetHotTemp));

        } else {

            dualEnergyAux = null;
            zoneReq = null;
            domTank = null;
            bufferTnk = null;
        }


        // The geo supply and return rows exist only in sequence 4.
        if (sequenceId == 4) {

            geoSupplyTemp = new H_value(S.getString(R.string.geoSupplyTemp, F.C1, F.ACS), hyd.getVisProperty(hyd.INDEX_GeoSupplyTempDr));
            geoReturnTemp = new H_value(S.getString(R.string.getReturnTemp, F.C1, F.ACS), hyd.getVisProperty(hyd.INDEX_WaterGeoTemp));

        } else {

            geoSupplyTemp = null;
            geoReturnTemp = null;
        }


        // Sequences 0, 4 and 5 get no circ 3 request row. Sequence 5 instead shows the same
        // Pump3Request property as its zone demand row.
        pump3Request =

                (sequenceId == 0 || sequenceId == 4 || sequenceId == 5)

                        ? null :

                        new H_value(S.getString(R.string.circ3req, F.C1, F.ACS), hyd.getVisProperty(hyd.INDEX_Pump3Request))
        ;


        /**
        ·▪
        ·▪ Outputs
        */


        VisProperty TarTemp =

                (sequenceId == 0 || sequenceId == 1 ||

                        sequenceId == 2 || sequenceId == 4) ?

                        hyd.getVisProperty(hyd.INDEX_TargetHotTemp) :

                        hyd.getVisProperty(hyd.INDEX_TargetColdTemp);

        // There is no tank row in sequence 5, which has its domestic and buffer tank rows instead.
        // Sequences 0 and 4 label this row hot deck, and the others label it tank. Its value is
        // TargetHotTemp for 0, 1, 2 and 4, and TargetColdTemp otherwise. For example, sequence 3
        // shows "tank" with TargetColdTemp.
        tank = sequenceId == 5 ? null :

                new H_value
                        (
                                (sequenceId == 0 || sequenceId == 4) ?

                                        S.getString(R.string.hotDeck, F.C1, F.ACS) :
                                        S.getString(R.string.tank, F.C1, F.ACS)
                                ,


                                TarTemp
                        )
        ;


        // Deck sequences 0 and 4 pair the hot deck with a cold deck row and never show the pump 3
        // math row.
        if (sequenceId == 0 || sequenceId == 4) {

            coldDeck = new H_value(S.getString(R.string.coldDeck, F.C1, F.ACS), hyd.getVisProperty(hyd.INDEX_TargetColdTemp));
            pump3Mathout = null;
        } else {

           // pump3_calcState
            coldDeck = null;

            // The math row appears only outside sequence 5 and when pump3MathSel is below 5. Its
            // label appends the one-based math number, so a selector of 2 reads "...3): ".
            if (sequenceId != 5 && pump3MathSel < 5) {

                pump3Mathout = new H_value

                        (
                                S.getString(R.string.s_cir3UsingMath) + (pump3MathSel + 1) + "): ",
                                hyd.getVisProperty(hyd.INDEX_Pump3CalcState)

                        )
                ;

            } else pump3Mathout = null;
        }


        // Only sequence 0 has a reversing valve. The same flag later decides whether its group is
        // added.
        boolean isReversing = sequenceId == 0;

        reversingValve = !isReversing ? null :

                new H_value(S.getString(R.string.state, F.C1, F.ACS), new StringUpdater_VIS(dev) {

                    // Both properties are fetched once per updater and read on every refresh.
                    final VisProperty vp = hyd.getVisProperty(hyd.INDEX_RevValveAct);
                    final VisProperty vp_switchTo = hyd.getVisProperty(hyd.INDEX_RevValveState);


                    @Override
                    protected String getOnlineVisString() {


                        // An action value of 0 shows cooling and 1 shows heating. Any other value
                        // is shown as switching, with the target taken from RevValveState: 1 means
                        // cool, anything else means heat.
                        switch ((int) vp.read()) {

                            case 0:
                                return S.getString(R.string.cool__asIn__cooling, F.CA);

                            case 1:
                                return S.getString(R.string.heat, F.CA);

                            default:
                                return

                                        S.getString(R.string.switchingTo, F.CA, F.AS) +

                                                ((int) vp_switchTo.read() == 1 ?
                                                        S.getString(R.string.cool__asIn__cooling, F.CA) :
                                                        S.getString(R.string.heat, F.CA) );


                        }
                    }
                })
        ;


        // Rows are sorted into three lists, one for each group added under the status node.
        ListHelper.NullRejectList<H_value> inputs = new ListHelper.NullRejectList<>();
        ListHelper.NullRejectList<H_value> outputs = new ListHelper.NullRejectList<>();
        ListHelper.NullRejectList<H_value> reversingValveNodes = new ListHelper.NullRejectList<>();


        // The order of the arguments here sets the on-screen order of the input rows.
        inputs.add(outsideTemp, dualEnergyAux, zoneReq, geoSupplyTemp, geoReturnTemp, pump3Request);


        // Likewise, this argument order sets the order of the output rows.
        outputs.add(domTank, bufferTnk, tank, coldDeck, pump3Mathout);


        reversingValveNodes.add(reversingValve);




        /**
        ·▪
        ·▪ In Reading order ...
        */


        H_group inGroup = statusNode.addChild(new H_group(S.getString(R.string.input, F.C1, F.PL)));


        // Rows go into their groups in list order.
        for (H_value in : inputs) inGroup.addChild(in);


        H_group outGroup = statusNode.addChild(new H_group(S.getString(R.string.output, F.PL, F.C1)));


        for (H_value out : outputs) outGroup.addChild(out);


        // The reversing valve group is added only for sequence 0, so other sequences show no empty
        // valve heading.
        if (isReversing) {


            H_group reversingNode = statusNode.addChild(new H_group(S.getString(R.string.reversingValve, F.C1)));

            for (H_value rev : reversingValveNodes) reversingNode.addChild(rev);

        }


        ///========== flex zone stuff

        root.getHierarchyManager().reNavigateToCurrentNode();
    }

    /**
     * The center zone is left entirely to the subclass.
     */
    @Override
    protected void onSetElse() {

        onBuildCenterZone();

    }


    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // ########################################


    /**
     * PUMPS OWNER =============== PUMPS OWNER =============== PUMPS OWNER ===============
     * PUMPS OWNER =============== PUMPS OWNER =============== PUMPS OWNER ===============
     * PUMPS OWNER =============== PUMPS OWNER =============== PUMPS OWNER ===============
     * PUMPS OWNER =============== PUMPS OWNER =============== PUMPS OWNER ===============
     * PUMPS OWNER =============== PUMPS OWNER =============== PUMPS OWNER ===============
     * PUMPS OWNER =============== PUMPS OWNER =============== PUMPS OWNER ===============
     *
     * @return pumpsOwner
     */


    protected PumpOwner getPumpsOwner() {


        // Node ids are the diagram's pump and compressor nodes: 1 to 5 are pumps, 26/27 belong to
        // compressor 1 and 42/43 to compressor 2.
        return new PumpOwner(dev) {
            @Override
            public boolean isPumpOn(int nodeId) {

                // The stage count is re-read on each call, unlike sequenceId, which is fixed for
                // the page.
                int cfgComsNum = hyd.getAppliedCfgVal(hyd.INDEX_ComprNumStages);

                boolean isTwoCompressors = cfgComsNum > 1;


                switch (nodeId) {

                    case 1:


                        // Node 1 spins whenever the pumps 1A/1B action is above zero, with no
                        // proof check.
                        return hyd.getVisValue(hyd.INDEX_Pumps1A1B_action) > 0;

                    case 2:

                        // In sequence 5, node 2 follows the pump 3 action. In every other sequence
                        // it mirrors node 1.
                        if (sequenceId == 5) {

                            return hyd.getVisValue(hyd.INDEX_Pump3Action) > 0;

                        }

                        return hyd.getVisValue(hyd.INDEX_Pumps1A1B_action) > 0;


                    case 3:

                        boolean pump3On = hyd.getVisValue(hyd.INDEX_Pump3Action) > 0,
                                pump3Proof = hyd.getVisValue(hyd.INDEX_ProofPump3) > 0;

                        // Pump 3 counts as on only when its action and its proof are both
                        // positive.
                        return pump3On && pump3Proof;

                    case 4:

                        // Pump 4 likewise needs both action and proof.
                        return hyd.getVisValue(hyd.INDEX_Pump4Action) > 0 & hyd.getVisValue(hyd.INDEX_ProofPump4) > 0;

                    case 5:

                        // Pump 5 uses its derived state value alone.
                        return hyd.getVisValue(hyd.INDEX_Pump5StateDr) > 0;


                    /**
                    ·▪
                    ·▪ Compr 1
                    */


                    case 26:


                    // Node 26 falls through to 27, so both nodes turn with compressor 1 running
                    // and pump 1 proven.
                    case 27:

                        boolean compressor1On = hyd.getVisValue(hyd.INDEX_Compr1StateDr) > 0,
                                pump1ProofDr = hyd.getVisValue(hyd.INDEX_Pump1ProofDr) > 0;

                        return compressor1On && pump1ProofDr;


                    /**
                    ·▪
                    ·▪ Compr 2
                    */


                    case 42:
                    case 43:

                        boolean compressor2On = hyd.getVisValue(hyd.INDEX_Compr2StateDr) > 0,
                                pump2ProofDr = hyd.getVisValue(hyd.INDEX_Pump2ProofDr) > 0;

                        // Compressor 2's nodes also require more than one compressor stage. With
                        // ComprNumStages at 1 they stay off even if the state values are positive.
                        return isTwoCompressors && compressor2On && pump2ProofDr;


                    default:
                        // Any unlisted node id is reported as off.
                        return false;
                }
            }

            @Override
            public boolean isPumpOverridden(int nodeId) {


                // Override sources depend on the sequence. Sequence 5 maps nodes 1 and 2 to the
                // pumps 1-2 and zone pump 3 overrides. Sequence 4 uses the derived pump overrides
                // and the compressor pump overrides, and reports nodes 1 and 2 as never
                // overridden.
                if (sequenceId == 5) switch (nodeId) {

                    case 1:

                        return hyd.getOverrideProperty(hyd.INDEX_Pumps12Overr).isOverridden();

                    case 2:

                        return hyd.getOverrideProperty(hyd.INDEX_ZonePump3Overr).isOverridden();

                    default:
                        return false;

                }

                else if (sequenceId == 4) switch (nodeId) {

                    case 3:

                        return hyd.getOverrideProperty(hyd.INDEX_Pump3DrOverr).isOverridden();

                    case 4:

                        return hyd.getOverrideProperty(hyd.INDEX_Pump4DrOverr).isOverridden();

                    case 5:

                        return hyd.getOverrideProperty(hyd.INDEX_Pump5DrOverr).isOverridden();


                    /**
                    ·▪
                    ·▪ Compr 1
                    */


                    case 26:

                    case 27:

                        // Nodes 26 and 27 share the compressor 1 pumps override.
                        return hyd.getOverrideProperty(hyd.INDEX_ComprPumps1Overr).isOverridden();


                    /**
                    ·▪
                    ·▪ Compr 2
                    */


                    case 42:

                    case 43:

                        // Nodes 42 and 43 share the compressor 2 pumps override.
                        return hyd.getOverrideProperty(hyd.INDEX_ComprPumps2Overr).isOverridden();


                    default:
                        return false;

                }

                else switch (nodeId) {

                    // In the remaining sequences, nodes 1 and 2 share one override, node 3 uses
                    // the zone pump 3 override, and node 5 uses the same derived override as
                    // sequence 4.
                    case 1:
                    case 2:

                        return hyd.getOverrideProperty(hyd.INDEX_Pumps12Overr).isOverridden();

                    case 3:

                        return hyd.getOverrideProperty(hyd.INDEX_ZonePump3Overr).isOverridden();


                    case 4:

                        return hyd.getOverrideProperty(hyd.INDEX_Pump4Overr).isOverridden();


                    case 5:

                        return hyd.getOverrideProperty(hyd.INDEX_Pump5DrOverr).isOverridden();

                    default: return false;
                }
            }

            @Override
            public boolean isPumpCCW(int nodeId) {

                // The only counter-clockwise pump is node 1 in sequence 5. Every other node turns
                // the default way.
                return sequenceId == 5 && nodeId == 1;
            }
        };

    }


    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // ########################################


    protected void placeCompressor_typeB(final NativeDrawPlan.ImgPart part, Animation_devFlip flip) {

        final Hydronics hyd = dev;

        // Each method reads live values when called, so the compressor drawing follows the device
        // without being rebuilt.
        final I_HasCompressorTypeB engine = new I_HasCompressorTypeB() {
            @Override
            public boolean isOffline() {
                return !hyd.isConnectionSuccessful();
            }

            @Override
            public boolean isCooling() {
                // Cooling needs the compressor action above zero and a valve state of exactly 0,
                // and heating needs any nonzero state. For example, action 1 with state 0 is
                // cooling. With the action at 0, both are false.
                return hyd.getVisValue(hyd.INDEX_ComprAction) > 0 && hyd.getVisValue(hyd.INDEX_RevValveState) == 0;
            }

            @Override
            public boolean isHeating() {
                return hyd.getVisValue(hyd.INDEX_ComprAction )> 0 && hyd.getVisValue(hyd.INDEX_RevValveState) != 0;
            }

            @Override
            public boolean isCompressor_overridden() {

                return hyd.getOverrideProperty(hyd.INDEX_ComprOverr).isOverridden();

            }
        };

        // The Compressor_typeB instance is not kept by this method.
        new Compressor_typeB(part, engine, flip);
    }


    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // ########################################


    protected void associateTextBlinker_primaryLoopTemp(final NativeDrawPlan.TxtPart part, Animation_devFlip flip) {

         new TextBlinker(part, flip) {

            // Fetched once per blinker and read again on each blink check.
            private final VisProperty vp_watSuppTmp = hyd.getVisProperty(hyd.INDEX_WaterSupplyTemp);
            // The high-limit check runs in every sequence except 3. The low-limit check runs only
            // in sequences 0 and 3, so sequence 0 checks both.
            private final boolean

             seqCondA = sequenceId != 3,
             seqCondB = sequenceId == 0 || sequenceId == 3;

            @Override
            public boolean is_flipping_with_overrAnim() {

                // Thresholds sit 5 inside the configured limits. With a hot limit of 50 and a cold
                // limit of 10, readings of 45 or more and 15 or less count. The reading is
                // truncated to int before comparing.
                int
                        watSuppAlar = cfgSuppLimHot - 5,
                        watSuppLower = cfgSuppLimCold + 5,
                        watSupp = (int) vp_watSuppTmp.read();

                // Readings of 300 or more never blink, and this check comes before the connection
                // check.
                if (watSupp >= 300) return false;

                // While the device is offline the text never blinks.
                if (!hyd.isConnectionSuccessful()) return false;

                if (seqCondA && (watSupp >= watSuppAlar)) return true;

                if (seqCondB && (watSupp <= watSuppLower)) return true;

                return false;
            }
         };
    }


    protected void associateTextBlinker_geoSupplyTemp(final NativeDrawPlan.TxtPart part, Animation_devFlip flip) {

        new TextBlinker(part, flip) {

            // Reads INDEX_WaterGeoTemp, the same property the sequence 4 geo return row displays.
            private final VisProperty vp_geoSuppTmp = hyd.getVisProperty(hyd.INDEX_WaterGeoTemp);

            @Override
            public boolean is_flipping_with_overrAnim() {

                int

                        watSupp = (int) vp_geoSuppTmp.read();

                // As above, readings of 300 or more and an offline device never blink.
                if (watSupp >= 300) return false;

                if (!hyd.isConnectionSuccessful()) return false;

                // Blinks at or below 5 above the geo limit. For example, a limit of 2 blinks at 7
                // or lower.
                if ((watSupp <= cfgGeoRetLim + 5)) return true;

                return false;
            }
        };
    }

    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // #########################################################################
    // ########################################


    protected abstract void onBuildCenterZone();


    /**
     * Each subclass builds and returns its own typed drawing plan for the given layout.
     */
    @Override
    protected abstract SchemT onGetProperPlan(SuperLayout superLayout);

}
