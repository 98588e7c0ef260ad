/*
 * Builds the animated schematic page for a hydronics device drawn on a Schem_Hyd_model_2 plan with
 * the bg_scl background, four pumps and an auxiliary-heat readout. onGetProperPlan creates and
 * stores the plan that onBuildCenterZone fills. The build step registers a shared flip animation,
 * places the pumps and the type-B compressor, and binds the labels to hyd properties. These
 * include command/proof pairs for circulators 1-2, 3 and 4 and a yes/no aux-heat text. No override
 * manager is supplied.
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
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

import static Helpers.S.F.ACS;
import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.F.CA;
import static Helpers.S.F.PL;

public class HYD_vis_simpleHotClosed extends HYD_vis<Schem_Hyd_model_2>
{
    /**
     * Assigned only in onGetProperPlan; onBuildCenterZone dereferences it, so that call must come
     * first.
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
        // One flip animation shared by the four pumps and the compressor, registered with the
        // activity animator before they are created.
        Animation_devFlip flip = new Animation_devFlip (dev);
        Activity_PriveNo.get()
                .addAnimations(flip)
                .startAnimator();

        // prop1, prop6, prop7 and prop4 feed the compressor, primary-loop, geo and tank labels
        // respectively.
        VisProperty prop1 = hyd.getVisProperty (hyd.INDEX_Compr1StateDr);

        VisProperty prop6 = hyd.getVisProperty (hyd.INDEX_WaterSupplyTemp);

        StringUpdater_CP uStr_pumps1A1BAction = new StringUpdater_CP(S.getString(R.string.cmd, C1,ACS),
                hyd.getVisProperty (hyd.INDEX_Pumps1A1B_action));

        StringUpdater_CP uStr_pumps1A1BProof = new StringUpdater_CP(S.getString(R.string.proof, C1,ACS),
                hyd.getVisProperty(hyd.INDEX_Pumps1A1B_proof));

        VisProperty prop7 = hyd.getVisProperty (hyd.INDEX_WaterGeoTemp);

        VisProperty prop4 = hyd.getVisProperty (hyd.INDEX_WaterRetHotTemp);

        StringUpdater_CP updater6 = new StringUpdater_CP (
                S.getString (R.string.cmd, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_Pump3Action));

        StringUpdater_CP updater7 = new StringUpdater_CP (
                S.getString (R.string.proof, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_ProofPump3));

        // Aux-heat command text is derived from the live numeric value rather than a property's
        // own formatting, with the cmd label as its prefix.
        StringUpdater_VIS updater8 = new StringUpdater_VIS (
                S.getString (R.string.cmd, C1, ACS),
                hyd)
        {
            @Override
            protected String getOnlineVisString ()
            {
                // Any value above 0 shows the yes string and 0 or below shows no; for example a
                // reading of 0 yields no and 40 yields yes.
                int a = hyd.getVisValue (hyd.INDEX_AuxHeatValue);
                return S.getString (a>0 ?R.string.yes:R.string.no, CA);
            }
        };

        // Command and proof pair for circulator 4, joined under txt_circFromTankToAuxilHeat.
        StringUpdater_CP updater9 = new StringUpdater_CP (
                S.getString (R.string.cmd, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_Pump4Action));

        StringUpdater_CP updater10 = new StringUpdater_CP (
                S.getString (R.string.proof, C1, ACS),
                hyd.getVisProperty (hyd.INDEX_ProofPump4));

        // ──────────────────────────────────────────────────────────────────
        // BUILD THE DEVICE
        // ──────────────────────────────────────────────────────────────────
        plan.bg_scl.show ();

        // Pumps 1 to 4 drive the compressor-to-tank, ground, tank-to-room and tank-to-boiler
        // views; only the ground pump uses Side.LEFT.
        new Pump4Vis(
                dev,1,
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
                plan.pump_fromTankToRoom,
                flip,
                Pump4Vis.Side.TOP);

        new Pump4Vis(
                dev,
                4,
                pumpsOwner,
                plan.pumpFromTankToBoiler,
                flip,
                Pump4Vis.Side.TOP);

        // The compressor is placed by the inherited placeCompressor_typeB helper with the same
        // flip animation.
        placeCompressor_typeB(plan.comprHeat,flip);

        // ──────────────────────────────────────────────────────────────────
        // SET STRINGS
        // ──────────────────────────────────────────────────────────────────
        plan.txt_compressor.setStringUpdater (concatCS (
                S.getString (R.string.compr, CA),
                prop1));

        plan.txt_primaryLoop.setStringUpdater (concatCS (
                S.getString (R.string.primary, C1),
                S.getString (R.string.loopTemp, C1),
                prop6));

        // The circ label is fetched with the PL, AS and CA flags and suffixed with "1-2", then
        // followed by the 1A/1B command and proof texts.
        plan.txt_circ_12.setStringUpdater (concatCS (
                S.getString (R.string.circ, PL, AS, CA)+ "1-2",
                uStr_pumps1A1BAction,
                uStr_pumps1A1BProof));

        plan.txt_geoTemp.setStringUpdater (concatCS (
                S.getString (R.string.geo, C1),
                S.getString (R.string.temp, C1),
                prop7));

        plan.txt_tank1Temp.setStringUpdater (concatCS (
                S.getString (R.string.temp, CA),
                prop4));

        plan.txtCirc3.setStringUpdater (concatCS (
                S.getString (R.string.circ, CA, AS)+ "3",
                updater6,
                updater7));

        // The circulator-4 label is the circ string with "4" appended, followed by the Pump4
        // command (updater9) and proof (updater10).
        plan.txt_circFromTankToAuxilHeat.setStringUpdater (concatCS (
                S.getString (R.string.circ, AS, CA)+ "4",
                updater9,
                updater10));

        // The aux-heat label shows the yes/no text computed by updater8.
        plan.txt_auxilHeat.setStringUpdater (concatCS (
                S.getString (R.string.auxilHeat, C1),
                updater8));
    }
}
