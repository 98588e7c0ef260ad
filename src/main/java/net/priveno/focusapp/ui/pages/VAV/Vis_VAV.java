/*
 * Builds the visualization page for a VAV controller. The constructor reads the device's applied
 * configuration once into final flags. onGetProperPlan uses the multizone flag to create either a
 * dual-duct or a single-duct schematic, and onSetElse then wires the matching drawing parts
 * (dampers, wind arrows, heaters, sensors, fan-powered box) to live device properties and text
 * updaters. All device drawings share one Animation_devFlip, which is registered with the
 * activity's animator along with the wind animations before the animator starts. The bottom zone
 * lists zone status, optional CO2 and standby lines, and one editable line for each available
 * output.
 */
package net.priveno.focusapp.ui.pages.VAV;

import CynoZa.ZoneStatusHelper;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleReader;

import java.util.Set;

import net.priveno.focusapp.ConfigPropHelper.I_hasBaseBoard;
import net.priveno.focusapp.ConfigPropHelper.I_hasDuctHeater;
import net.priveno.focusapp.ConfigPropHelper.I_hasRadiantFloor;
import net.priveno.focusapp.ConfigPropHelper.I_hasWind;
import net.priveno.focusapp.ConfigPropHelper.RectDamperHandler;
import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess_complement;
import net.priveno.focusapp.ui.DeviceTools.BaseBoard;
import net.priveno.focusapp.ui.DeviceTools.CircDamper;
import net.priveno.focusapp.ui.DeviceTools.DuctHeater;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.RadiantFloor;
import net.priveno.focusapp.ui.DeviceTools.RectDamper;
import net.priveno.focusapp.ui.DeviceTools.WindArrow;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.VisPagesActions;

public class Vis_VAV extends VisPage<VavController>
{
    /**
     * At most one of plan and plan_dualDuct is non-null. onGetProperPlan builds one and clears the
     * other according to cfg_multizone.
     */
    private Schem_vav plan;
    private Schem_vav_dual_duct plan_dualDuct;
    /**
     * Field initializers run after the superclass constructor, so dev must already be set by then.
     * This helper supplies the bottom damper's override state and the zone-status lines.
     */
    private VisPageHelper_VAV owner=new VisPageHelper_VAV(dev);


    private final boolean cfg_multizone;
    private final int cfg_analogInMode;
    /**
     * Null when the configured output ID is 0, meaning none; otherwise the 1-based output ID minus
     * one. It indexes INDEX_Out and INDEX_OutOverrEn. The radiant floor and duct heater indexes
     * follow the same pattern.
     */
    private final Integer cfg_baseboardIdx;
    private final Integer cfg_hasRadiantFloorIdx;
    private final Integer cfg_ductHeaterIDx;
    private final boolean cfg_showSuppTmp;
    private final boolean cfg_showFlowSensor;
    private final boolean isVC2000;
    private final boolean isLightVC1000;
    private final int cfg_fanPoweredBoxID;
    private final int cfg_fanPoweredBoxMode;
    private final boolean cfg_hasCO2Sensor;

    public Vis_VAV()
    {
        // Damper control mode 2 selects the dual-duct layout, while mode 0 enables the flow sensor
        // below, so the two flags can never both be true.
        cfg_multizone=dev.getAppliedCfgVal(dev.INDEX_DampCtrl) == 2;
        cfg_analogInMode= dev.getAppliedCfgVal(dev.INDEX_AnalogInMode);

        int cfg_baseboard=dev.getAppliedCfgVal(dev.INDEX_BaseboardOut);
        // Example: a configured baseboard output of 3 gives index 2, so the page reads
        // INDEX_Out[2]; a value of 0 gives null and no baseboard is drawn.
        cfg_baseboardIdx = cfg_baseboard==0? null : cfg_baseboard-1;

        int cfg_radFloor= dev.getAppliedCfgVal(dev.INDEX_RadFloorID);
        cfg_hasRadiantFloorIdx =cfg_radFloor==0? null : cfg_radFloor-1;

        int cfg_dh=dev.getAppliedCfgVal(dev.INDEX_DuctHeatID);
        cfg_ductHeaterIDx = cfg_dh==0? null : cfg_dh-1;

        cfg_showSuppTmp=dev.getAppliedCfgVal(dev.INDEX_ShowSupplySensor) == 1;

        cfg_showFlowSensor= dev.getAppliedCfgVal(dev.INDEX_DampCtrl) == 0;

        // Hardware version 30 or higher counts as VC2000 and exactly 21 as the light VC1000. On
        // this page both only change which fan-powered box IDs are accepted.
        isVC2000 = dev.info().getHw_v()>= 30;
        isLightVC1000 = dev.info().getHw_v()== 21;

        cfg_fanPoweredBoxID = dev.getAppliedCfgVal(dev.INDEX_FanPoweredBoxOutID);
        cfg_fanPoweredBoxMode = dev.getAppliedCfgVal(dev.INDEX_FanPoweredMode);

        // Analog input mode 5 means a CO2 sensor. Mode 3, checked in onArrangerCenterZone, means a
        // discharge temperature sensor.
        cfg_hasCO2Sensor= cfg_analogInMode==5;
    }

    @Override
    protected VavController onSetDevice()
    {
        // Casts the active device, so an active device of any other type makes this throw
        // ClassCastException.
        return (VavController) PriveNoDomain.getActiveDevice();
    }

    @Override
    protected void onSetElse()
    {
        onArrangerCenterZone();
    }

    private void onArrangerCenterZone()
    {
        final VavController dev = this.dev;
        final VisPageHelper_VAV vav = new VisPageHelper_VAV(dev);
        // One flip animation is shared by every device drawing created below and is registered
        // once at the end.
        Animation_devFlip flip = new Animation_devFlip(dev);

        // The damper position property feeds the single damper, or the bottom damper and,
        // indirectly, the top damper in the dual-duct layout.
        final VisProperty access_bottomDamp = dev.getVisProperty(dev.INDEX_DamperPos);

        if(cfg_multizone)
        {
            // plan_dualDuct is only assigned by onGetProperPlan when cfg_multizone is true, the
            // same flag tested here, so it must be built before this runs or this dereferences
            // null.
            final Schem_vav_dual_duct plan_dualDuct=this.plan_dualDuct;
            // The top damper reading is derived from the bottom damper property through
            // IntRegAccess_complement with 100, and its read() result is cast to Integer wherever
            // it is used.
            final SimpleReader access_topDamp=new IntRegAccess_complement(100, access_bottomDamp);


            final Animation_wind animation_wind_0=new Animation_wind();
            Activity_PriveNo.get().addAnimations(animation_wind_0);

            // Wind index 0 is the top duct and any other index is the bottom duct. Air is drawn as
            // blowing whenever that damper's position is above 0.
            I_hasWind wind_0= new I_hasWind()
            {
                @Override public boolean isBlowing(int idx)
                {
                    return idx == 0
                            ?
                            (Integer) access_topDamp.read() > 0
                            :
                            access_bottomDamp.read() > 0;
                }

                @Override public boolean isConnectionSuccessful()
                {
                    return dev.isConnectionSuccessful();
                }
            };
            // The top damper never reports an override; only the bottom damper below takes its
            // override state from owner.
            new RectDamper
            (
                dev,
                new RectDamperHandler()
                {
                    @Override
                    public int get_OADamp_pos()
                    {
                        return (Integer) access_topDamp.read();
                    }

                    @Override
                    public boolean is_OADamp_Overridden()
                    {
                        return false;
                    }
                },
                plan_dualDuct.damper_top,
                flip
            );

            // Both arrows share wind_0 and one wind animator; index 0 selects the top damper
            // reading.
            new WindArrow(plan_dualDuct.arrow_top, wind_0, animation_wind_0, 0);


            new RectDamper
            (
                dev,
                new RectDamperHandler()
                {
                    @Override
                    public boolean is_OADamp_Overridden()
                    {
                        return owner.isCircDamperOverridden();
                    }

                    @Override
                    public int get_OADamp_pos()
                    {
                        return access_bottomDamp.read();
                    }
                },
                plan_dualDuct.damper_bottom,
                flip
            );


            // Only the bottom damper gets a position text; the top damper has none.
            plan_dualDuct.txtBotDamp.setStringUpdater(access_bottomDamp);

            new WindArrow(plan_dualDuct.arrow_bottom, wind_0, animation_wind_0, 1);

            // The heater percent and its override flag come from the configured output's value and
            // override-enable properties.
            if (cfg_ductHeaterIDx != null)
            {
                final VisProperty vp_ductHeater = dev.getVisProperty(dev.INDEX_Out[cfg_ductHeaterIDx]);
                final OverrideProperty op_ductHeater = dev.getOverrideProperty(dev.INDEX_OutOverrEn[cfg_ductHeaterIDx]);

                new DuctHeater
                (
                    new I_hasDuctHeater()
                    {
                        @Override
                        public int getDuctHeaterPercent()
                        {
                            return vp_ductHeater.read();
                        }

                        @Override
                        public boolean isDuctHeaterOverridden()
                        {
                            return op_ductHeater.isOverridden();
                        }
                    },
                    plan_dualDuct.heater,
                    flip,
                    DuctHeater.DuctType.BIG
                );

                // A separate property lookup for the same output drives the heater text.
                plan_dualDuct.txtHeater.setStringUpdater(dev.getVisProperty(dev.INDEX_Out[cfg_ductHeaterIDx]));
            }

            if (cfg_showSuppTmp)
            {
                plan_dualDuct.coldSuppSensor.show();

                // The label is the cold supply caption and a line break, followed by the supply
                // temperature.
                plan_dualDuct.txtColdSupp.setStringUpdater
                (
                        new StringUpdater_CP
                                (
                                        S.getString(R.string.coldSupply, S.F.C1) + "\n",
                                        dev.getVisProperty(dev.INDEX_SupplyTemp)
                                )
                );
            }

            if (cfg_baseboardIdx != null)
            {
                // The value property is fetched once and shared by the drawing and its text.
                final VisProperty vp=dev.getVisProperty(dev.INDEX_Out[cfg_baseboardIdx]);
                new BaseBoard(
                        new I_hasBaseBoard()
                        {
                            @Override public int getBaseBoardHeatPercent(){return vp.read();}
                            @Override
                            public boolean isBaseBoardOverridden()
                            {
                                // Unlike the value, the override property is looked up again on
                                // every call.
                                return dev.getOverrideProperty(dev.INDEX_OutOverrEn[cfg_baseboardIdx]).isOverridden();
                            }
                        },
                        plan_dualDuct.baseboard,
                        flip);

                plan_dualDuct.txtBaseboard.setStringUpdater(vp);
            }

            if (cfg_hasRadiantFloorIdx != null)
            {
                new RadiantFloor(
                        new I_hasRadiantFloor()
                        {
                            @Override
                            public boolean isRadiantFloorOverridden()
                            {
                                return dev.
                                        getOverrideProperty(dev.INDEX_OutOverrEn[cfg_hasRadiantFloorIdx]).isOverridden();
                            }

                            @Override
                            public int getRadiantFloorHeatPercent()
                            {
                                // The heat percent is read as the output's current value each
                                // time, not through a cached property.
                                return dev.getVisValue(dev.INDEX_Out[cfg_hasRadiantFloorIdx]);
                            }
                        },
                       plan_dualDuct.slab,
                        flip
                        );

                // The slab text shows the slab temperature, not the radiant floor output percent.
                plan_dualDuct.txtSlab.setStringUpdater(dev.getVisProperty(dev.INDEX_SlabTemp));
            }

            // In the dual-duct layout the CO2 text is wired regardless of cfg_hasCO2Sensor.
            plan_dualDuct.txtCo2.setStringUpdater(dev.getVisProperty(dev.INDEX_CO2_reading));
        }
        else
        {
            Schem_vav plan=this.plan;

            //------------- additional stuff for visualization
            if(cfg_showSuppTmp)
            {
                plan.suppSensor.show();
                // The supply temperature is shown only when the show-supply config value is 1.
                plan.coldTempSensor.setStringUpdater(dev.getVisProperty(dev.INDEX_SupplyTemp));
            }

            if (cfg_showFlowSensor)
            {
                plan.flowSensor.show();
                // The flow text joins the caption, the air flow and, for software version 620 or
                // newer, the flow setpoint. Older versions pass null in its place.
                plan.txt_flowSensor.setStringUpdater(
                        concatCS(
                                S.getString(R.string.flow, S.F.C1),
                                dev.getVisProperty(dev.INDEX_AirFlow),
                                dev.getSoftwareVersion()>= 620?
                                dev.getVisProperty(dev.INDEX_FlowSP) : null
                        ));
            }


            StringUpdater damperText = new StringUpdater()
            {
                @Override
                public String toString()
                {
                    // Without a successful connection the text is the not-available string instead
                    // of a stale reading.
                    if (!dev.isConnectionSuccessful()) return S.getString(R.string.notAvailable__as_na);

                    // State 0 shows the position. State 1 shows it only when NumHelper.isAmongst
                    // accepts it against 0 and 100, and otherwise shows stalled. State 2 shows
                    // reinitializing, and any other value shows a read error.
                    switch (dev.getVisValue(dev.INDEX_DamperState))
                    {
                        case 0:
                            return access_bottomDamp.getFormattedStringValue();

                        case 1:
                            return NumHelper.isAmongst(access_bottomDamp.read(), 0, 100)
                                    ? access_bottomDamp.getFormattedStringValue()
                                    : S.getString(R.string.stalled, S.F.C1);

                        case 2:
                            return S.getString(R.string.reinitializing, S.F.C1) + "...";
                        default:
                            return S.getString(R.string.readError, S.F.C1);
                    }

                }
            };
            plan.txt_damper.setStringUpdater(damperText);
            // The single-duct damper, heaters, fan and wind arrows take their readings from the
            // vav helper rather than from inline handlers.
            new CircDamper(dev, vav, plan.damper, flip);

            if (cfg_ductHeaterIDx != null)
            {
                new DuctHeater(vav, plan.ductHeater, flip, DuctHeater.DuctType.SMALL);

                // The heater label combines the duct heater caption with the configured output's
                // value.
                StringUpdater_CP cp= new StringUpdater_CP
                (S.getString(R.string.ductHeater, S.F.C1, S.F.ACS),
                 dev.getVisProperty(dev.INDEX_Out[cfg_ductHeaterIDx])
                );

                plan.txt_ductHeater.setStringUpdater(cp);
            }
            if (cfg_baseboardIdx != null)
            {
                new BaseBoard(vav, plan.baseBoard, flip);

                // Recomputes the same 0-based index as cfg_baseboardIdx from the baseboard config
                // value.
                int out_idx=dev.getAppliedCfgVal(dev.INDEX_BaseboardOut)-1;

                StringUpdater_CP cp= new StringUpdater_CP
                        (S.getString(R.string.baseboard, S.F.C1, S.F.ACS),
                         dev.getVisProperty(dev.INDEX_Out[out_idx])
                        );
                plan.txt_baseBoard.setStringUpdater(cp);
            }
            if (cfg_hasRadiantFloorIdx != null)
            {
                new RadiantFloor(vav, plan.radiantFloor, flip);

                StringUpdater_CP cp= new StringUpdater_CP
                        (
                                S.getString(R.string.slabTemp, S.F.C1, S.F.AC),
                                dev.getVisProperty(dev.INDEX_SlabTemp)
                        );
                plan.txtSlabTemp.setStringUpdater(cp);

                // The cycle length text is wired only for software version 530 or newer; older
                // versions leave it without an updater.
                if(dev.getSoftwareVersion() >= 530)
                {
                    cp= new StringUpdater_CP
                    (
                             S.getString(R.string.cycleLength, S.F.C1, S.F.ACS),
                             dev.getVisProperty(dev.INDEX_RadCycleUsed)
                    );
                    plan.txt_radiantFloorCycle.setStringUpdater(cp);
                }
            }


            //Discharge sensor-----------------------------
            boolean showDischTemp=cfg_analogInMode==3;

            // Visibility follows the show condition, while the text updater below is installed
            // even when the sensor is hidden.
            plan.dischTempSensor.setShowCondition(showDischTemp);
            plan.txt_dischTemp.setShowCondition(showDischTemp);


            plan.txt_dischTemp.setStringUpdater
                    (
                    concatCS(
                            S.getString(R.string.discharge_as_disch, S.F.C1),
                            S.getString(R.string.temp, S.F.C1),
                            dev.getVisProperty(dev.INDEX_DischargeTemp)
                    )
                    );

            //Fan Powered Box--------------------------------
            {
                //setting visibility
                boolean isFanProperlySelected = NumHelper.isWithin(cfg_fanPoweredBoxID,
                        !isLightVC1000 && !isVC2000 ? 1 : 4,
                        5);
                // The lower bound of valid box IDs is 1 on other hardware and 4 on VC2000 or the
                // light VC1000, and the upper bound is 5. Example: hardware version 30 with ID 2
                // falls below 4, so the box is hidden.
                plan.fpb.setShowCondition(isFanProperlySelected);

                // The fan is built for any positive ID, even when the show condition above hides
                // the box.
                if (cfg_fanPoweredBoxID > 0)
                {
                    //select specific image
                    Wiz.VAV.FPB_Mode mode = Wiz.VAV.getFanPoweredBoxMode(cfg_fanPoweredBoxMode);
                    NativeDrawPlan.ImgPartWithPadding fanPart = null;
                    // Only PARALLEL and the two SERIES modes have an image. Any other mode leaves
                    // fanPart null, and no fan is drawn.
                    switch (mode)
                    {
                        case PARALLEL:
                            fanPart = plan.fan_parallel;
                            break;
                        case SERIES:
                        case SERIES_WITH_FAN_PROTECTION:
                            fanPart = plan.fan_series;
                            break;
                    }
                    if (fanPart != null)
                        new Fan4Vis(Fan4Vis.Version.FanPoweredBox, mode, vav, fanPart, flip);
                }
            }

            // set windZones------------------
            Animation_wind windAnimator = new Animation_wind();
            // Three zone arrows with indices 0 to 2 take their wind state from the helper and
            // share this one animator.
            Activity_PriveNo.get().addAnimations(windAnimator);
            new WindArrow(plan.windA, vav, windAnimator, 0);
            new WindArrow(plan.windB, vav, windAnimator, 1);
            new WindArrow(plan.windC, vav, windAnimator, 2);
        }

        // The flip is registered only after every part using it exists, and then the animator
        // starts running all registered animations.
        Activity_PriveNo.get().addAnimations(flip);
        Activity_PriveNo.get().startAnimator();
    }

    @Override
    public void onSetBottomZone(Animation_devFlip flip)
    {
            // Lines are added in display order: zone status, CO2, standby, then the outputs title
            // and the output lines.
            ListViewDecorator_NG nativeList = new ListViewDecorator_NG(this, flip);

            ZoneStatusHelper.decorate__ZONE_STATUS(nativeList,dev,owner);
            if (cfg_hasCO2Sensor)
                nativeList.addLine(S.getString(R.string.CO2, S.F.CA), dev.getVisProperty(dev.INDEX_CO2_reading));
            // The standby line appears only while connected and only when the standby mode value
            // is 1.
            if (dev.isConnectionSuccessful()&&dev.getVisValue(dev.INDEX_StandbyMode) == 1)
                nativeList.addLine
                        (
                                S.getString(R.string.standbyMode, S.F.C1),
                                S.getString(R.string.on, S.F.CA)
                        );

            nativeList.addTitle(S.getString(R.string.output, S.F.C1,S.F.PL));
            Set<Integer> availableOutIDSFor = Wiz.VAV.availableOutIDSFor(dev);
            // The loop index i is 0-based, while the available-output set holds 1-based IDs, hence
            // i + 1. Outputs whose control mode is 9 are left out.
            for (int i = 0; i < 5; i++)
                if (availableOutIDSFor.contains(i + 1))
                {
                    if (dev.getAppliedCfgVal(dev.INDEX_OutCtrl[i]) != 9)
                    {
                        final ConfigPropText cpt_name=dev.outputNames[i];

                        // The rename action edits this output's name and then refreshes the UI
                        // through getRefreshUIRunnable.
                        Runnable r= new Runnable(){@Override public void run() {VisPagesActions.renameOutputOrMath(cpt_name,getRefreshUIRunnable());}};

                        nativeList.addEditableCPTLine
                                (
                                      cpt_name,
                                      dev.getVisProperty(dev.INDEX_Out[i]),
                                      r,
                                      dev.getOverrideProperty(dev.INDEX_OutOverrEn[i]).overrReader()
                                );
                    }
                }
            // Called once, after all lines have been added.
            nativeList.reDecorate();
    }

    @Override
    protected NativeDrawPlan onGetProperPlan(SuperLayout layer)
    {
        if(cfg_multizone)
        {
                // Clearing the other plan keeps only the layout that matches cfg_multizone
                // referenced.
                plan=null;
                plan_dualDuct =new Schem_vav_dual_duct(layer,uiUpdaters);
                return plan_dualDuct;
        }
        plan = new Schem_vav(layer,uiUpdaters);
        plan_dualDuct=null;
        return plan;
    }

    @Override
    protected OverridesManager<VavController>onGetOverrideManager(){return new OverridesManager_VAV(dev);}
}
