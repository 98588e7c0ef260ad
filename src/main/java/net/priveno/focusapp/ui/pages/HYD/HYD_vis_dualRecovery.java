/*
 * Builds the animated schematic page for a hydronics device drawn on a Schem_Hyd_model_3 plan,
 * with one or two compressor stages chosen from the applied stage-count setting. The constructor
 * fixes the stage count once. onGetProperPlan creates and stores the plan, and onBuildCenterZone
 * then uses it. That build step shows the needed drawings and attaches pump, auxiliary-heat and
 * valve widgets to one shared flip animation. It then binds each text view to updaters that read
 * hyd properties, joined by concatCS. No override manager is supplied for this page.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.AuxilHeat;
import net.priveno.focusapp.ui.DeviceTools.I_HasValve;
import net.priveno.focusapp.ui.DeviceTools.I_hasAuxHeat;
import net.priveno.focusapp.ui.DeviceTools.Pump4Vis;
import net.priveno.focusapp.ui.DeviceTools.Valve4Vis;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

import static Helpers.S.F.AC;
import static Helpers.S.F.ACS;
import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.F.CA;

/**
 * Page variant bound to Schem_Hyd_model_3; the generic argument ties onGetProperPlan's return type
 * to that plan class.
 */
public class HYD_vis_dualRecovery extends HYD_vis<Schem_Hyd_model_3>
{
    /**
     * Set only by onGetProperPlan; onBuildCenterZone dereferences it without a check, so that call
     * must come first or a NullPointerException follows.
     */
    private Schem_Hyd_model_3 plan;
    /**
     * True only when the applied stage-count setting equals exactly 2; any other value selects the
     * single-compressor layout with the drycooler background.
     */
    private final boolean cfg_2Compressors;
///////////////////////////////////////////////////////////////////////////////////////////////////////
    public HYD_vis_dualRecovery ()
    {
        // This body runs after the superclass constructor, so hyd must already be set by then; the
        // value is read once, so a later change of the applied setting does not change this page's
        // layout.
        cfg_2Compressors = hyd.getAppliedCfgVal (hyd.INDEX_ComprNumStages)==2;
    }
///////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override // init this.plan with the proper scheme
    protected Schem_Hyd_model_3 onGetProperPlan(SuperLayout superLayout)
    {
        // Stores the new plan in the field as well as returning it, so onBuildCenterZone can reach
        // its views; a second call would replace the stored plan.
        return plan = new Schem_Hyd_model_3(uiUpdaters, superLayout);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected OverridesManager<Hydronics> onGetOverrideManager(){return null;}
///////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onBuildCenterZone()
    {
        // One flip animation is shared by every pump, the auxiliary heater and the valve below,
        // and it is registered with the activity's animator before any of them is attached.
        Animation_devFlip flip = new Animation_devFlip (dev);
        Activity_PriveNo.get()
                .addAnimations(flip)
                .startAnimator();

        // Compressor-1 state source, bound later to txt_compr1 together with the label in s1.
        VisProperty prop1 = hyd.getVisProperty (hyd.INDEX_Compr1StateDr);

        new StringUpdater_CP (
                S.getString (R.string.cmd, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_Pumps1A1B_action));
        new StringUpdater_CP (
                S.getString (R.string.proof, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_Pumps1A1B_proof));

        // Return-temperature sources; prop4 and prop5 are bound to the two deck temperature labels
        // in the string section.
        VisProperty prop4 = hyd.getVisProperty (hyd.INDEX_WaterRetHotTemp);
        VisProperty prop5 = hyd.getVisProperty (hyd.INDEX_WaterRetColdTemp);

        // Command and proof updaters for circulator 3, joined later under the circ label with "3"
        // appended.
        StringUpdater_CP updater6 = new StringUpdater_CP (
                S.getString (R.string.cmd, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_Pump3Action));

        StringUpdater_CP updater7 = new StringUpdater_CP (
                S.getString (R.string.proof, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_ProofPump3));
        // Only a command updater is built for circulator 5, so its label carries no proof part.
        StringUpdater_CP uStr_ColdTankPumpAct=new StringUpdater_CP(
                S.getString(R.string.cmd, C1, ACS),
                hyd.getVisProperty(hyd.INDEX_Pump5StateDr));

        // Command and proof pair for circulator 4, used together by txt_circ4 at the end of the
        // string section.
        StringUpdater_CP uStr_GroundPumpAction = new StringUpdater_CP (
                S.getString (R.string.cmd, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_Pump4Action));

        StringUpdater_CP uStr_GroundPumpProof = new StringUpdater_CP (
                S.getString (R.string.proof, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_ProofPump4));

        // ──────────────────────────────────────────────────────────────────
        // BUILD THE DEVICE
        // ──────────────────────────────────────────────────────────────────
        plan.compressor1.show ();

        // Base compressor label. With two stages "1" is appended here and "2" for the second
        // compressor, so if the resource gives L the labels read L1 and L2; with one stage the
        // label stays L.
        String s1 = S.getString (R.string.compr, CA);

        // With two stages, the stage-2 image, the second compressor and its own state label are
        // shown. With one stage, only the drycooler background is shown and compressor 2 is not
        // shown here.
        if(cfg_2Compressors)
        {
            plan.img_dr_stg2.show ();

            s1 += "1";

            plan.compressor2.show ();

            plan.txt_compr2.setStringUpdater (concatCS (
                    S.getString (R.string.compr, CA) + "2",
                    hyd.getVisProperty (hyd.INDEX_Compr2StateDr)));
        } else
        {
            // display drycooler:
            plan.bg_dr.show ();
        }

        // Stage-1 pumps 26 and 27 are created in both branches, and only the two-stage branch adds
        // stage-2 pumps 42 and 43. Each Pump4Vis gets the device, its pump number, the shared
        // pumpsOwner, the plan view it drives, the flip animation and a Side value.
        if(cfg_2Compressors)
        {
            // stage1:
            new Pump4Vis(
                    dev,
                    26,
                    pumpsOwner,
                    plan.pump_coldTankToCompr1,
                    flip,
                    Pump4Vis.Side.TOP);

            new Pump4Vis(
                    dev,
                    27,
                    pumpsOwner,
                    plan.pump_compr1ToHotTank,
                    flip,
                    Pump4Vis.Side.TOP);

            // stage2:
            new Pump4Vis(
                    dev,
                    42,
                    pumpsOwner,
                    plan.pump_coldTankToCompr2,
                    flip,
                    Pump4Vis.Side.TOP);

            new Pump4Vis(
                    dev,
                    43,
                    pumpsOwner,
                    plan.pump_compr2ToHotTank,
                    flip,
                    Pump4Vis.Side.TOP);
        }else
        {
            // stage1:
            new Pump4Vis(
                    dev,
                    26,
                    pumpsOwner,
                    plan.pump_coldTankToCompr1,
                    flip,
                    Pump4Vis.Side.TOP);

            new Pump4Vis(
                    dev,
                    27,
                    pumpsOwner,
                    plan.pump_compr1ToHotTank,
                    flip,
                    Pump4Vis.Side.TOP);
        }
        // Pumps 3, 4 and 5 are placed regardless of stage count; 3 uses Side.LEFT, 4 uses
        // Side.RIGHT and 5 uses Side.TOP.
        new Pump4Vis(
                dev,
                3,
                pumpsOwner,
                plan.pump_groundToColdTank,
                flip,
                Pump4Vis.Side.LEFT);

        new Pump4Vis(
                dev,
                4,
                pumpsOwner,
                plan.pump_hotTankToGround,
                flip,
                Pump4Vis.Side.RIGHT);

        new Pump4Vis(
                dev,
                5,
                pumpsOwner,
                plan.pump_hotTankToBoiler,
                flip,
                Pump4Vis.Side.TOP);

        // Adapter that lets AuxilHeat query the device on demand. Offline is the negation of
        // connection success, heating means the aux-heat value is strictly positive, and
        // overridden comes from the aux-heat override property.
        I_hasAuxHeat hasAuxHeat= new I_hasAuxHeat()
        {
            @Override
            public boolean isOffline(){return ! dev.isConnectionSuccessful();}

            @Override
            public boolean isHeating()
            {
                // Zero or a negative reading counts as not heating; for example 0 gives false and
                // 15 gives true.
                return 0 < dev.getVisValue(dev.INDEX_AuxHeatValue);
            }

            @Override
            public boolean isOverridden()
            {
                return dev.getOverrideProperty(dev.INDEX_AuxHeatOverr).isOverridden();
            }
        };

        // AuxilHeat receives the plan view, the adapter above, the shared flip animation and the
        // device.
        new AuxilHeat(plan.auxilHeat, hasAuxHeat, flip, dev);

        // First half of the valve text: the valve label, then the formatted diverting-valve state
        // followed by ": " and the "towards" string. uStr_DivertValve supplies the destination
        // that follows.
        StringUpdater_VIS uStr_DivertValveAction = new StringUpdater_VIS (
                S.getString (R.string.valve, C1, AS),
                hyd)
        {
            // The property is looked up once when the anonymous updater is created and is reused
            // on every refresh.
            final VisProperty vp = hyd.getVisProperty (hyd.INDEX_DivertValveStateDr);

            @Override
            protected String getOnlineVisString ()
            {
                return this.vp.getFormattedStringValue ()+ ": " + S.getString(R.string.towards, C1);
            }
        };

        StringUpdater_VIS uStr_DivertValve = new StringUpdater_VIS (hyd)
        {
            final VisProperty vp = hyd.getVisProperty (hyd.INDEX_DivertValveStateDr);

            @Override
            protected String getOnlineVisString ()
            {
                // A raw state of exactly 1 selects the hot-tank text; 0 or any other value falls
                // to the cold-tank text.
                return S.getString (vp.read ()==1 ?R.string.s_hotTankAB_to_B:R.string.s_coldTank_AB_to_A);
            }
        };

        // ──────────────────────────────────────────────────────────────────
        // SET STRINGS
        // ──────────────────────────────────────────────────────────────────
        plan.txt_circs1a1b.setStringUpdater (concatCS (S.getString (R.string.s_circs1A1B, C1)));
        plan.txt_circs2a2b.setStringUpdater (concatCS (S.getString (R.string.s_circs2A2B, C1)));
        plan.txt_coldDeckTemp.setStringUpdater (concatCS (
                S.getString (R.string.temp, CA, AC),
                prop4));
        // s1 already carries the "1" suffix when two compressors are configured.
        plan.txt_compr1.setStringUpdater (concatCS (s1, prop1));
        plan.txt_hotDeckTemp.setStringUpdater (concatCS (
                S.getString (R.string.temp, CA, AC),
                prop5));
        plan.txt_circ5.setStringUpdater (concatCS (
                S.getString (R.string.circ, AS, CA)+ "5",
                uStr_ColdTankPumpAct));
        plan.txt_circ3.setStringUpdater (concatCS (
                S.getString (R.string.circ, CA, AS)+ "3",
                updater6,
                updater7));
        // Joins the two valve updaters in order, so the state-and-"towards" part comes before the
        // destination.
        plan.txt_valve.setStringUpdater (concatCS (
                uStr_DivertValveAction,
                uStr_DivertValve));

        plan.txt_circ4.setStringUpdater (concatCS (
                S.getString (R.string.circ, AS, CA)+ "4",
                uStr_GroundPumpAction,
                uStr_GroundPumpProof));

        // The valve widget only needs the override flag, which is read from the hyd override
        // property each time it is asked.
        new Valve4Vis(plan.valve, new I_HasValve()
        {
            @Override
            public boolean isValveOverridden()
            {
                return hyd.getOverrideProperty(hyd.INDEX_DivertValveOverr).isOverridden();
            }
        }, flip);
    }
}
