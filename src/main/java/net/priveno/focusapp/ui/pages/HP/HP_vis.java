/*
 * Builds the visualization page for a heat pump: applied configuration values are read once while
 * the page object is constructed, and they decide which schematic elements are shown and which
 * live text updaters are attached to them. onGetProperPlan creates the schematic and stores it in
 * plan. onDecorateCenterZone dereferences plan, so it can only run after that call. The center
 * zone wires device widgets and texts to a shared flip animation and to helper. onSetBottomZone
 * fills a list of status lines through ListViewDecorator_NG. displayData and mVFD_helper are also
 * handed to the overrides manager, so popups and page read the same configuration.
 */
package net.priveno.focusapp.ui.pages.HP;

import CynoZa.FloatHelper;
import CynoZa.VFD_Helper;
import CynoZa.ZoneStatusHelper;

import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.SimpleHolder;
import Helpers.StringsHelper;

import java.util.ArrayList;
import java.util.LinkedList;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.SoloHeatpump;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.CircDamper;
import net.priveno.focusapp.ui.DeviceTools.Compressor;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.Heater;
import net.priveno.focusapp.ui.DeviceTools.HorizDamper;
import net.priveno.focusapp.ui.DeviceTools.RectDamper;
import net.priveno.focusapp.ui.DeviceTools.Thermostat4Vis;
import net.priveno.focusapp.ui.DeviceTools.VFD;
import net.priveno.focusapp.ui.DeviceTools.WindArrow;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

/**
 * Field initializers below read dev, which Java runs only after the superclass constructor
 * returns, so dev must already be set by then.
 */
class HP_vis extends VisPage<Heatpump> {
    /**
     * Null until onGetProperPlan assigns it; every widget and text used in onDecorateCenterZone
     * comes from this schematic.
     */
    private Schem_hp plan;
    /**
     * One helper instance is shared by the widgets, the text updaters and the bottom-zone lines,
     * so they all read device state the same way.
     */
    private final VisPageHelper_HP helper = new VisPageHelper_HP(dev);
    final DisplayData displayData = new DisplayData(dev);

    /**
     * Applied configuration values are captured once per page instance; a configuration applied
     * later is not seen until a new page is built.
     */
    private final int
            cfg_input1Func = dev.getAppliedCfgVal(dev.INDEX_Input1Mode),
            cfg_input4Func = dev.getAppliedCfgVal(dev.INDEX_Input4Mode),
            cfg_bypassRange = dev.getAppliedCfgVal(dev.INDEX_BypassRange),
            cfg_VFDMin = dev.getAppliedCfgVal(dev.INDEX_VfdMinVolts),
            cfg_VFDMax = dev.getAppliedCfgVal(dev.INDEX_VfdMaxVolts),
            cfg_revValveMode = dev.getAppliedCfgVal(dev.INDEX_RevValveMode),
            cfg_numComp = dev.getAppliedCfgVal(dev.INDEX_NumCompr);
    /**
     * True when input 1 is in mode 1 or input 4 is in mode 3; for example input1 = 0 and input4 =
     * 3 gives true, and the water supply text is attached.
     */
    private final boolean
            cfg_hasWaterIntakeSensor = cfg_input1Func == 1 || cfg_input4Func == 3,
            cfg_displayEconoTarget = Wiz.ECONO.supports_econo_target(dev);

    /**
     * Built in the constructor rather than inline because it combines two configuration values; it
     * is shared with the overrides popup and the VFD voltage text.
     */
    private final VFD_Helper mVFD_helper;

    /**
     * The direction flag passed on is true only when the bypass damper direction value equals 1;
     * any other value counts as false.
     */
    HP_vis(){
        this.mVFD_helper = VFD_Helper
                .extractNew(dev.getAppliedCfgVal(dev.INDEX_BypassDamperDir)==1, cfg_bypassRange );

    }

    /**
     * Passes the same displayData and VFD helper used on the page, so override popups work from
     * the same configuration snapshot and voltage conversion.
     */
    @Override protected OverridesManager<Heatpump> onGetOverrideManager() {
        return new OverrPopupLauncher_HP(dev, displayData, mVFD_helper);
    }

    @Override protected void onSetElse() {
        onDecorateCenterZone();
    }

    /**
     * Registers the flip and wind animations, then chooses duct layout, sensors and texts from the
     * configuration flags, and finally binds the alarm/state alternation to the flip animation.
     */
    private void onDecorateCenterZone(){
        final Heatpump hp = dev;
        final VisPageHelper_HP helper= this.helper;
        final Animation_devFlip flip  = new Animation_devFlip(hp);
        final Animation_wind windAnim = new Animation_wind();

        // The flip instance created here is handed to every device widget below, so all of them
        // animate on the same flip cycle.
        Activity_PriveNo.get().addAnimations(flip, windAnim);
        Activity_PriveNo.get().startAnimator();

        final VisTextsUpdaters updaters = new VisTextsUpdaters(hp, helper);

        // Two exclusive layouts: with the outside-air damper the outside sensor sits on the econo
        // duct, and without it the outside reading appears on a wall sensor instead.
        if (displayData.cfg_display_version_with_OA_Damper){

            plan.ducts_econoV.setShowCondition(true);

            new RectDamper(dev, helper, plan.outsideAirDamper_vertical, flip);
            new HorizDamper(helper, plan.horizDamper);

            // A list is used because the setpoint part is optional; without econo target support
            // the damper text has only two parts, the label and the position.
            final LinkedList< CharSequence> list_term = new LinkedList<>();
            list_term.add( S.getString(R.string.econo, S.F.C1) );
            if (cfg_displayEconoTarget)
                list_term.add( new StringUpdater_CP(S.getString(R.string.setpoint__as_sp, S.F.ACS),
                        hp.getVisProperty(hp.INDEX_EconoTarget)) );
            list_term.add( new StringUpdater_CP(S.getString(R.string.position__as__pos, S.F.C1, S.F.ACS),
                        hp.getVisProperty(hp.INDEX_EconoPos)));

            plan.txt_damperOA.setStringUpdater(
                    StringsHelper.concatAsCharSequence_VNT(true, ArraysHelper.getArrayFromList(list_term, CharSequence.class)));

            // CO2 sensor and its text are shown only in the damper layout, even when CO2 is
            // configured.
            if (displayData.cfg_hasCo2 ){
                plan.co2Sensor.show();
                plan.txt_co2.setStringUpdater
                    (StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.CO2), hp.getVisProperty(hp.INDEX_CO2Reading)));
            }

            if( displayData.cfg_showOASensor ){
                plan.oaSensor.show();
                plan.txt_tmp_OA.setStringUpdater
                        (StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.outsideAirAs__OA), updaters.updater_oaTmp ) );
            }

        } else {
            plan.ducts_noEconoV.setShowCondition(true);

            if( displayData.cfg_showOASensor ){

                plan.wall.show();
                plan.wallsensor.show();
                plan.txtWallSensor.show();
                plan.txtWallSensor.setStringUpdater
                        (StringsHelper.concatAsCharSequence_VNT(true,  S.getString(R.string.outsideAirAs__OA), updaters.updater_oaTmp ));
            }
        }

        if( displayData.cfg_showFilter ){
            plan.filter.show();
            // The filter icon is shown whenever configured, but its status text is attached only
            // when input 4 is in mode 1.
            if (cfg_input4Func == 1){//filter monitor
                plan.txt_filter.setStringUpdater
                        (StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.filter,  S.F.C1), hp.getVisProperty( hp.INDEX_FilterState)));
            }
        }


        new Compressor(helper, plan.compressor, flip);
        new Fan4Vis(Fan4Vis.Version.Normal, null, helper, plan.fan, flip);
        plan.txt_compressor.setStringUpdater
                (StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.compr,  S.F.C1), updaters.updater_compressor));
        // When the device has no fan proof input, null is passed in place of the second part, so
        // only the fan call part is built.
        plan.txt_fan.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true,
                new StringUpdater_CP(S.getString(R.string.fanCall,  S.F.C1, S.F.ACS), hp.getVisProperty(hp.INDEX_Fan)),
                Wiz.HP.has_fan_proof_input(hp) ? new StringUpdater_CP(S.getString(R.string.fanProof,  S.F.C1, S.F.ACS), hp.getVisProperty(hp.INDEX_FanProof)):null));

        if( displayData.cfg_showAuxHeat){
            new Heater(helper, this.plan.heater, flip);
            plan.txt_heater.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.s_totHeat),helper.totHeatReader));
        }

        // 1: bypass damper, 2: variable frequency drive
        if (displayData.cfg_pressControlMode == 1){
            // Mode 1 shows the bypass duct, circular damper and actuator; mode 2 shows the drive;
            // any other mode shows neither.
            plan.bypassDuct.show();
            new CircDamper(dev, helper, this.plan.bypassDamper, flip);
            plan.actuator.show();
            plan.txt_bypass.setStringUpdater(updaters.updater_bypass);
        } else if (displayData.cfg_pressControlMode == 2){
            new VFD(helper, this.plan.drive, flip);
            // The bypass position is read as a percent, converted to integer volts by mVFD_helper,
            // adapted with the configured minimum and maximum volts, formatted by FloatHelper with
            // 10, and suffixed with V.
            final StringUpdater_VIS vfdText = new StringUpdater_VIS(hp) {
                @Override protected String getOnlineVisString() {
                    return FloatHelper.getFloatValue(
                            VFD_Helper.adaptVFDvalWithMinMaxConfigs(
                                mVFD_helper.convert_percentToIntVolts(hp.getVisValue(hp.INDEX_BypassPos)),
                                    cfg_VFDMin, cfg_VFDMax),
                                    10)+"V";
                }};
            plan.txt_drive.setStringUpdater(
                    StringsHelper.concatAsCharSequence_VNT(false, S.getString(R.string.vfd, S.F.CA), vfdText ));
        }

        if (displayData.cfg_showRetSensor) {
            plan.returnAirSensor.show();
            plan.txt_tmp_ret.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.ret, S.F.C1), updaters.updater_retTmp ));
        }

        if (displayData.cfg_showSuppSensor) {
            plan.supplyAirSensor.show();
            plan.txt_tmp_sup.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.supply, S.F.C1), updaters.updater_supTmp ));
        }

        if (this.displayData.cfg_showPressureSensor) {
            plan.pressSensor.show();
            plan.txt_pressure.setStringUpdater(StringsHelper.concatAsCharSequence_VNT(true, S.getString(R.string.press, S.F.C1), updaters.updater_pressure ));
        }

        // Shown only when a water intake sensor is configured.
        if( cfg_hasWaterIntakeSensor)
            plan.txt_waterSup.setStringUpdater
                    (StringsHelper.concatAsCharSequence_VNT(true, new StringUpdater_CP(S.getString(R.string.waterSupply,  S.F.C1, S.F.ACS), dev.getVisProperty(dev.INDEX_WaterSupplyTemp))));


        // Shared between the state text and the flip callback below; while true the state line
        // shows the alarm label instead of the status.
        final SimpleHolder<Boolean> stateToggle = new SimpleHolder<>(false);
        plan.txt_state.setStringUpdater(new StringUpdater_VIS(hp) {
            @Override protected String getOnlineVisString() {
                if( stateToggle.read() ) {//alarmToggle.
                    return "--" + S.getString(R.string.alarm, S.F.CA)+"--";
                }
                final String start = S.getString(R.string.state, S.F.C1, S.F.ACS);
                final String end;
                // Status codes 0 to 7 each map to a label; any other code leaves only the state
                // prefix, for example 9 gives the prefix followed by an empty string.
                switch (  hp.getVisValue( hp.INDEX_HeatpumpStatus ) ) {
                    case 0:  end= S.getString(R.string.fanOff, S.F.CA); break;
                    case 1:  end= S.getString(R.string.ventilating, S.F.CA); break;
                    case 2:  end= S.getString(R.string.cooling, S.F.CA); break;
                    case 3:  end= S.getString(R.string.heatpump, S.F.CA); break;
                    case 4:  end= S.getString(R.string.emergency, S.F.CA); break;
                    case 5:  end= S.getString(R.string.auxiliaryHeat, S.F.CA); break;
                    // Code 6 joins two strings, the analog heat label and the word for only.
                    case 6:  end= S.getString(R.string.analog_heat, S.F.CA, S.F.AS) + S.getString(R.string.only, S.F.CA); break;
                    case 7:  end= S.getString(R.string.s_safetySequence); break;
                    default: end= "";
                }
                return start + end;
            }}
        );

        // Flips only while the alarm state reads 1; each flip writes stateToggle and forces an
        // immediate uiUpdate, so the state line alternates between alarm and status.
        flip.addAnimatedElems(new Animation_devFlip.I_animated_Flip() {
            //this is to toggle alarm/state text.

            VisProperty vp_alarm = dev.getVisProperty(dev.INDEX_AlarmState);

            @Override public boolean is_flipping_with_overrAnim() {
                return vp_alarm.read() == 1;
            }
            @Override public void onAnim_flip_ON() {
                stateToggle.write(true);
                plan.txt_state.uiUpdate();
            }
            @Override public void onAnim_flip_OFF() {
                stateToggle.write(false);
                plan.txt_state.uiUpdate();
            }
        });

        new WindArrow(plan.windArrow, helper, windAnim, 1);

        // With the add-on the transactions layer is activated, and then the heater, fan and filter
        // views are moved to the top of the z-order among their siblings.
        if (displayData.cfg_addon){
            plan.transactions.activate();
            plan.heater.v.bringToFront();
            plan.fan.v.bringToFront();
            plan.filter.v.bringToFront();
        }else {
            plan.transactions.deactivate();
        }

    }
    /**
     * The page always shows the heat pump currently selected in ActiveDeviceManager.
     */
    @Override protected Heatpump onSetDevice() {
        return ActiveDeviceManager.getHeatpump();
    }
    @Override protected NativeDrawPlan onGetProperPlan(SuperLayout layout) {
        // The assignment stores the schematic in the field that onDecorateCenterZone reads.
        return plan = new Schem_hp(uiUpdaters, layout);
    }

    /**
     * Lines are added in display order: time, zone or thermostat data, math functions, compressors
     * and heating; reDecorate runs last.
     */
    @Override protected void onSetBottomZone( Animation_devFlip flip ) {
        final Heatpump hp = dev;
        final ListViewDecorator_NG ng = new ListViewDecorator_NG(this, flip);

        if (Wiz.HP.hasTimeZone(this.dev))
            ZoneStatusHelper.decorate__deviceTimeInformation(ng, dev,
                    dev.INDEX_Year, dev.INDEX_Hours,dev.INDEX_TimeZone ,getRefreshUIRunnable());

        final boolean has_zone_input = Wiz.HP.has_zone_input(hp);
        if (has_zone_input)
            ZoneStatusHelper.decorate__ZONE_STATUS(ng, dev, helper);

        // For a SoloHeatpump the thermostat block gets its own zone status title only when no zone
        // input block was added above.
        if( hp instanceof SoloHeatpump ){
            if (!has_zone_input)
                ng.addTitle(S.getString(R.string.zoneStatus));
            Thermostat4Vis.decorate(ng, dev, helper);

        } else {

            // ShowMath is a bit mask in which bits 0 to 4 each enable one math function; for
            // example 21 (binary 10101) selects indices 0, 2 and 4.
            final ArrayList<Integer> l = new ArrayList<>();
            for(int i = 0; i< 5; ++i)
                if((hp.getAppliedCfgVal(hp.INDEX_ShowMath)&(1<<i))!=0)
                    l.add(i);
            final int n = l.size();

            if( n>0 ){
                ng.addTitle( S.getString(R.string.mathFunctions, S.F.C1));
                for(int i = 0; i<n; ++i){
                    final int mathIndex = l.get(i);
                    // The name is read in toString on every refresh, so a changed math function
                    // name appears without rebuilding the list.
                    ng.addLine(new StringUpdater() {
                        @Override public  String toString() {
                            return hp.getMathName(mathIndex) + ":";
                        }
                    }, new StringUpdater_CP(hp.getVisProperty( hp.INDEX_Math[mathIndex] )));
                }
            }

        }

        // More than one compressor selects the plural forms for the title and the stage label.
        final boolean active = cfg_numComp >1;
        final String COMPRESSORS_LIST_DESC = S.getString(R.string.compressor, active ?
                new S.F[]{ S.F.PL,  S.F.C1} : new S.F[]{ S.F.C1});
        final String COMPRESSOR_STAGES_DESC = S.getString(R.string.stage, active ?
                new S.F[]{ S.F.C1,  S.F.PL, S.F.ACS} : new S.F[]{ S.F.C1, S.F.ACS});

        ng.addTitle(COMPRESSORS_LIST_DESC);
        ng.addLine(COMPRESSOR_STAGES_DESC
                , new StringUpdater_VIS( hp ) {
                    @Override protected String getOnlineVisString() {
                        // With two compressors, compressor 2 on reports 2 of 2 whatever compressor
                        // 1 reads; for example readings 1 and 1 give on (2 of 2), and 1 and 0 give
                        // on (1 of 2). When the connection has failed, not available is shown
                        // instead.
                        final boolean secondCompressor = cfg_numComp == 2;
                        if( hp.isConnectionSuccessful()){
                            final boolean
                                    compressor1 = hp.getVisValue(hp.INDEX_Compressor1) == 1,
                                    compressor2 = hp.getVisValue(hp.INDEX_Compressor2) == 1;
                            if( secondCompressor ){
                                if (compressor2)
                                    return S.getString(R.string.on, S.F.CA, S.F.AS) + S.par(R.string.s_2of2);
                                else if (compressor1)
                                    return S.getString(R.string.on, S.F.CA, S.F.AS) + S.par(R.string.s_1of2);
                                else return S.getString(R.string.off, S.F.CA);
                            } else { //1
                                if (compressor1)
                                    return S.getString(R.string.on, S.F.CA, S.F.AS) + S.par(R.string.s_1of1);
                                else return S.getString(R.string.off, S.F.CA);
                            }
                        } else return S.getString(R.string.notAvailable__as_na);
                    }
                });
        ng.addLine( S.getString(R.string.revValve, S.F.C1, S.F.AC),
                new StringUpdater_VIS( hp ) {
                    @Override protected String getOnlineVisString() {
                        // The valve counts as on when the compressor heat mode equals btype; for
                        // example mode 1 with heating shows heating (on), while mode 0 with
                        // heating shows heating (off).
                        final boolean btype = cfg_revValveMode==1;
                        final boolean state = helper.isCompressorHeatMode(), on = state==btype;
                        return (state ? S.getString(R.string.heating, S.F.C1) :
                                        S.getString(R.string.cooling, S.F.C1))+
                                ' '+ S.par(S.getString(on ? R.string.on : R.string.off, S.F.CA));
                    }
                });

        ng.addTitle( S.getString(R.string.heating, S.F.C1));
        ng.addLine( S.getString(R.string.auxiliary, S.F.C1, S.F.AC), hp.getVisProperty(hp.INDEX_AuxHeating));
        // The raw analog heating value is shown as a percentage only while helper reports analog
        // heat as enabled; otherwise the line reads off.
        final StringUpdater_VIS analogVarText = new StringUpdater_VIS( hp ) {
            @Override protected String getOnlineVisString() {
                final int AOAVal = hp.getVisValue(hp.INDEX_AnalogHeating);
                return helper.cfg_AOA_heat_on ? AOAVal +" %" : S.getString(R.string.off, S.F.CA);
            }
        };
        ng.addLine( S.getString(R.string.analog_heat, S.F.C1), analogVarText );
        ng.reDecorate();

    }


    /**
     * Snapshot of display flags taken from the applied configuration; each boolean is true only
     * when its configuration value equals exactly 1.
     */
    class DisplayData {
        final boolean
                cfg_hasCo2, cfg_display_version_with_OA_Damper, cfg_showOASensor,
                cfg_showRetSensor, cfg_showSuppSensor, cfg_showPressureSensor,
                cfg_showAuxHeat, cfg_showFilter, cfg_addon;
        final int cfg_pressControlMode, cfg_comprStagesCount;
        DisplayData(Heatpump dev){
            cfg_hasCo2 = dev.getAppliedCfgVal( dev.INDEX_UseCO2) == 1;
            cfg_display_version_with_OA_Damper = Wiz.HP.displayEconoOrCO2( dev );
            cfg_showOASensor= dev.getAppliedCfgVal( dev.INDEX_ShowOutsideSensor) == 1;
            cfg_showRetSensor = dev.getAppliedCfgVal( dev.INDEX_ShowReturnSensor) == 1;
            cfg_showSuppSensor = dev.getAppliedCfgVal(dev.INDEX_ShowSupplySensor) == 1;
            cfg_showPressureSensor = dev.getAppliedCfgVal(dev.INDEX_ShowPressureSensor) == 1;
            cfg_showAuxHeat = dev.getAppliedCfgVal( dev.INDEX_ShowAuxHeat) == 1;
            cfg_showFilter = dev.getAppliedCfgVal(dev.INDEX_ShowFilter) == 1;
            // Kept as a raw value because the center zone distinguishes mode 1 from mode 2.
            cfg_pressControlMode = dev.getAppliedCfgVal( dev.INDEX_PressCtrlMode);
            cfg_comprStagesCount = dev.getAppliedCfgVal(dev.INDEX_NumCompr);
            cfg_addon = dev.getAppliedCfgVal( dev.INDEX_AddOn)==1;
        }
    }
}
