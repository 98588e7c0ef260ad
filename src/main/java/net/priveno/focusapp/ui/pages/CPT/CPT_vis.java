/*
 * Builds the copper-theft visualisation page. The schematic plan is created first. Its parts are
 * then wired to alarm icons, text lines and a single shared flip animation. The power and pressure
 * alarm icons blink through that animation. The service switch icon and the text lines read their
 * properties directly. The bottom zone is hidden, and the overrides page offers only the alarm
 * override.
 */
package net.priveno.focusapp.ui.pages.CPT;

import Helpers.S;

import android.view.View;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.CopperTheft;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;

//==================================================================================================
//									CPT VIS
//==================================================================================================
class CPT_vis extends VisPage<CopperTheft>
{
    //==============================================================================================
    //									OVERHEAD
    //==============================================================================================
    @Override protected CopperTheft onSetDevice() { return ActiveDeviceManager.getCopperTheft(); }
    /**
     * This field is set in onGetProperPlan and dereferenced in onFillCenterZone. The plan must
     * therefore be created before onSetElse runs, or every plan.* access fails.
     */
    private	Schem_CPT plan;
    //==============================================================================================
    //								MUST IMPLEMENT
    //==============================================================================================
    @Override protected NativeDrawPlan onGetProperPlan(SuperLayout centralView)
    { return plan = new Schem_CPT(centralView, uiUpdaters); }
    /**
     * Everything on this page that is not the plan itself is built in the center zone.
     */
    @Override protected void onSetElse()
    {
        onFillCenterZone();
        return ;
    }
    //==============================================================================================

    private void onFillCenterZone()
    {
        // A single flip animation is created for the device and given to the power, pressure and
        // output elements. Their blinking therefore stays in phase.
        Animation_devFlip anim_flip = new Animation_devFlip(dev);
        Activity_PriveNo.get().addAnimations(anim_flip);
        // The animation is registered before the animator is started. The alarm elements below
        // register their own callbacks with it afterward.
        Activity_PriveNo.get().startAnimator();

        // The power alarm status feeds both this icon and the power alarm text line below.
        new Alarm_pow(plan.powerAlarm, dev.getVisProperty(dev.INDEX_PowStatusAlarm), anim_flip);

        // The service switch gets no flip animation. Its icon just follows the status value.
        new Alarm_sw(plan.serviceAlarm, dev.getVisProperty(dev.INDEX_ServiceSwitchStatus));
        new Alarm_press(plan.pressureAlarm, dev.getVisProperty(dev.INDEX_RefrigPressAlarm), anim_flip);

        // Only the alarm output receives an override property. It is the same alarm override that
        // the overrides page exposes.
        new Alarm_output(plan.alarm_output, dev.getVisProperty(dev.INDEX_OverallAlarmStatus),
                dev.getOverrideProperty(dev.INDEX_AlarmOverr), anim_flip);

        //alarm pow
        plan.txt_alarm_pow.setStringUpdater(concatCS(
                S.getString(R.string.powerAlarm,S.F.C1),
                dev.getVisProperty(dev.INDEX_PowStatusAlarm)));
        //switch
        plan.txt_servSw.setStringUpdater(concatCS(
                S.getString(R.string.serviceSwitch,S.F.C1),
                dev.getVisProperty(dev.INDEX_ServiceSwitchStatus)));
        //refrig pressure
        plan.txt_fridgPress.setStringUpdater(concatCS(
                S.getString(R.string.f16_refrig_pressure,S.F.C1),
                dev.getVisProperty(dev.INDEX_RefrigPressure)
        ));
        //Alarmoutput
        plan.txt_alarmOutp.setStringUpdater(
                concatCS(S.getString(R.string.s_par_alarmOutput,S.F.C1)));
    }
    //==============================================================================================
    @Override
    protected void onSetBottomZone(Animation_devFlip anim_flip)
    {
        // This page does not use the bottom zone, so the flexible section is hidden. The flip
        // animation passed in is not used here.
        flexibleSection.setVisibility(View.GONE);
        return ;
    }
    //==============================================================================================
    @Override protected OverridesManager<CopperTheft> onGetOverrideManager() {
        // The overrides page is rebuilt from the device each time its content is built. It
        // contains a single node for the alarm override.
        return new OverridesManager<CopperTheft>(dev) {
            @Override protected void onBuildOverridesPageContent(LinkedHashSet<H_node> proList) {
                OverrideProperty op = dev.getOverrideProperty(dev.INDEX_AlarmOverr);
                proList.add(buildNodesForDisplay__0OFF_100ON_ElseAUTO(
                        S.getString(R.string.alarmOverride, S.F.C1), op));
            }
        };
    }
}
//==================================================================================================
