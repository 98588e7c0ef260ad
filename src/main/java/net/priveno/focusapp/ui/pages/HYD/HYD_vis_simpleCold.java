/*
 * Builds the animated schematic page for a hydronics device drawn on a Schem_Hyd_model_2 plan with
 * the bg_sol background and the cold deck. onGetProperPlan creates and stores the plan.
 * onBuildCenterZone then registers a shared flip animation, places three pumps and the type-B
 * compressor, and binds the compressor, loop, geo, tank and circulator labels to hyd properties
 * through concatCS. No override manager is supplied.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Pump4Vis;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;

import static Helpers.S.F.ACS;
import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.F.CA;

public class HYD_vis_simpleCold extends HYD_vis<Schem_Hyd_model_2>
{
    /**
     * Assigned only in onGetProperPlan; onBuildCenterZone dereferences it, so it relies on that
     * call having happened first.
     */
    private Schem_Hyd_model_2 plan;
///////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override // init this.plan with the proper scheme
    protected Schem_Hyd_model_2 onGetProperPlan(SuperLayout superLayout)
    {
        return plan = new Schem_Hyd_model_2(uiUpdaters, superLayout);
    }

///////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected OverridesManager<Hydronics> onGetOverrideManager(){return null;}
///////////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onBuildCenterZone()
    {
        // Shared by all three pumps and the compressor placed below, and registered with the
        // activity animator before they are built.
        Animation_devFlip flip = new Animation_devFlip (dev);
        Activity_PriveNo.get()
                .addAnimations(flip)
                .startAnimator();

        // Property sources used in the string section: prop1 feeds the compressor label, prop6 the
        // primary-loop label, prop7 the geo label and prop4 the tank label.
        VisProperty prop1 = hyd.getVisProperty (hyd.INDEX_Compr1StateDr);

        VisProperty prop6 = hyd.getVisProperty(hyd.INDEX_WaterSupplyTemp);
        // Command and proof pair for circulators 1A/1B, joined later under the s_circ_1_2 label in
        // that order.
        StringUpdater_CP uStr_pumps1A1BAction = new StringUpdater_CP(S.getString(R.string.cmd, C1,ACS),
                hyd.getVisProperty(hyd.INDEX_Pumps1A1B_action));

        StringUpdater_CP uStr_pumps1A1BProof=new StringUpdater_CP(S.getString(R.string.proof, C1,ACS),
                hyd.getVisProperty(hyd.INDEX_Pumps1A1B_proof));

        VisProperty prop7 = hyd.getVisProperty(hyd.INDEX_WaterGeoTemp);

        VisProperty prop4 = hyd.getVisProperty(hyd.INDEX_WaterRetHotTemp);

        // Command and proof pair for circulator 3, used by txtCirc3.
        StringUpdater_CP updater6 = new StringUpdater_CP(S.getString(R.string.cmd, C1,ACS),
                hyd.getVisProperty(hyd.INDEX_Pump3Action));

        StringUpdater_CP updater7 = new StringUpdater_CP(S.getString(R.string.proof, C1,ACS),
                hyd.getVisProperty(hyd.INDEX_ProofPump3));

        // ──────────────────────────────────────────────────────────────────
        // BUILD THE DEVICE
        // ──────────────────────────────────────────────────────────────────
        plan.bg_sol.show ();
        plan.coldDeck.show ();

        // Pumps 1, 2 and 3 drive the compressor-to-tank, ground and tank-to-boiler views; only the
        // ground pump uses Side.LEFT.
        new Pump4Vis(
                dev,
                1,
                pumpsOwner,
                plan.pumpFromComprToTank,
                flip,
                Pump4Vis.Side.TOP);

        new Pump4Vis(
                dev,
                2,
                pumpsOwner,
                plan.groundPump,
                flip,
                Pump4Vis.Side.LEFT);

        new Pump4Vis(
                dev,
                3,
                pumpsOwner,
                plan.pumpFromTankToBoiler,
                flip,
                Pump4Vis.Side.TOP);

        // The compressor drawing is placed by the inherited placeCompressor_typeB helper, using
        // the same flip animation as the pumps.
        placeCompressor_typeB(plan.comprHeat,flip);

        // ──────────────────────────────────────────────────────────────────
        // SET STRINGS
        // ──────────────────────────────────────────────────────────────────
        plan.txt_compressor.setStringUpdater (concatCS (
                S.getString (R.string.compr, CA),
                prop1));
        // Two label strings come before the property, so the text reads primary, then loop
        // temperature, then the supply value.
        plan.txt_primaryLoop.setStringUpdater(concatCS(
               S.getString(R.string.primary, C1),
               S.getString(R.string.loopTemp, C1),
                prop6));
        plan.txt_circ_12.setStringUpdater (concatCS (
                S.getString (R.string.s_circ_1_2),
                uStr_pumps1A1BAction,
                uStr_pumps1A1BProof));
        plan.txt_geoTemp.setStringUpdater (concatCS (
                S.getString (R.string.geo, C1),
                S.getString (R.string.temp, C1),
                prop7));
        plan.txt_tank1Temp.setStringUpdater (concatCS (
                S.getString (R.string.temp, CA),
                prop4));
        // The circulator-3 label is the circ string with "3" appended, followed by its command and
        // proof texts.
        plan.txtCirc3.setStringUpdater (concatCS (
                S.getString (R.string.circ, CA, AS)+ "3",
                updater6,
                updater7));
    }
}
