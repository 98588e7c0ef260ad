/*
 * Builds the hardware settings page for a hydronics device: a sequence drop-down at the top,
 * followed by blocks of output settings that depend on the chosen sequence. onPopulateProList
 * fetches the sequence and compressor minimum on/off properties once. It adds the drop-down, then
 * hands the same properties to instantiateDynamicBlockSpaces_ns. That method builds every
 * candidate block and appends only the ones that match the sequence value read at that moment.
 * Picking a new sequence calls repopulateProList, so the page is rebuilt with the new block set.
 * Several controls appear only when the device software version reaches 533, 550 or 610, and
 * sequence options 4 and 5 are refused below 534 and 550.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.S.F;
import Helpers.StringArrayHelper;

import java.util.Collections;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class Hardware extends ConfigPage_V2<Hydronics> {
    public Hardware(Object[] extras) {
        super(extras);
    }

    @Override
    protected void onPopulateProList() {

        // These three properties are shared by the drop-down callback and by the dynamic blocks,
        // so the minimum on/off fields edit the same objects that the callback writes to.
        final ConfigProperty cp_sequence = dev.getConfigProperty(dev.INDEX_HeatpumpSequence);
        final ConfigProperty cp_comprMinOff = dev.getConfigProperty(dev.INDEX_ComprMinOffTime);
        final ConfigProperty cp_comprMinOn = dev.getConfigProperty(dev.INDEX_ComprMinOnTime);

        {
            H_blockTitle blockTitle = mainNode.addChild(
                    new H_blockTitle(R.string.sequence)
            );
            // The position of each label is the sequence value that
            // instantiateDynamicBlockSpaces_ns later reads, from 0 for the hot-and-cold tank entry
            // to 5 for the dual energy boilers entry. Reordering these resources changes which
            // block set each option shows.
            blockTitle.addChild(new H_configDDL(null, cp_sequence,
                   StringArrayHelper.fromResources(defaultFormatter, R.string.hotAndColdTank, R.string.s_simpleHotWaterTankEnsureLoop,
                            R.string.s_waterTankClosedLoop, R.string.simpleColdWaterTank,
                                    R.string.dualRecovery, R.string.dualEnergyBoilers)) {
                @Override
                protected void onPostUserInput(boolean requiredConfirmation, int userSelPos) {
                    // Rebuilding first makes the blocks for the new sequence replace the old ones.
                    // The writes below act on the shared properties, so the rebuilt fields are
                    // bound to the same values.
                    repopulateProList();

                    // Options 4 and 5 offer only one- or two-stage drop-downs, which map stored
                    // values 0 and 1. ceiling(1) is applied to the stage count property when
                    // either is chosen.
                    if (NumHelper.isAmongst(userSelPos, 4, 5))
                        dev.getConfigProperty(dev.INDEX_ComprNumStages).ceiling(1);

                    // Option 5 forces minimum off to 10 and minimum on to 5. Any other option
                    // restores both properties to their initial values, so leaving option 5 undoes
                    // the forced pair.
                    if (userSelPos == 5) {
                        cp_comprMinOff.write(10);
                        cp_comprMinOn.write(5);
                    } else {
                        cp_comprMinOff.restoreInitVal();
                        cp_comprMinOn.restoreInitVal();
                    }
                }
            }).setGreyOutManager(new H_multSel.RefusalManager() {
                // Decodes a three-digit version number into major.minor.patch. For example, 534
                // gives 534/100 = 5, 534%100/10 = 3 and 534%10 = 4, shown as 5.3.4. Likewise 550
                // gives 5.5.0.
                final String get_sw_v_error(int recommendedVersion) {
                    final int major = recommendedVersion / 100;
                    final int minor = recommendedVersion % 100 / 10;
                    final int more = recommendedVersion % 10;
                    return S.getString(R.string.softwareVersion, F.C1,F.AS) + S.getString(R.string.mustBeAtLeast, F.C1,F.AS) + S.brackets(major + "." + minor + "." + more);
                }

                @Override
                public String getRefusalError(int optPosition) {
                    final int curSwVersion = dev.info.sw_v;
                    if (optPosition==4 && curSwVersion < 534)
                        return get_sw_v_error(534);

                    else if (optPosition==5 && curSwVersion < 550)
                        return get_sw_v_error(550);

                    else return null;
                }
            });
        }
        // The sequence-specific blocks are collected here first, then appended after the sequence
        // block so they always follow it.
        final LinkedList<H_node> block_subSpaces = new LinkedList<>();
        instantiateDynamicBlockSpaces_ns(block_subSpaces, cp_sequence, cp_comprMinOn, cp_comprMinOff);
        mainNode.addChildren_ns(block_subSpaces);
    }

    /**
     * Builds every block for every sequence, then appends to blockSpaces only the ones listed for
     * the current value of cp_sequence. Blocks that are not listed are discarded. A sequence value
     * outside 0 to 5 adds nothing. Blocks named hot_ serve sequences 0 to 3, and blocks named pl_
     * serve sequences 4 and 5.
     */
    protected void instantiateDynamicBlockSpaces_ns(LinkedList<H_node> blockSpaces, ConfigProperty cp_sequence, ConfigProperty cp_comprMinOn, ConfigProperty cp_comprMinOff) {
        final H_blockTitle hot_heatPump_cont_ns= new H_blockTitle(S.getString(R.string.DO1) + " - " + S.getString(R.string.s_circulatorsC1C2));
        final H_blockTitle hot_heatPump_compr_ns=new H_blockTitle(S.getString(R.string.DO2) + " - " + S.getString(R.string.compressor, F.C1));
        final H_blockTitle hot_heatPump_revValveDomWaterSource_ns= new H_blockTitle(S.getString(R.string.DO3) + " - " + S.getString(R.string.reversingValve, F.C1));
        // hot_valve1Hot_ns and hot_circ3ZoneSource_ns share the DO4 title, and the two DO5 blocks
        // also share a title. No sequence list below includes both blocks of either pair.
        final H_blockTitle hot_valve1Hot_ns=new H_blockTitle(S.getString(R.string.DO4));
        final H_blockTitle hot_circ3ZoneSource_ns=new H_blockTitle(S.getString(R.string.DO4));
        final H_blockTitle hot_valve2Cold_ns=new H_blockTitle(S.getString(R.string.DO5));
        final H_blockTitle hot_circ4Boiler_ns=new H_blockTitle(S.getString(R.string.DO5));
        final H_blockTitle hot_auxilHeat_ns=new H_blockTitle(S.getString(R.string.auxiliaryHeat,F.C1));
        final H_blockTitle hot_ao2_ns=new H_blockTitle(S.getString(R.string.AO2) + " - " + S.getString(R.string.s_circulatorC3Hot));
        final H_blockTitle hot_ao3_ns=new H_blockTitle(S.getString(R.string.AO3) + " - " + S.getString(R.string.s_circulatorC4Cold));

        final H_blockTitle pl_circulatorGroupDO1_ns=new H_blockTitle(S.getString(R.string.circulator,F.PL,F.C1));
        final H_blockTitle pl_compressorGroupdo2_ns=new H_blockTitle(S.getString(R.string.compressor,F.PL,F.C1));
        final H_blockTitle pl_circulatorDO3_ns=new H_blockTitle(   S.getString(R.string.circulator,F.PL, F.C1) + " - " + S.getString(R.string.primaryLoop,F.C1));
        final H_blockTitle pl_ao3DivertingV_ns=new H_blockTitle(   S.getString(R.string.AO3) + " - " + S.getString(R.string.divertingValve,F.C1));

        final H_blockTitle pl_2circulators_ns=new H_blockTitle(S.getString(R.string.circulator,F.PL,F.C1));
        final H_blockTitle pl_domesticWaterDO3_ns=new H_blockTitle((S.getString(R.string.DO3)));
        final H_blockTitle pl_bufferTankDO4_ns=new H_blockTitle((S.getString(R.string.DO4)));
        final H_blockTitle pl_boiler_ns=new H_blockTitle(S.getString(R.string.boiler,F.PL,F.C1));



        
        hot_heatPump_cont_ns.addChildren_ns(
                new H_configET(R.string.minON, dev.INDEX_PumpsMinOnTime),
                new H_configET(R.string.minOFF, dev.INDEX_PumpsMinOffTime)
        );

        // The stage count drop-down offers 1 to 4 and stores the position. The lead-lag checkbox
        // is added with it, and both appear only from software 533.
        if (dev.getSoftwareVersion() >= 533) {
            hot_heatPump_compr_ns.addChildren_ns(
                    new H_configDDL(S.getString(R.string.stage,F.C1,F.PL),
                            dev.INDEX_ComprNumStages, new CharSequence[]{"1", "2", "3", "4"})
            , new H_configCB(R.string.s_enableLeadLagSequence, dev.INDEX_UseLeadLag));
        }
        hot_heatPump_compr_ns.addChildren_ns(
                new H_configET(R.string.minON, cp_comprMinOn),
                new H_configET(R.string.minOFF, cp_comprMinOff)
        );

        // Interstage delays go after minimum on/off, and only from software 610.
        create__cw_actAndDeactDelays(hot_heatPump_compr_ns);



        // From software 550 the hot-swap checkbox is built, with AllowHotSwap wrapped so its
        // integer register drives a checkbox. Below 550, null is passed in its place.
        hot_heatPump_revValveDomWaterSource_ns.addChildren_ns(
                new H_configDDL(null, dev.INDEX_RevValveMode,
                        StringArrayHelper.fromResources(defaultFormatter,R.string.poweredWhenCooling, R.string.poweredWhenHeating)), (dev.info.sw_v < 550) ? null : new H_configCB(
                        S.getString(R.string.s_allowRevValveToChange,F.C1,F.AS)
                                +S.getString(R.string.s_evenWhenASingleCompressor,F.AS)
                                +S.getString(R.string.s_stageIsStillActive),
                new IntToBoolRegConv(dev.getConfigProperty(dev.INDEX_AllowHotSwap)))
        );

        pl_domesticWaterDO3_ns.addChild(new H_configVal(S.getString(R.string.s_valve1DomesticWaterTank)));
        hot_valve1Hot_ns.addChild(new H_configVal(S.bold(S.getString(R.string.s_valve1HotTank))));
        pl_bufferTankDO4_ns.addChild(new H_configVal(S.bold(S.getString(R.string.s_valve2BufferTank))));

        hot_circ3ZoneSource_ns.addChild(new H_configVal(S.bold(S.getString(R.string.s_circulator3Zones))));
        hot_valve2Cold_ns.addChild(new H_configVal(S.bold(S.getString(R.string.s_valve2ColdTank))));
        hot_circ4Boiler_ns.addChild(new H_configVal(S.bold(S.getString(R.string.s_circulator4Boiler))));

        hot_auxilHeat_ns.addChildren_ns(
                new H_configVal(S.bold(S.getString(R.string.s_onOffVDC_0to10V))),
                new H_configCB(R.string.reverseActing, dev.INDEX_AOA_revAct)
        );
        {
            // Shows the compressor stage count as a two-entry drop-down. A stored 0 shows position
            // 0 ("1"), and any stored value of 1 or more shows position 1 ("2"). For example, a
            // stored 3 displays "2". A selection is written back unchanged, so picking "2" stores
            // 1.
            final IntRegAccess cp = new IntRegAccess(dev.getConfigProperty(dev.INDEX_ComprNumStages)) {
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int userInput) {
                    return userInput ;
                }

                @Override
                protected int convert_cfgProp_to_UI_intToInt(int ssaValue) {
                    return ssaValue>=1 ? 1 : 0; //0:stage 1   1:stage1, stage2
                }
            };

            hot_ao2_ns.addChildren_ns(
                    new H_configVal(S.bold(S.getString(R.string.s_onOffVDC_0to10V)))
                    , new H_configET(R.string.reverseActing, dev.INDEX_AOB_revAct)
            );
            hot_ao3_ns.addChildren_ns(
                    new H_configVal(S.bold(S.getString(R.string.s_onOffVDC_0to10V)))
                    , new H_configET(R.string.reverseActing, dev.INDEX_AO3RevAct)
            );

            // The boiler combustion group reuses cp, so its stage drop-down edits the compressor
            // stage count property.
            final H_group boilerCombustion = new H_group(S.getString(R.string.s_ao1Boiler1Combustion,F.C1));
            pl_boiler_ns.addChild(boilerCombustion)
                    .addChildren_ns(
                            new H_configDDL(S.getString(R.string.stage,F.C1,F.AS), cp, new CharSequence[]{"1", "2"})
                            , new H_configET(R.string.interstageActivationDelay, dev.INDEX_InterstageActDelay)
                            , new H_configET(R.string.interstageDeactivationDelay, dev.INDEX_InterstageDeactDelay)
            );
            pl_boiler_ns.addChild(new H_configVal(S.bold(S.getString(R.string.s_DO5Boiler2Electrical,F.C1))));


            {

                pl_ao3DivertingV_ns.addChildren_ns(
                        new H_configVal(S.bold(S.getString(R.string.s_onOffVDC_0to10V)))
                        , new H_configET(R.string.reverseActing, dev.INDEX_AO3RevAct)
                );

                pl_circulatorGroupDO1_ns.addChildren_ns(
                        new H_configVal(S.getString(R.string.s_DO3_circulator3ColdTank))
                        , new H_configVal(S.getString(R.string.s_DO4_circulator4HotTank))
                        , new H_configVal(S.getString(R.string.s_DO5_circulator5AuxHeat))
                        , new H_configET(R.string.minON, dev.INDEX_PumpsMinOnTime)
                        , new H_configET(R.string.minOFF, dev.INDEX_PumpsMinOffTime)
                );
                pl_2circulators_ns.addChildren_ns(
                        new H_configVal(S.bold(S.getString(R.string.DO1) + " - " + S.getString(R.string.circulator,F.C1,F.AS) + "1"))
                        , new H_configVal(S.bold(S.getString(R.string.DO2) + " - " + S.getString(R.string.circulator,F.C1,F.AS) + "2"))
                        , new H_configET(R.string.minON, dev.INDEX_PumpsMinOnTime)
                        , new H_configET(R.string.minOFF, dev.INDEX_PumpsMinOffTime)
                );

                // Uses the same mapping as cp for the compressor group of sequence 4. cp_compr is
                // also the value tested by the display condition on the second compressor line.
                final IntRegAccess cp_compr = new IntRegAccess(dev.getConfigProperty(dev.INDEX_ComprNumStages)) {
                    @Override
                    protected int convert_UI_to_cfgProp_intToInt(int userInput) {
                        return userInput ;
                    }

                    @Override
                    protected int convert_cfgProp_to_UI_intToInt(int ssaValue) {
                        return ssaValue>=1 ? 1 : 0; //0:stage 1   1:stage1, stage2
                    }
                };

                // The AO2 second-compressor line shows only while cp_compr reads 1, which is when
                // "2" stages is displayed. With a stored 0 only the first compressor line is
                // listed.
                pl_compressorGroupdo2_ns.addChildren_ns(
                        new H_configVal(S.bold(S.getString(R.string.AO1) + " - " + S.getString(R.string.compressor,F.C1,F.AC)+"1"))
                        , new H_configVal(S.bold(S.getString(R.string.AO2) + " - " + S.getString(R.string.compressor,F.C1,F.AC)+"2"))
                                .addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_compr,1))
                        , new H_configDDL(S.getString(R.string.stage,F.C1,F.AS), cp_compr, new CharSequence[]{"1", "2"})
                        , new H_configCB(R.string.s_enableLeadLagSequence, dev.INDEX_UseLeadLag)
                        , new H_configET(R.string.minON, cp_comprMinOn)
                        , new H_configET(R.string.minOFF, cp_comprMinOff)
                        , new H_configCB(R.string.s_onOffVDC, dev.INDEX_AOA_pulsed)
                        , new H_configDDL(R.string.range, dev.INDEX_AOA_range, new CharSequence[]{S.getString(R.string.s_0To10V), S.getString(R.string.s_2To10V)})
                );
                // Adds the same software-610 interstage delays to the sequence 4 compressor group.
                create__cw_actAndDeactDelays(pl_compressorGroupdo2_ns);

                final String reversing = S.getString(R.string.s_DO1circulator1A1BCompressor1);
                final String coolWarmRev = S.getString(R.string.s_DO2circulator2A2Bcompressor2);
                pl_circulatorDO3_ns.addChildren_ns(
                        new H_configVal(S.bold(reversing))
                        , new H_configVal(S.bold(coolWarmRev))
                        , new H_configET(R.string.preON, dev.INDEX_PreOnTime)
                        , new H_configET(R.string.postOFF, dev.INDEX_PostOffTime)
                );
            }

        }

        {
            // The sequence is read once per build, so a later change shows up only after
            // repopulateProList runs again. Sequences 0 to 3 share the first three hot_ blocks and
            // differ in their valve, circulator and analog output blocks.
            final int seq = cp_sequence.read();
            if (seq == 0) {
                Collections.addAll(blockSpaces,
                        hot_heatPump_cont_ns,
                        hot_heatPump_compr_ns,
                        hot_heatPump_revValveDomWaterSource_ns,
                        hot_valve1Hot_ns,
                        hot_valve2Cold_ns,
                        hot_auxilHeat_ns,
                        hot_ao2_ns,
                        hot_ao3_ns
                );
            } else if (seq == 1) {
                Collections.addAll(blockSpaces,
                        hot_heatPump_cont_ns,
                        hot_heatPump_compr_ns,
                        hot_heatPump_revValveDomWaterSource_ns,
                        hot_circ3ZoneSource_ns,
                        hot_auxilHeat_ns
                );
            } else if (seq == 2) {
                Collections.addAll(blockSpaces,
                        hot_heatPump_cont_ns,
                        hot_heatPump_compr_ns,
                        hot_heatPump_revValveDomWaterSource_ns,
                        hot_circ3ZoneSource_ns,
                        hot_auxilHeat_ns,
                        hot_circ4Boiler_ns
                );
            } else if (seq == 3) {
                Collections.addAll(blockSpaces,
                        hot_heatPump_cont_ns,
                        hot_heatPump_compr_ns,
                        hot_heatPump_revValveDomWaterSource_ns,
                        hot_circ3ZoneSource_ns
                );
            } else if (seq == 4) {
                Collections.addAll(blockSpaces,
                        pl_circulatorGroupDO1_ns,
                        pl_compressorGroupdo2_ns,
                        pl_circulatorDO3_ns,
                        pl_ao3DivertingV_ns
                );
            } else if (seq == 5) {
                Collections.addAll(blockSpaces,
                        pl_2circulators_ns,
                        pl_domesticWaterDO3_ns,
                        pl_bufferTankDO4_ns,
                        pl_boiler_ns
                );
            }


        }
    }
    /**
     * Returns without adding anything below software 610. Otherwise it adds activation and
     * deactivation delay fields that share one HideIfZero condition on the stage count, so both
     * hide together when that property is zero.
     */
    private void create__cw_actAndDeactDelays(H_node mainContainer) {
        if (dev.info.sw_v < 610) return;
        final StdDisplayCondition.HideIfZero condition = new StdDisplayCondition.HideIfZero(dev.getConfigProperty(dev.INDEX_ComprNumStages));
        mainContainer.addChildren_ns(
                new H_configET(R.string.activationDelay, dev.INDEX_InterstageActDelay)
                        .addDisplayCondition(condition)
                , new H_configET(R.string.deactivationDelay, dev.INDEX_InterstageDeactDelay)
                        .addDisplayCondition(condition)
        );
    }

    @Override
    protected String onGetPageSubtitle() {
        // The page subtitle is the hardware string passed with F.C1.
        return S.getString(R.string.hardware,F.C1);
    }
}
