/*
 * Builds the live view of the air make-up unit: a schematic whose device widgets and text labels
 * follow the unit's live properties, a bottom list with time, zone, operation and alarm lines, and
 * an overrides page. The constructor reads applied configuration values once into final flags, and
 * those flags then decide which widgets, labels and override entries are built. onGetProperPlan
 * stores the schematic in schem, and onFillCenter reads its elements, so the plan must be created
 * before onSetElse runs. One shared flip animation drives every schematic widget, and cph is the
 * helper handed to the widgets and to the zone-status lines.
 */
package net.priveno.focusapp.ui.pages.MUA;

import CynoZa.ConnectedActionsHelper;
import CynoZa.VFD_Helper;
import CynoZa.ZoneStatusHelper;

import Helpers.S;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.ui.DeviceTools.Cooler;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.Heater;
import net.priveno.focusapp.ui.DeviceTools.RectDamper;
import net.priveno.focusapp.ui.DeviceTools.VFD;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.AppSpecific.H_overrideLink;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.StdVisPars.StdVisPars;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

import static Helpers.S.F.AC;
import static Helpers.S.F.ACS;
import static Helpers.S.F.AS;
import static Helpers.S.F.C1;
import static Helpers.S.F.CA;
import static Helpers.S.par;

class MUA_vis extends VisPage<AirMakeUp>
{
    private MUA_schematic_vis schem;
    /**
     * These flags are fixed for the page's lifetime, so a configuration change is only reflected
     * once a new page is built.
     */
    private final boolean cfgUseVFD,cfgDualVolume, cfgUseExhaust;
    private final VisPageHelper_MUA cph;

    public MUA_vis()
    {
        super();

        // dev is read right after super() returns, so the base constructor must already have set
        // it.
        int cfgVolumeType=dev.getAppliedCfgVal(dev.INDEX_VolumeType);
        int exhaustDisplay   =dev.getAppliedCfgVal(dev.INDEX_ExhaustDisplay);
        int CO2Control=dev.getAppliedCfgVal(dev.INDEX_VFDriveUseCO2);
        int cl=dev.getAppliedCfgVal(dev.INDEX_NumCoolStages);
        // Volume type 0 means no drive, 1 means a drive with dual volume, and any other positive
        // value means a drive without dual volume; for example, type 2 gives cfgUseVFD true and
        // cfgDualVolume false. Exhaust shows only for a display value of 2 or more.
        cfgUseVFD            = cfgVolumeType>0      ;
        cfgDualVolume        = cfgVolumeType==1     ;
        cfgUseExhaust        = exhaustDisplay >1    ;
        cph=new VisPageHelper_MUA(dev);
    }

    @Override protected AirMakeUp onSetDevice() { return ActiveDeviceManager.getAirMakeUp(); }
    /**
     * The assignment to schem is a side effect that onFillCenter depends on to reach cooler1, fan,
     * txt_oa and the other elements.
     */
    @Override protected NativeDrawPlan onGetProperPlan(SuperLayout layout) { return schem = new MUA_schematic_vis(layout,uiUpdaters); }
    @Override protected void onSetElse() { onFillCenter(); }

    private void onFillCenter()
    {
        final AirMakeUp mua=dev;
        // Every widget below gets this same flip instance, and it is registered and the animator
        // started before any widget is created.
        final Animation_devFlip flip=new Animation_devFlip(dev);
        Activity_PriveNo.get().addAnimations(flip);
        Activity_PriveNo.get().startAnimator();

        // The cooler widget is only built when at least one cool stage is configured, yet
        // txt_cooler below gets its updater in every case.
        if(cph.getCoolStagesCount()>0)
            new Cooler(cph,schem.cooler1,flip);
        new RectDamper(dev,cph,schem.outsideAirDamper,flip);
        new Fan4Vis(Fan4Vis.Version.Normal, null,cph,schem.fan,flip);
        new Heater(cph,schem.heater,flip);
        // Without a drive, neither the VFD widget nor the txt_vfd label updater is set up.
        if(cfgUseVFD) {
            new VFD(cph, schem.drive,flip);
            schem.txt_vfd.setStringUpdater(concatCS(S.getString(R.string.vfd, CA), mua.getVisProperty(mua.INDEX_VFDriveValue)));
        }
        schem.txt_oa.setStringUpdater(StdVisPars.oa_tmp(mua.getVisProperty(mua.INDEX_OutsideTemp)));
        schem.txt_damper.setStringUpdater(concatCS(
                S.getString(R.string.oaDamper, C1),
                new StringUpdater_CP(S.getString(R.string.command, C1, AC), mua.getVisProperty(mua.INDEX_DamperDemand)),
                new StringUpdater_CP(S.getString(R.string.proof, C1,AC), mua.getVisProperty(mua.INDEX_DamperProof))
                                         )
                                         );
        schem.txt_fan.setStringUpdater(concatCS(
                S.getString(R.string.fan, C1),
                new StringUpdater_CP(S.getString(R.string.command, C1,AC), mua.getVisProperty(mua.INDEX_FanDemand)),
                new StringUpdater_CP(S.getString(R.string.proof,   C1,AC), mua.getVisProperty(mua.INDEX_FanProof))
                                         )
                                         );
        // The label maps the count of cooling stages on: 1 and 2 show the matching stage text, and
        // any other value, including 0, shows off.
        schem.txt_cooler.setStringUpdater(concatCS(S.getString(R.string.cooling,C1),new StringUpdater_VIS(mua) {
            @Override protected String getOnlineVisString() {
                switch (mua.getVisValue(mua.INDEX_NumCoolStgOn))
                {
                    case 1:
                        return S.getString(R.string.stage1ON,C1);
                    case 2:
                        return S.getString(R.string.stage2ON,C1);
                    default:
                        return S.getString(R.string.off,CA);
                }
            }
        }));
        schem.txt_heater.setStringUpdater(concatCS(
                S.getString(R.string.heating, C1),
                new StringUpdater_CP(S.getString(R.string.authorization,C1,ACS), mua.getVisProperty(mua.INDEX_HeatAuthState)),
                new StringUpdater_CP(S.getString(R.string.modHeat,C1,ACS), mua.getVisProperty(mua.INDEX_ModHeatValue))
                                    )
                                         );
        // Both exhaust proof properties are always bound, and only their captions change with the
        // configuration. Dual volume with exhaust gives exhaust 1 and 2 proof; dual volume without
        // exhaust gives the low and high digital inputs; single volume gives exhaust proof or a
        // digital input, paired with a manual switch that still reads ExhaustProof2.
        final VisProperty proof1=mua.getVisProperty(mua.INDEX_ExhaustProof1),proof2=mua.getVisProperty(mua.INDEX_ExhaustProof2);
        final String text1,text2;
        if(cfgDualVolume)
        {
            if(cfgUseExhaust)
            {
                text1 = S.getString(R.string.exhaust1Proof, C1, ACS);
                text2 = S.getString(R.string.exhaust2Proof, C1, ACS);
            }
            else
            {
                text1 = S.getString(R.string.s_digitalInput1Lo);
                text2 = S.getString(R.string.s_digitalInput2Hi);
            }
        }
        else
        {
            if(cfgUseExhaust)
            {
                text1 = S.getString(R.string.exhaustProof, C1, ACS);
                text2 = S.getString(R.string.manualSwitch, C1, ACS);
            }
            else
            {
                text1 = S.getString(R.string.digitalInput, C1, ACS);
                text2 = S.getString(R.string.manualSwitch, C1, ACS);
            }
        }

        schem.txt_bottom.setStringUpdater(
                concatCS(
                        new StringUpdater_CP(text1,proof1),
                        new StringUpdater_CP(text2,proof2)
                            )
                                         );
        schem.txt_disch.setStringUpdater
                (concatCS(S.getString(R.string.discharge_as_disch,C1),S.getString(R.string.temp,C1),mua.getVisProperty(mua.INDEX_DischargeTemp)));
    }

    /**
     * The lines are added in display order, and reDecorate at the end makes the decorator apply
     * everything added before it.
     */
    @Override protected void onSetBottomZone(Animation_devFlip flip)
    {
        ListViewDecorator_NG ng=new ListViewDecorator_NG(this,flip);
        ZoneStatusHelper.decorate__deviceTimeInformation(ng,dev,dev.INDEX_Year,dev.INDEX_Hours,dev.INDEX_TimeZone,getRefreshUIRunnable());
        ZoneStatusHelper.decorate__ZONE_STATUS(ng,dev,cph);
        ng.addLine(S.getString(R.string.pressure,C1),dev.getVisProperty(dev.INDEX_Pressure));

        //Operation zone
        ng.addTitle(S.getString(R.string.operation, C1));
        // The season value maps 0 to mid season and 1 to winter; every other value shows summer.
        final StringUpdater_VIS seasonText=new StringUpdater_VIS(dev){
            @Override protected String getOnlineVisString()
            {
                switch(dev.getVisValue(dev.INDEX_CurrentSeason))
                {
                    case 0:
                        return S.getString(R.string.midSeason,CA);
                    case 1:
                        return S.getString(R.string.winter,CA);
                    default:
                        return S.getString(R.string.summer,CA);
                }

            }
        };
        ng.addLine(S.getString(R.string.season,C1),seasonText);
        ng.addLine(S.getString(R.string.dischargeSetpoint,C1),dev.getVisProperty(dev.INDEX_DischargeSP));

        //Alarm zone
        ng.addTitle(S.getString(R.string.alarm, C1));
        // The raw alarm state is listed here, and the line below shows the same register as
        // inactive for 0 and active for any other value.
        ng.addLine(S.getString(R.string.alarm,C1,AS)+par(R.string.DO5),dev.getVisProperty(dev.INDEX_AlarmState));

        final StringUpdater_VIS alarmStateText=new StringUpdater_VIS(dev){
            @Override protected String getOnlineVisString()
            {
                switch(dev.getVisValue(dev.INDEX_AlarmState))
                {
                    case 0:
                        return S.getString(R.string.inactive,CA);
                    default:
                        return S.getString(R.string.active,CA);
                }

            }
        };
        // A click does nothing unless the alarm state is non-zero at that moment. It also does
        // nothing while the device is not connected. Confirming the dialog writes 0 to the alarm
        // override and queues that one register to be applied, with a success message.
        ng.addLineActionButton(S.getString(R.string.lockoutMode,CA),alarmStateText, new Runnable() {
            @Override public void run()
            {
                final int commState=dev.getVisValue(dev.INDEX_AlarmState);
                if(commState!=0) {
                        ConnectedActionsHelper.doIfConnected(dev,new Runnable() {
                        @Override public void run() {
                            SimpleIOSDialog.Builder b = new SimpleIOSDialog.Builder();
                            b.setTitle(S.getString(R.string.cancelLockoutMode, C1) + "?");
                            b.setPositiveAction(new Runnable() {
                                @Override
                                public void run() {
                                    OverrideProperty op = dev.getOverrideProperty(dev.INDEX_AlarmOverr);
                                    op.write(0);
                                    CommTh.getInstance().tryAdd_applySingleSpecificHR(S.getString(R.string.successfullyAppliedConfiguration,C1), op);
                                }
                            });
                            b.build();
                        }
                    });
                }
            }
        });

        // The reason line is only added when the alarm is already active at the moment this method
        // runs; a later change of state does not add or remove it here.
        if(dev.getVisValue(dev.INDEX_AlarmState)!=0) {
            StringUpdater_VIS lockoutReasonText=new StringUpdater_VIS(dev){
                // The lockout reason value is used directly as an index, 0 to 4, where 0 shows
                // none.
                final String[] reasons = {
                        S.getString(R.string.none__masculine,CA),
                        S.getString(R.string.noLampProof,C1),
                        S.getString(R.string.s_dischLowLimX3),
                        S.getString(R.string.noFanProof,C1),
                        S.getString(R.string.invalDischTemp,C1)
                };
                @Override protected String getOnlineVisString()
                {
                    return reasons[dev.getVisValue(dev.INDEX_LockoutReason)];
                }
            };
            ng.addLine(S.getString(R.string.reason,C1),lockoutReasonText);
        }

        ng.reDecorate();
    }

    /**
     * The overrides page lists cooling, the heating group, the damper, the drive (only when a
     * drive is configured), the fan and the occupancy schedule, in the order they are added.
     */
    @Override protected OverridesManager<AirMakeUp> onGetOverrideManager() {
        return new OverridesManager<AirMakeUp>(dev){
            @Override protected void onBuildOverridesPageContent(LinkedHashSet<H_node> overridePageNodes) {

                final OverrideProperty oCooling =dev.getOverrideProperty(dev.INDEX_CoolingOverr);
                final OverrideProperty op_modHeat    =dev.getOverrideProperty(dev.INDEX_ModHeatOverr);
                final OverrideProperty op_rectDamper =dev.getOverrideProperty(dev.INDEX_DamperOverr    );
                final OverrideProperty op_bypassOvr      =dev.getOverrideProperty(dev.INDEX_AlarmOverr);
                final OverrideProperty op_fan       =dev.getOverrideProperty(dev.INDEX_FanOverr);
                final OverrideProperty op_vfd            =dev.getOverrideProperty(dev.INDEX_VFDriveOverr);
                final OverrideProperty op_heatAuthOverr=dev.getOverrideProperty(dev.INDEX_HeatAuthOverr);
                final OverrideProperty op_timeDelay     =dev.getOverrideProperty(dev.INDEX_SchedOverr);

                // The three captions label the cooling override states in order from 0: off, stage
                // 1 and stage 2.
                overridePageNodes.add(buildNodesForMultipleStatesStartingAt0_elseAuto(S.getString(R.string.cooling,C1),new String[]{S.getString(R.string.off,C1),S.getString(R.string.stage1,C1),S.getString(R.string.stage2,C1)},oCooling));
                // The heating link reports itself as overridden when either the heat authorization
                // override or the modulating heat override is active, and both appear as its
                // children.
                H_overrideLink heatAndAuthLink=new H_overrideLink(S.getString(R.string.heating,C1),new SimpleReader<Boolean>() {
                    @Override
                    public Boolean read() {
                        return op_heatAuthOverr.isOverridden()||op_modHeat.isOverridden();
                    }
                });
                overridePageNodes.add(heatAndAuthLink);heatAndAuthLink.addChildren_ns(
                        buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(R.string.heatAuthorization,C1),op_heatAuthOverr),
                        buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(S.getString(R.string.heating,C1),op_modHeat));

                overridePageNodes.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(R.string.outsideAirDamper,C1),op_rectDamper));

                // The drive override display is derived from the AO3 settings: reverse action
                // counts only when its value is 1, and the range value is passed through
                // unchanged.
                final boolean vfdReversedLogic=dev.getAppliedCfgVal(dev.INDEX_AO3RevAct)==1;
                final int vfdType=dev.getAppliedCfgVal(dev.INDEX_AO3Range);
                if(cfgUseVFD) overridePageNodes.add(buildNodesForDisplay__VFD(S.getString(R.string.vfd,CA),op_vfd, VFD_Helper.extractNew(vfdReversedLogic,vfdType)));

                overridePageNodes.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(R.string.fan,C1),op_fan));
                overridePageNodes.add(buildNodesForOccState(op_timeDelay));
            }
        };
    }
}
