/*
 * Builds the visualisation page for a basic rooftop unit. The constructor copies the applied
 * configuration into final cfg_ fields, and every later step uses those copies to decide which
 * schematic parts and list lines exist. The VisPage hooks choose the device, create the
 * Schem_rtu_vis schematic (kept in schem), fill the bottom list, and wire the schematic's sensors,
 * fan, cooler and heater to live text updaters. The shared VisPageHelper_BRT (cph) works out the
 * cooling stage, heater percent and analog state for both the list and the schematic. onSetElse
 * reads schem, so onGetProperPlan must have run before it.
 */
package net.priveno.focusapp.ui.pages.BRT;

import CynoZa.FormattedStringHelper;
import CynoZa.ZoneStatusHelper;

import Helpers.MathHelper;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.SoloBasicRooftop;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.DeviceTools.Cooler;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.Heater;
import net.priveno.focusapp.ui.DeviceTools.WindArrow;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.pages.RTU.Schem_rtu_vis;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.StdVisPars.StdVisPars;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;
import net.priveno.focusapp.ui.tools.Tools.VisPagesActions;
import net.priveno.lib.PrivenoUnit;

class BRT_vis extends VisPage<BasicRooftop>{
    private Schem_rtu_vis schem;
    private ListViewDecorator_NG d_bottom;

    private final boolean cfg_isStandalone;

    /**
     * Heating-output function codes: 0 means the output is unused, and any positive value makes it
     * appear in both the list and the schematic.
     */
    private final int cfg_DOA_func ;
    private final int cfg_AOA_func ;
    /**
     * Cooling mode: 0 means no cooling, 1 to 4 are digital stages, and 5 means one analog output,
     * as the checks against 5 below show.
     */
    private final int cfg_cool_stages_num;
    private final boolean cfg_showOutsideSensor;
    private final boolean cfg_showRetSensor;
    private final boolean cfg_showSuppSensor;
    private final boolean cfg_showFilter;
    private final boolean cfg_showFan;
    private final int cfg_showMath; /* LSB==Math1 .. MSB == Math5 */
    private final boolean cfg_dehum_en;
    private final boolean cfg_constCoolingEn;
    /**
     * True when the AOA heat mode reads 0. It picks a percent display and a modulating override
     * over an on/off one.
     */
    private final boolean cfg_AOA_prop;
    private final VisPageHelper_BRT cph;

    /**
     * Every cfg_ value is read from dev once here, so dev must already be assigned when this body
     * runs. Configuration applied later does not change the page until a new instance is built.
     */
    public BRT_vis(){

        cfg_isStandalone = dev instanceof SoloBasicRooftop;

        cfg_DOA_func = dev.getAppliedCfgVal(dev.INDEX_DOA_func );
        cfg_AOA_func = dev.getAppliedCfgVal(dev.INDEX_AOA_func );
        cfg_cool_stages_num = dev.getAppliedCfgVal(dev.INDEX_CoolMode);
        cfg_showOutsideSensor = dev.getAppliedCfgVal(dev.INDEX_ShowOutsideSensor  ) ==1;
        cfg_showRetSensor     = dev.getAppliedCfgVal(dev.INDEX_ShowReturnSensor   ) ==1;
        cfg_showSuppSensor     = dev.getAppliedCfgVal(dev.INDEX_ShowSupplySensor  ) ==1;
        cfg_showFilter        = dev.getAppliedCfgVal(dev.INDEX_ShowFilter         ) ==1;
        cfg_showFan           = dev.getAppliedCfgVal(dev.INDEX_ShowFan            ) ==1;
        cfg_showMath          = dev.getAppliedCfgVal(dev.INDEX_ShowMath);
        cfg_dehum_en          = dev.getAppliedCfgVal(dev.INDEX_EnDehumSeq         ) ==1;
        cfg_constCoolingEn    = dev.getAppliedCfgVal(dev.INDEX_ConstCoolSeqEn     ) ==1;
        cfg_AOA_prop          = dev.getAppliedCfgVal(dev.INDEX_AOA_heatMode      ) ==0;


        // cph gets the cooling mode so it can work out stages and decide between analog and
        // digital without reading the configuration again.
        cph = new VisPageHelper_BRT(dev ,cfg_cool_stages_num);
    }

    @Override protected BasicRooftop onSetDevice() { return ActiveDeviceManager.getBrt();}
    @Override protected NativeDrawPlan onGetProperPlan(SuperLayout layout) {
        return schem = new Schem_rtu_vis(layout, uiUpdaters);
    }

    @Override protected void onSetBottomZone(final Animation_devFlip flip) {

        // Counts the enabled heating outputs, from 0 to 2. For example, DOA=1 and AOA=0 gives 1 +
        // 0 = 1, so the heating title is shown.
        final int cfg_heatStages_num = (cfg_DOA_func > 0 ? 1 : 0 )+(cfg_AOA_func > 0 ? 1 : 0);

        d_bottom = new ListViewDecorator_NG(this,flip);

        // A standalone unit gets the zone-status block. A networked unit instead lists its enabled
        // math values under a math title.
        if (cfg_isStandalone)
            ZoneStatusHelper.decorate__ZONE_STATUS(d_bottom, dev, cph);
        else {
            //decorate with math
            d_bottom.addTitle(S.getString(R.string.math, S.F.C1));
            // Per the field's comment, bit i selects math i+1. A cfg_showMath of 5 (binary 101)
            // would list Math1 and Math3.
            for (int i=0; i<5 ; i++)
                if (MathHelper.readBit(cfg_showMath, i)) {
                    // Kept final so the rename action can capture this entry's name. After
                    // renaming, the action triggers the page's refresh runnable.
                    final ConfigPropText mathName = dev.mathNames[i];

                    final Runnable o = new Runnable() { @Override public void run() {
                        VisPagesActions.renameOutputOrMath(mathName, getRefreshUIRunnable());
                    }};
                    d_bottom.addEditableCPTLine(mathName, dev.getVisProperty(dev.INDEX_Math[i].idx), o,null);
                }
        }

        if ( cfg_cool_stages_num>0 ) {
            //cool01
            d_bottom.addTitle(S.getString(R.string.cooling, S.F.C1));

            // Mode 5 shows the analog cooling output directly. Digital modes 1 to 4 show off, or
            // on with the active stage from cph.
            if (cfg_cool_stages_num==5)
                d_bottom.addLine(S.getString(R.string.analog, S.F.C1, S.F.ACS),  dev.getVisProperty(dev.INDEX_Cool1));
            else{
                StringUpdater_VIS o;
                d_bottom.addLine(S.getString(R.string.state, S.F.C1),  o = new StringUpdater_VIS(dev){
                    @Override protected String getOnlineVisString() {
                        boolean isCoolerOn = dev.getVisValue(dev.INDEX_Cool1)>0;
                        int activeStage = cph.getActiveCoolingStageID___DIGITAL_OR_ANALOG();

                        if (!isCoolerOn)
                            return S.getString(R.string.off, S.F.CA);
                        else
                            return S.getString(R.string.on, S.F.CA, S.F.AS)+"["+ S.getString(R.string.stage, S.F.C1, S.F.AS)+ +activeStage+"]";
                    }
                });
            }
        }

        if (cfg_heatStages_num>0) {
            //heat0
            d_bottom.addTitle(S.getString(R.string.heating, S.F.C1));

            if (cfg_DOA_func>0) {
                // Function code 1 appends a permission note in parentheses on a second line. Any
                // other positive code shows the output property unchanged.
                boolean digitalWithEnable = cfg_DOA_func== 1;
                final VisProperty vp = dev.getVisProperty(dev.INDEX_DOA.idx);

                StringUpdater doaSU = digitalWithEnable ?
                        new StringUpdater() {
                            @Override public String toString() {return vp.toString()+"\n"+ S.par(S.getString(R.string.permission));}
                        } :
                        vp;

                d_bottom.addLine(S.getString(R.string.output, S.F.AS) + "4" ,doaSU);
            }
            if (cfg_AOA_func>0) {
                // A proportional AOA is shown as a percent. Otherwise the same property is shown
                // as on/off.
                PrivenoUnit unit = cfg_AOA_prop ? PrivenoUnit.PERCENT : PrivenoUnit.ON1_OFF0;
                d_bottom.addLine(S.getString(R.string.output__as_out, S.F.C1) + "5", new StringUpdater_CP(dev.getVisProperty(dev.INDEX_AOA.idx), unit));
            }
        }

        //dehum..
        if (cfg_dehum_en) {
            d_bottom.addTitle(S.getString(R.string.dehumidification, S.F.C1));
            d_bottom.addLine(S.getString(R.string.demand, S.F.C1),  dev.getVisProperty(dev.INDEX_DehumidStatus));
        }

        // Called only after every title and line has been added, so the list is decorated once
        // with its final contents.
        d_bottom.reDecorate();
    }

    /**
     * Everything in the schematic centre is set up here, after the bottom zone.
     */
    @Override protected void onSetElse() { onFillCenter(); }

    /*-----------------------------------------------------------------------------------------------------------------*/

    private void onFillCenter(){

        final BasicRooftop brt = dev;
        // This flip animation is separate from the bottom zone's flip. The fan, cooler and heater
        // drawn below all share it.
        Animation_devFlip flip = new Animation_devFlip(brt);

            Activity_PriveNo.get().addAnimations(flip).startAnimator();
        //outsideAir sensor
        if (cfg_showOutsideSensor) {
            // Each schematic element is shown only when its configuration flag is set. An element
            // whose flag is off is left as the schematic created it.
            schem.outsideAirSensor.show();
            schem.txt_sensor_OA.setStringUpdater(StdVisPars.oa_tmp(brt.getVisProperty(brt.INDEX_OutsideTemp)));
        }

        if (cfg_showFilter)
            schem.filter.show();

        if (cfg_showFan) {

             // Fan4Vis and WindArrow are created only for their side effects on the schematic's
             // fan and arrow views, so no reference to them is kept.
             new Fan4Vis( Fan4Vis.Version.Normal, null, cph, schem.fan, flip);

            //wind arrow
            Animation_wind animation_wind = new Animation_wind();

            Activity_PriveNo.get().addAnimations(animation_wind);
             new WindArrow(schem.arrow_vertic, cph, animation_wind,1);

            StringUpdater_CP
                    call = new StringUpdater_CP(S.getString(R.string.call, S.F.C1, S.F.ACS), brt.getVisProperty(brt.INDEX_Fan.idx)),
                    proof = new StringUpdater_CP(S.getString(R.string.proof, S.F.C1, S.F.ACS), brt.getVisProperty(brt.INDEX_FanProof));

            // The fan-proof reading is appended only when the device supports it and the digital
            // input mode is 1. Otherwise only the call state is shown.
            if( Wiz.BRT.supports_fan_proof(brt) && brt.getAppliedCfgVal(brt.INDEX_digitInputMode)==1) // digital input is present
                schem.txt_fan.setStringUpdater( concatCS(call, proof) );
            else
                schem.txt_fan.setStringUpdater( call );
        }

        //supply air sensor
        if (cfg_showSuppSensor) {
            schem.supplyAirSensor.show();
            schem.txt_supTemp.setStringUpdater(StdVisPars.supp_tmp(brt.getVisProperty(brt.INDEX_SupplyTemp)));
        }

        //return air sensor
        if (cfg_showRetSensor)
        {
            schem.returnAirSensor.show();
            schem.txt_retTmp.setStringUpdater(StdVisPars.ret_tmp(brt.getVisProperty(brt.INDEX_ReturnTemp)));
        }

        //set cooler
        if (cfg_cool_stages_num>0) {

            new Cooler(cph, schem.cooler, flip );

            StringUpdater_VIS coolSU = new StringUpdater_VIS( brt ) {
                @Override protected String getOnlineVisString() {

                    // The analog check comes first, so an analog cooler always shows the Cool1
                    // value as a percent, even when it is 0.
                    if ( cph.isCoolerAnalog())
                        return FormattedStringHelper.getFormattedStringValue(brt.getVisValue(brt.INDEX_Cool1), PrivenoUnit.PERCENT, 1);

                    if (brt.getVisValue(brt.INDEX_Cool1)==0)
                        return S.getString(R.string.off,S.F.CA);
                    else {
                        // In digital mode a non-zero Cool1 is shown as the stage number from cph,
                        // for example "Stage 2".
                        int activeStage = cph.getActiveCoolingStageID___DIGITAL_OR_ANALOG();
                        return S.getString(R.string.stage, S.F.C1, S.F.AS) + activeStage;
                    }
                }};

            // With constant cooling enabled, the target setpoint is shown before the cooler state
            // in one combined text.
            if (cfg_constCoolingEn) {
                StringUpdater_CP setpoint = new StringUpdater_CP(
                        S.getString(R.string.setpoint__as_sp, S.F.ACS),
                        brt.getVisProperty(brt.INDEX_ConstCoolTarget));

                schem.txt_cooler.setStringUpdater( concatCS(setpoint, coolSU) );
            }else
                schem.txt_cooler.setStringUpdater( coolSU );
        }

        //set heaters
        if (cfg_DOA_func > 0 || cfg_AOA_func > 0){

            new Heater(cph, schem.heater, flip );

            // cph combines the heating outputs into one percent value. Here it is labelled as
            // total heat and drawn next to the heater icon.
            StringUpdater_VIS vs = new StringUpdater_VIS(brt){@Override protected String getOnlineVisString() {
                return cph.getHeaterPercent() + " %";
                }
            };

            schem.txt_heater.setStringUpdater( concatCS(S.getString(R.string.totalHeat, S.F.C1, S.F.AC), vs) );
        }


    }

    @Override
    protected OverridesManager<BasicRooftop> onGetOverrideManager(){
        // The override popup gets the same cooling mode and AOA mode that this page used, so its
        // nodes match the outputs shown here.
        return new OverrPopupLauncher_BRT(dev, cfg_cool_stages_num, cfg_AOA_prop);
    }

}
