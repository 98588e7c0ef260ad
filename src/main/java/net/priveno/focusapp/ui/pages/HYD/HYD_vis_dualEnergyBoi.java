/*
 * Builds the live schematic page for a dual-energy hydronic device with a combustion boiler, a
 * second boiler, two circulators, two valves, a domestic tank and a buffer tank. onGetProperPlan
 * creates the Schem_Hyd_model_4 layout and stores it in plan. onBuildCenterZone reads that field,
 * so the plan must be created first. The auxiliary heat text depends on the compressor stage
 * count, read once at construction. Each widget shares one flip animation, and each caption is
 * bound to updaters that read the device's properties.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Boiler4Vis;
import net.priveno.focusapp.ui.DeviceTools.I_HasValve;
import net.priveno.focusapp.ui.DeviceTools.Pump4Vis;
import net.priveno.focusapp.ui.DeviceTools.Valve4Vis;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

public class HYD_vis_dualEnergyBoi extends HYD_vis<Schem_Hyd_model_4>
{

    /**
     * Read in a field initializer, so the choice between single-stage and two-stage heat text is
     * fixed for the page's lifetime.
     */
    private final int cfg_stagesCount   = hyd.getAppliedCfgVal(hyd.INDEX_ComprNumStages);
    private Schem_Hyd_model_4 plan;
    @Override
    protected Schem_Hyd_model_4 onGetProperPlan(SuperLayout vGroup)
    {
        // Assigns the field and returns the same instance, so the base class and onBuildCenterZone
        // share one layout.
        return plan = new Schem_Hyd_model_4(uiUpdaters,vGroup);
    }

    @Override
    protected void onBuildCenterZone()
    {
        //region AnimatonFlip
        Animation_devFlip flip = new Animation_devFlip(dev);
        // A single flip animation is registered once and then handed to every widget created
        // below.
        Activity_PriveNo.get().addAnimations(flip).startAnimator();
        //endregion

        /*auxiliary heat command text depends on the number of stages*/
        final StringUpdater_VIS vis;
        // Fewer than two stages, including 0, gives a simple yes/no command text. Two or more
        // gives a text that names the stage count.
        if (cfg_stagesCount<2)
        {
            vis = new StringUpdater_VIS(S.getString(R.string.cmd, S.F.C1, S.F.ACS),hyd)
            {
                VisProperty vp = hyd.getVisProperty(hyd.INDEX_AuxHeatValue);
                @Override
                protected String getOnlineVisString()
                {
                    if (vp.read().intValue()>0)
                        return S.getString(R.string.yes,S.F.CA);
                    else
                        return S.getString(R.string.no,S.F.CA);
                }
            };
        }
        else
        {
            // No label is passed in this branch, because the returned text already says which
            // stage is on.
            vis = new StringUpdater_VIS(hyd)
            {
                VisProperty vp_auxHeatVal = hyd.getVisProperty(hyd.INDEX_AuxHeatValue);
                @Override
                protected String getOnlineVisString()
                {
                    int stage = vp_auxHeatVal.read().intValue();
                    // The value is split into bands: above 50 shows "2 stages on", 1 to 50 shows
                    // "1 stage on", and 0 or less shows "no". For example, 75 maps to the
                    // two-stage text and 30 maps to the one-stage text.
                    if (stage>50)
                        return "2 "+S.getString(R.string.stage,S.F.PL, S.F.CA, S.F.AS) + S.getString(R.string.on, S.F.CA);
                    else
                        if (stage>0)
                            return "1 "+S.getString(R.string.stage,S.F.CA,S.F.AS) + S.getString(R.string.on,S.F.CA);
                        else
                            return S.getString(R.string.no,S.F.CA);
                }
            };
        }

        CombustBoi.CombustBoiOwner  _combRef = new CombustBoi.CombustBoiOwner()
        {
            @Override
            boolean isHeating()
            {
                // Any positive auxiliary heat value marks the combustion boiler as heating, the
                // same threshold the command text uses.
                return hyd.getVisValue(hyd.INDEX_AuxHeatValue)>0;
            }
            @Override
            boolean isOverridden()
            {
                return hyd.getOverrideProperty(hyd.INDEX_AuxHeatOverr).isOverridden();
            }
        };
        new CombustBoi(plan.combustBoiler,_combRef,flip);

        //region Create boilers
        BoilerOwner boisron_owner1 = new BoilerOwner(hyd)
        {
            @Override
            public boolean isBoilerOverridden(int boilNum)
            {
                // The boilNum argument is not consulted, so every boiler number gets the override
                // state of the Pump4 override property.
                return hyd.getOverrideProperty(hyd.INDEX_Pump4Overr).isOverridden();
            }

            @Override
            public boolean isBoilerHeating(int boilNum)
            {
                // The boiler counts as heating whenever the Pump4 action value is positive,
                // whatever boilNum is passed.
                return hyd.getVisValue(hyd.INDEX_Pump4Action)>0;
            }
            @Override
            public boolean is_small_version()
            {
                return true;
            }
        };
        // The boiler widget is built with number 2 and the small variant, since is_small_version
        // always returns true.
        new Boiler4Vis(2,boisron_owner1,plan.boiler,flip);
        //endregion

        //region Circulators/Pumps vis properties
        StringUpdater_CP _circ1_1_proof, _circ4_1_Action, _circ4_1_proof, vp_pump2_proof, pump3Action,pump1Action,pump1Proof;
        _circ1_1_proof  = new StringUpdater_CP(S.getString(R.string.proof,S.F.C1,S.F.ACS),hyd.getVisProperty(hyd.INDEX_ProofPump3)); //Boiler1 proof
        _circ4_1_Action = new StringUpdater_CP(S.getString(R.string.cmd, S.F.C1, S.F.ACS),hyd.getVisProperty(hyd.INDEX_ComprAction)); //Boiler2 command
        _circ4_1_proof  = new StringUpdater_CP(S.getString(R.string.proof,S.F.C1,S.F.ACS),hyd.getVisProperty(hyd.INDEX_ProofPump4)); //Boiler2 proof
        VisProperty vp_temp_boil_1_out = hyd.getVisProperty(hyd.INDEX_WaterRetColdTemp);
        VisProperty vp_temp_DomesticTemp = hyd.getVisProperty(hyd.INDEX_TargetHotTemp);
        // A positive valve 1 action shows the ON "AB to B" text. Zero or a negative value shows
        // the OFF "AB to A" text.
        StringUpdater_VIS txtValve1State = new StringUpdater_VIS(hyd)
        {
            @Override
            protected String getOnlineVisString()
            {
                if (hyd.getVisValue(hyd.INDEX_Valve1Act)>0)
                {
                    return (S.getString(R.string.s_ON_AB_to_B));
                }
                else
                {
                    return (S.getString(R.string.s_OFF_AB_to_A));
                }
            }
        };
        StringUpdater_VIS txtValve2State = new StringUpdater_VIS(hyd)
        {
            @Override
            protected String getOnlineVisString()
            {
                // Valve 2 uses the opposite port mapping from valve 1: positive shows "AB to A"
                // and otherwise "AB to B".
                if (hyd.getVisValue(hyd.INDEX_Valve2Act)>0)
                {
                    return (S.getString(R.string.s_ON_AB_to_A));
                }
                else
                {
                    return (S.getString(R.string.S_OFF_AB_to_B));
                }
            }
        };
        pump1Action  = new StringUpdater_CP(S.getString(R.string.cmd, S.F.C1, S.F.ACS),hyd.getVisProperty(hyd.INDEX_Pumps1A1B_action)); //Circ1 command
        pump1Proof   = new StringUpdater_CP(S.getString(R.string.proof,S.F.C1,S.F.ACS),hyd.getVisProperty(hyd.INDEX_Pump1ProofDr)); //Circ1 proof
        pump3Action  = new StringUpdater_CP(S.getString(R.string.cmd,S.F.C1,S.F.ACS),hyd.getVisProperty(hyd.INDEX_Pump5StateDr)); //Circ2 Action
        vp_pump2_proof = new StringUpdater_CP(S.getString(R.string.proof,S.F.C1,S.F.ACS),hyd.getVisProperty(hyd.INDEX_Pump2ProofDr)); //Circ2 Proof

        //endregion


        //region Create Pumps
        new Pump4Vis(dev,1,pumpsOwner,plan.pumpBoilerToTank,flip,Pump4Vis.Side.TOP);
        // Both pumps share the device, the owner and the flip. Only the pump number and the view
        // differ.
        new Pump4Vis(dev,2,pumpsOwner,plan.pump_tanlk2ToRoom,flip,Pump4Vis.Side.TOP);
        //endregion

        //region Create Valves
        I_HasValve valve1Owner = new I_HasValve()
        {
            @Override
            public boolean isValveOverridden()
            {
                // Each valve owner reports the override state of its own valve's override
                // property.
                return hyd.getOverrideProperty(hyd.INDEX_Valve1Overr).isOverridden();
            }
        };
        I_HasValve valve2Owner = new I_HasValve()
        {
            @Override
            public boolean isValveOverridden()
            {
                return hyd.getOverrideProperty(hyd.INDEX_Valve2Overr).isOverridden();
            }
        };
        // Each valve widget draws its override state through its owner and animates with the
        // shared flip.
        new Valve4Vis(plan.valveFromTank1ToCombustBoiler,valve1Owner,flip);
        new Valve4Vis(plan.valveToBoiler2,valve2Owner,flip);
        //endregion


        plan.txtBoiler1.setStringUpdater(concatCS(S.getString(R.string.boiler,S.F.CA,S.F.AS)+"1",vis,_circ1_1_proof));
        // The label and the number suffix are joined directly, as in the other captions, so any
        // spacing comes from the resource text.
        plan.txtDomesticTank.setStringUpdater(concatCS(S.getString(R.string.domesticTank,S.F.C1),vp_temp_boil_1_out));
        plan.txtValve1.setStringUpdater(concatCS(S.getString(R.string.valve,S.F.C1,S.F.AS)+"1",txtValve1State));
        plan.txtBoiler2.setStringUpdater(concatCS(S.getString(R.string.boiler,S.F.CA,S.F.AS)+"2",_circ4_1_Action, _circ4_1_proof));
        plan.txtCirc1.setStringUpdater(concatCS(S.getString(R.string.circ,S.F.CA,S.F.AS)+"1",pump1Action,pump1Proof));
        plan.txtValve2.setStringUpdater(concatCS(S.getString(R.string.valve,S.F.C1,S.F.AS)+"2",txtValve2State));
        plan.txtBufferTank.setStringUpdater(concatCS(S.getString(R.string.bufferTank,S.F.C1),vp_temp_DomesticTemp));
        // The circulator 2 caption pairs the command updater held in pump3Action with the proof
        // updater held in vp_pump2_proof.
        plan.txtCirc2.setStringUpdater(concatCS(S.getString(R.string.circ,S.F.CA,S.F.AS)+"2",pump3Action,vp_pump2_proof));
    }

    @Override
    protected OverridesManager<Hydronics> onGetOverrideManager()
    {
        // This page provides no override manager.
        return null;
    }
}
