/*
 * Builds the visualisation page for the water loop controller: a schematic with fan, water spray,
 * pump and boiler, plus an optional damper and bypass valve, a list of editable input and output
 * lines, and an overrides page. onGetProperPlan creates the schematic and stores it in schem.
 * onSetElse then wires that schematic to device widgets and text updaters, so the plan must be
 * built first. Whether the damper and bypass parts appear depends on two applied config values,
 * read once when the page object is constructed.
 */
package net.priveno.focusapp.ui.pages.WLC;

import Helpers.S;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.ConfigPropHelper.BoilerOwner;
import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.DevicesHelpers.ActiveDeviceManager;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.DeviceTools.Boiler4Vis_WLC;
import net.priveno.focusapp.ui.DeviceTools.Fan4Vis;
import net.priveno.focusapp.ui.DeviceTools.HorizDamper;
import net.priveno.focusapp.ui.DeviceTools.Pump4Vis;
import net.priveno.focusapp.ui.DeviceTools.PumpOwner;
import net.priveno.focusapp.ui.DeviceTools.WaterSpray4Vis;
import net.priveno.focusapp.ui.DeviceTools.WindArrow;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.Vis_NextGen.VisPage;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.Animation.Animation_wind;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.StdVisPars.StdVisPars;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;
import net.priveno.focusapp.ui.tools.Tools.VisPagesActions;

class WLC_vis extends VisPage<WaterLoopController> {
    /**
     * Identifiers handed to WindArrow for the three flow arrows; the right-hand arrow is only
     * created when the bypass valve is shown.
     */
    private static final int
    ARROW_ID_LEFT = 0,
    ARROW_ID_TOP = 1,
    ARROW_ID_RIGHT = 2;
    /**
     * Read from the applied configuration while the page object is being built, so dev must
     * already be set by the time the superclass constructor returns. Only the value 1 counts as
     * enabled, and since the flags are final a config change only shows on a new page instance.
     */
    private final boolean cfg_showDamp = dev.getAppliedCfgVal(dev.INDEX_UseDamper) == 1;
    private final boolean cfg_showValve = dev.getAppliedCfgVal(dev.INDEX_UseBypass) == 1;
    /**
     * Shared by the fan, spray, pump, boiler, damper and arrow widgets below; it also receives the
     * bypass flag.
     */
    private final CPH_WLC cph = new CPH_WLC(dev,cfg_showValve);
    /**
     * Assigned in onGetProperPlan and dereferenced throughout onSetCenterZone, so it is null until
     * the plan has been built.
     */
    private Schem_WLC schem;

    public WLC_vis() {}

    @Override protected WaterLoopController onSetDevice() {
        return ActiveDeviceManager.getWLC();
    }
    @Override protected NativeDrawPlan onGetProperPlan(SuperLayout rootLayout) {
        return schem = new Schem_WLC(rootLayout,uiUpdaters);
    }
    @Override protected void onSetElse() {
        onSetCenterZone();
    }
    private void onSetCenterZone() {
        // Both animators are registered with the activity and started before any widget exists,
        // because the fan, pump, boiler and arrows below are handed these instances.
        final Animation_wind arwAnimator = new Animation_wind();
        final Animation_devFlip devIntroAnim = new Animation_devFlip(dev);
        Activity_PriveNo.get().addAnimations(arwAnimator,devIntroAnim).startAnimator();
        // Local copy so the anonymous string updaters below capture a local variable instead of
        // the field.
        WaterLoopController dev = this.dev;

        // Widgets are constructed only for their effect on the schematic views; the created
        // objects are not kept.
        new Fan4Vis(Fan4Vis.Version.WLC,null,cph,schem.fan,devIntroAnim);
        new WaterSpray4Vis(dev,cph,schem.waterSpray);

        if(cfg_showValve) {
            schem.waterBypass.show();
        }

        PumpOwner pumpOwner = cph.getPumpOwner();
        new Pump4Vis(dev,0,pumpOwner,schem.pump,devIntroAnim, Pump4Vis.Side.TOP);
        // Pump caption followed by the live state of output 3.
        schem.txt_pump.setStringUpdater(
                concatCS(
                        S.getString(R.string.pump, S.F.C1,S.F.AC),dev.getVisProperty(dev.INDEX_Out3State)
                ));

        BoilerOwner boilerOwner = cph.getBoilerOwner();
        new Boiler4Vis_WLC(boilerOwner,schem.boilerOn,devIntroAnim);
        schem.boilerOn.show();
        // Boiler caption followed by the live state of output 1.
        schem.txt_boiler.setStringUpdater(concatCS(
                S.getString(R.string.boiler, S.F.C1,S.F.AC),dev.getVisProperty(dev.INDEX_Out1State)
        ));

        if(cfg_showDamp) {
            new HorizDamper(cph,schem.damper);
            // Damper caption: output 2 equal to 0 shows closed, and any other value shows open.
            schem.txt_damper.setStringUpdater(concatCS(
                    S.getString(R.string.damper, S.F.C1,S.F.AC),new StringUpdater_VIS(dev) {
                        @Override protected String getOnlineVisString() {
                            if(dev.getVisValue(dev.INDEX_Out2State)== 0) {
                                return S.getString(R.string.closed, S.F.C1);
                            } else {
                                return S.getString(R.string.open__as_state, S.F.C1);
                            }

                        }
                    }

            ));
        }

        if(cfg_showValve) {
            schem.waterBypass.show();
            // Valve caption reads the same output 2 as the damper text, with the same rule: 0 is
            // closed, anything else is open.
            schem.txt_valve.setStringUpdater(concatCS(
                    S.getString(R.string.valve, S.F.C1,S.F.AC),new StringUpdater_VIS(dev) {
                        @Override protected String getOnlineVisString() {
                            if(dev.getVisValue(dev.INDEX_Out2State)== 0) {
                                return S.getString(R.string.closed, S.F.C1);
                            } else {
                                return S.getString(R.string.open__as_state, S.F.C1);
                            }

                        }
                    }
            ));
            new WindArrow(schem.flow_bot,cph,arwAnimator,ARROW_ID_RIGHT);
        }
        new WindArrow(schem.flow_left,cph,arwAnimator,ARROW_ID_LEFT);
        new WindArrow(schem.flow_up,cph,arwAnimator,ARROW_ID_TOP);

        // Supply and return temperature texts come from the standard formatters and are shown in
        // every configuration.
        schem.txt_supp.setStringUpdater(StdVisPars.supp_tmp(dev.getVisProperty(dev.INDEX_SupplyTemp)));
        schem.txt_ret.setStringUpdater(StdVisPars.ret_tmp(dev.getVisProperty(dev.INDEX_ReturnTemp)));
    }

    @Override protected void onSetBottomZone(Animation_devFlip devIntroAnim) {
        WaterLoopController dev = this.dev;
        // Collects titles and lines in order; reDecorate at the end applies them.
        ListViewDecorator_NG decorator = new ListViewDecorator_NG(this,devIntroAnim);

        decorator.addTitle(S.getString(R.string.input, S.F.PL,S.F.C1));
        // Each input line pairs inputNames[i] with the i-th index below. inputNames therefore
        // needs at least two entries in the same order: the digital input first, then the analog
        // temperature.
        ConfigPropText[] inpNames = dev.inputNames;
        int[] propIndices = {
                dev.INDEX_DigitalInputStatus,  //digIn
                dev.INDEX_OtherTemp,  //AnIn
        };

        for(int i = 0; i < propIndices.length; i++) {
            final ConfigPropText cpt = inpNames[i];
            // The rename action is attached to every input line, but it does nothing unless the
            // device reports support for input renames. Input lines get no override reader.
            decorator.addEditableCPTLine(cpt,dev.getVisProperty(propIndices[i]), new Runnable() {
                @Override public void run() {
                    if(Wiz.WLC.supports_input_renames(dev)) {
                        VisPagesActions.renameOutputOrMath(cpt,getRefreshUIRunnable());
                    }
                }
            },null);
        }

        decorator.addTitle(S.getString(R.string.output, S.F.PL,S.F.C1));
        ConfigPropText[] outNames = dev.outputNames;
        // Outputs 1 to 5 in order; outNames and INDEX_OutOverr each need at least five entries.
        propIndices = new int[] {
                dev.INDEX_Out1State,
                dev.INDEX_Out2State,
                dev.INDEX_Out3State,
                dev.INDEX_Out4State,
                dev.INDEX_Out5State,
        };

        for(int i = 0; i < propIndices.length; i++) {
            final ConfigPropText cpt = outNames[i];
            // Copied into a final local so the reader below can capture the loop index; it reports
            // whether that output is currently overridden.
            final int outIdx = i;
            decorator.addEditableCPTLine(cpt,dev.getVisProperty(propIndices[i]), new Runnable() {
                @Override public void run() {
                    VisPagesActions.renameOutputOrMath(cpt,getRefreshUIRunnable());
                }
            },new SimpleReader<Boolean>() {
                @Override public Boolean read() {
                    return dev.getOverrideProperty(dev.INDEX_OutOverr[outIdx]).isOverridden();
                }
            });
        }
        // Called once after all titles and lines are added.
        decorator.reDecorate();
    }

    @Override
    protected OverridesManager<WaterLoopController> onGetOverrideManager() {
        return new OverridesManager<WaterLoopController>(dev) {
            @Override protected void onBuildOverridesPageContent(LinkedHashSet<H_node> list) {
                // Outputs 1 to 4 use the three-state builder; labels are the output word plus i+1,
                // so they run from 1 to 4.
                for(int i = 0; i < 4; i++) {
                    list.add(buildNodesForDisplay__0AUTO_1OFF_2ON(S.getString(R.string.output, S.F.C1,S.F.AS)+(i+1), dev.getOverrideProperty(dev.INDEX_OutOverr[i]),false));
                }

                // Output 5 uses the 0/100 builder instead and reads INDEX_OutOverr[4].
                list.add(buildNodesForDisplay__0OFF_100ON_ElseAUTO(S.getString(R.string.output, S.F.C1,S.F.AS)+(5), dev.getOverrideProperty(dev.INDEX_OutOverr[4])));
            }
        };
    }

}
