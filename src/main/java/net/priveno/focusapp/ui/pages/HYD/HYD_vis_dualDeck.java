/*
 * Builds the live schematic page for a hydronic device with a compressor, primary, geo and tank
 * loops, and an auxiliary heater. onGetProperPlan creates the Schem_Hyd_model_1 layout and keeps
 * it in plan. onBuildCenterZone then reads that field, so it needs onGetProperPlan to have run
 * first. It binds text updaters that read the device's properties to the plan's text views and
 * attaches pump, compressor, heater and valve widgets to the plan's views. Every widget receives
 * the same flip animation instance.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.ArraysHelper;
import Helpers.S;

import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.DeviceTools.AuxilHeat;
import net.priveno.focusapp.ui.DeviceTools.I_hasAuxHeat;
import net.priveno.focusapp.ui.DeviceTools.Pump4Vis;
import net.priveno.focusapp.ui.DeviceTools.Rect4Override;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;
import net.priveno.lib.PrivenoUnit;

/**
 * This class implements Layout for HYD device
 */
public class HYD_vis_dualDeck extends HYD_vis<Schem_Hyd_model_1>
{
    private Schem_Hyd_model_1 plan;
    private VisPageHelper_HYD helper = new VisPageHelper_HYD(dev);
    /**
     * Read once in a field initializer, after the superclass constructor has set dev, so the
     * compressor text layout follows the configuration applied when the page is constructed.
     */
    private final int            cfg_numComprStages  = dev.getAppliedCfgVal( dev.INDEX_ComprNumStages);
    /**
     * Any applied value above zero enables lead/lag, and it only matters when more than one
     * compressor stage is configured.
     */
    private final boolean        cfg_useLeadLag      = dev.getAppliedCfgVal( dev.INDEX_UseLeadLag)>0;

    @Override
    protected Schem_Hyd_model_1 onGetProperPlan(SuperLayout plansHolder)
    {
        // Stores the new layout in plan and also returns it, so the base class and
        // onBuildCenterZone work on the same instance.
        return plan = new Schem_Hyd_model_1(uiUpdaters,plansHolder);
    }

    @Override
    protected void onBuildCenterZone()
    {
        final Hydronics plan_model = dev;
        // One animation instance is registered with the activity's animator and then passed to
        // every pump, compressor, heater and valve widget below.
        Animation_devFlip flip = new Animation_devFlip(dev);
        Activity_PriveNo.get().addAnimations(flip).startAnimator();


        // Shared by the compressor state text and the stage text, so both reflect the same
        // compressor action property.
        final VisProperty vp_comprAction = plan_model.getVisProperty(plan_model.INDEX_ComprAction);

        /*multiple stages compressor; combined text*/
        LinkedList<CharSequence> list = new LinkedList<>();
        // The compressor text is assembled from parts: this fixed label, the live state, then
        // optional stage and lead parts.
        list.add(S.getString(R.string.compr, S.F.CA));
        list.add(new StringUpdater_VIS(plan_model){

            @Override
            protected String getOnlineVisString()
            {
                // An action value of 0 shows the off text, and any other value shows cooling or
                // heating.
                if ( vp_comprAction.read().intValue()==0)
                    return S.getString(R.string.off,S.F.CA);
                else
                {
                    // A reversing valve state of 0 selects cooling, and any nonzero state selects
                    // heating.
                    if (plan_model.getVisValue(plan_model.INDEX_RevValveState)==0)
                        return S.getString(R.string.cooling,S.F.C1);
                    else
                        return S.getString(R.string.heating,S.F.C1);
                }
            }
        });
        // The stage part is added only for multi-stage compressors, so a single-stage unit shows
        // just the label and the state.
        if (cfg_numComprStages>1)
        {
            list.add(new StringUpdater_CP(S.getString(R.string.stage,S.F.C1,S.F.PL,S.F.ACS),vp_comprAction, PrivenoUnit.NONE){
                @Override
                protected String onUpdateAndGetString(ConfigProperty CP)
                {
                    // While the action value is 0, the stage part is blank so that no stage number
                    // appears next to "off". Nonzero values use the base formatting.
                    if (CP.read().intValue()==0)
                    return "";
                    else return super.onUpdateAndGetString(CP);
                }
            });
            // The lead stage is shown only when lead/lag is configured, and only on multi-stage
            // units.
            if (cfg_useLeadLag)
            {
                list.add(new StringUpdater_VIS(S.getString(R.string.lead,S.F.C1,S.F.ACS), plan_model)// LEAD:<ACS>
                {
                    final VisProperty vp = plan_model.getVisProperty(plan_model.INDEX_LeadStageNumber);
                    @Override
                    protected String getOnlineVisString()
                    {
                        // The property holds a zero-based stage number, so a raw value of 0 is
                        // shown as "1" and a raw value of 1 as "2".
                        return String.valueOf(vp.read().intValue()+1);
                    }
                });
            }
        }
        // The list is frozen here with 2, 3 or 4 parts: label and state always, plus the stage
        // part when there is more than one stage, plus the lead part when lead/lag is also on.
        final CharSequence[] arrayFromList = ArraysHelper.getArrayFromList(list, CharSequence.class);


        //region  Primary loop
        final VisProperty vp_primLoopTemp = plan_model.getVisProperty(plan_model.INDEX_WaterSupplyTemp);
        // The command and proof updaters for the first circulator are reused later in the "1-2"
        // circulator caption.
        StringUpdater_CP pump_1_cmd = new StringUpdater_CP(S.getString(R.string.cmd, S.F.C1, S.F.ACS),plan_model.getVisProperty(plan_model.INDEX_Pumps1A1B_action));
        StringUpdater_CP pump_1_proof = new StringUpdater_CP(S.getString(R.string.proof,S.F.C1,S.F.ACS),plan_model.getVisProperty(plan_model.INDEX_Pumps1A1B_proof));

        final VisProperty vp_valve1state = plan_model.getVisProperty(plan_model.INDEX_Valve1Act);
        final VisProperty vp_valve2state = plan_model.getVisProperty(plan_model.INDEX_Valve2Act);


        //endregion



        //region Geo Loop
        StringUpdater_CP pump_4_action = new StringUpdater_CP(S.getString(R.string.cmd, S.F.C1, S.F.ACS),plan_model.getVisProperty(plan_model.INDEX_Pump4Action));
        StringUpdater_CP pump_4_proof = new StringUpdater_CP(S.getString(R.string.proof,S.F.C1,S.F.ACS),plan_model.getVisProperty(plan_model.INDEX_ProofPump4));
        final VisProperty vp_geoTemp      = plan_model.getVisProperty(plan_model.INDEX_WaterGeoTemp);
        //endregion



        //region Neg Loop
        final VisProperty vp_tankTemps[] = new VisProperty[2];
        // Slot 0 holds the hot tank return temperature and slot 1 the cold tank return
        // temperature. The hot and cold tank captions read them by these indices.
        vp_tankTemps[0] = plan_model.getVisProperty(plan_model.INDEX_WaterRetHotTemp);
        vp_tankTemps[1]   = plan_model.getVisProperty(plan_model.INDEX_WaterRetColdTemp);
        StringUpdater_CP pump_3_action = new StringUpdater_CP(S.getString(R.string.cmd, S.F.C1, S.F.ACS),plan_model.getVisProperty(plan_model.INDEX_Pump3Action));
        StringUpdater_CP pump_3_proof  = new StringUpdater_CP(S.getString(R.string.proof, S.F.C1, S.F.ACS),plan_model.getVisProperty(plan_model.INDEX_ProofPump3));

        //endregion

        //region Auxilir Heater
        StringUpdater_VIS _cmd = new StringUpdater_VIS(S.getString(R.string.cmd, S.F.C1, S.F.ACS), plan_model)
        {
            @Override
            protected String getOnlineVisString()
            {
                // Any positive auxiliary heat value counts as on. Zero or a negative value shows
                // the "no" text.
                if (plan_model.getVisValue(plan_model.INDEX_AuxHeatValue)>0)
                {
                    return S.getString(R.string.yes,S.F.CA);
                }
                else
                {
                    return S.getString(R.string.no,S.F.CA);
                }
            }
        };
        //endregion Auxilhear end









        plan.txtCompr.setStringUpdater(concatCS(arrayFromList));
        // Initial bindings without captions. The captioned bindings below reuse these same updater
        // objects.
        plan.txtPrimLoopTemp.setStringUpdater(vp_primLoopTemp);
        plan.txtCirc1.setStringUpdater(concatCS(pump_1_cmd,pump_1_proof));
        plan.txtValve1State.setStringUpdater(vp_valve1state);
        plan.txtValve2State.setStringUpdater(vp_valve2state);
        plan.txtCirc4.setStringUpdater(concatCS(pump_4_action,pump_4_proof));
        plan.txtGeoTemp.setStringUpdater(vp_geoTemp);
        plan.txtHotTank.setStringUpdater(vp_tankTemps[0]);
        plan.txtColdTank.setStringUpdater(vp_tankTemps[1]);
        plan.txtCirc3.setStringUpdater(concatCS(pump_3_action,pump_3_proof));
        plan.txtAuxilHeat.setStringUpdater(_cmd);


        //region Create Devices <Pumps>
        new Pump4Vis(dev, 1, pumpsOwner, plan.pump_top,        flip, Pump4Vis.Side.TOP);
        // All four pumps share the device, the pumps owner and the flip. Only the number, the
        // target view and the side differ.
        new Pump4Vis(dev, 2, pumpsOwner, plan.pump_ground,     flip, Pump4Vis.Side.RIGHT);
        new Pump4Vis(dev, 3, pumpsOwner, plan.pump_hotTank,    flip, Pump4Vis.Side.TOP);
        new Pump4Vis(dev, 4, pumpsOwner, plan.pump_coolTank,   flip, Pump4Vis.Side.TOP);
        //endregion


        //region Create Devices <Compressor>
        placeCompressor_typeB(plan.compressor,flip);
        //endregion




        //region Create Devices <AuxilHeat>
        I_hasAuxHeat auxilHeat_ownerAdapter = new I_hasAuxHeat()
        {
            // Feeds the heater widget live state from the device. It is offline whenever the
            // connection is not successful.
            @Override
            public boolean isOffline()
            {
                return !hyd.isConnectionSuccessful();
            }

            @Override
            public boolean isHeating()
            {
                // Uses the same rule as the command text, value greater than 0, so the drawn
                // heater and its caption agree.
                return hyd.getVisValue(hyd.INDEX_AuxHeatValue)>0;
            }

            @Override
            public boolean isOverridden()
            {
                return hyd.getOverrideProperty(hyd.INDEX_AuxHeatOverr).isOverridden();
            }
        };
        // The heater widget is driven by the adapter above, not by reading the device properties
        // directly.
        new AuxilHeat(plan.boiler,auxilHeat_ownerAdapter, flip, hyd);
        //endregion




        //region Valve override pollers
        Rect4Override.OverridePoller valve1Override = new Rect4Override.OverridePoller()
        {
            // Valve overrides are polled from each valve's own override property, so each drawn
            // valve reflects its own override state.
            @Override
            public boolean isOverridden()
            {
                return hyd.getOverrideProperty(hyd.INDEX_Valve1Overr).isOverridden();
            }
        };
        Rect4Override.OverridePoller valve2Override = new Rect4Override.OverridePoller()
        {
            @Override
            public boolean isOverridden()
            {
                return hyd.getOverrideProperty(hyd.INDEX_Valve2Overr).isOverridden();
            }
        };
        //endregion




        //region Create Devices <valves>
        new Rect4Override(plan.valve1Overr.v,flip,valve1Override);
        new Rect4Override(plan.valve2Overr.v,flip,valve2Override);
        //endregion





        //region Set List Captions
        plan.txtCompr.setStringUpdater(concatCS(arrayFromList));
        // Captioned bindings: a label (or two) is put before the same updaters used above, for
        // example "circ…1-2" before the pump 1 command and proof.
        plan.txtPrimLoopTemp.setStringUpdater(concatCS(S.getString(R.string.primary, S.F.C1),S.getString(R.string.loopTemp, S.F.C1),vp_primLoopTemp));
        plan.txtCirc1.setStringUpdater(concatCS(S.getString(R.string.circ, S.F.PL, S.F.AS, S.F.CA)+"1-2",pump_1_cmd, pump_1_proof));
        plan.txtValve1State.setStringUpdater(concatCS(S.getString(R.string.valve, S.F.C1, S.F.AS)+"1", vp_valve1state));
        plan.txtValve2State.setStringUpdater(concatCS(S.getString(R.string.valve, S.F.C1, S.F.AS)+"2", vp_valve2state));
        plan.txtCirc4.setStringUpdater(concatCS(S.getString(R.string.circ, S.F.AS, S.F.CA)+"4", pump_4_action, pump_4_proof));
        plan.txtGeoTemp.setStringUpdater(concatCS(S.getString(R.string.geo,S.F.C1),S.getString(R.string.temp,S.F.C1),vp_geoTemp));
        plan.txtHotTank.setStringUpdater(concatCS( S.getString(R.string.temp,S.F.CA), vp_tankTemps[0]));
        plan.txtColdTank.setStringUpdater(concatCS(S.getString(R.string.temp, S.F.CA), vp_tankTemps[1]));
        // The number suffix is appended directly to the label text, so any separator has to come
        // from the label itself.
        plan.txtCirc3.setStringUpdater(concatCS(S.getString(R.string.circ, S.F.CA, S.F.AS)+"3", pump_3_action, pump_3_proof));
        plan.txtAuxilHeat.setStringUpdater(concatCS(S.getString(R.string.auxilHeat, S.F.C1), _cmd));
        //endregion
    }

    @Override
    protected OverridesManager<Hydronics> onGetOverrideManager()
    {
        // This page provides no override manager.
        return null;
    }
}
