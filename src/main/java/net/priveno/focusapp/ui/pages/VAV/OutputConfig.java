/*
 * Builds the configuration page for one output of a VAV controller. The output's 1-based id comes
 * from the page arguments and selects its entries in the device's per-output register index
 * tables. onPopulateProList adds three blocks to mainNode: general settings, setpoint selection
 * and control mode. Several settings share registers: the setpoint's sign marks cooling or
 * heating, a proportional band of 0 means differential mode, and the duct-heater, radiant-floor
 * and fan-box registers each store the id of the output that owns that function. Accessors
 * translate between these encodings and the UI rows, and display conditions read the same
 * registers to show or hide rows as values change.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;

import java.util.Arrays;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.registersManagement.ActionMechanics.ActionMechanicsAccess;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_isVal;
import net.priveno.focusapp.registersManagement.IntDeactivateManager;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.lib.PrivenoUnit;

class OutputConfig extends ConfigPage_V2<VavController>{
    /**
     * 1-based output id taken from args[0]; myOutIdx is the 0-based position into the per-output
     * arrays below, so output 1 reads element 0.
     */
    private int myOutId;
    private int myOutIdx;
    private final int[] INDEX_OutSP;
    private final int[] INDEX_OutCtrl;
    private final int[] INDEX_OutPropBand;
    private final int[] INDEX_OutDiffBand;
    /**
     * The *ID registers each hold the id of the output that owns that special function, with 0
     * meaning unowned, as the read and write logic in onPopulateProList assumes.
     */
    private final int INDEX_FanPoweredBoxOutID;
    private final int INDEX_FanPoweredMode;
    private final int[] INDEX_DigOutRevAct;
    /**
     * Output 5 uses this scalar index instead of an element of INDEX_DigOutRevAct. Only its page
     * uses the pulse and range indices.
     */
    private final int INDEX_Out5RevAct;
    private final int INDEX_DuctHeatID;
    private final int INDEX_RadFloorID;
    private final int INDEX_Out5Pulse;
    private final int INDEX_Out5Range;

    /**
     * Both read the same setpoint register. The UI edits them separately, and the manager in
     * onPopulateProList recombines them into one signed value.
     */
    private final ActionMechanicsAccess<Boolean> mecAccess_rb_isCooling;
    private final ActionMechanicsAccess<Integer> mecAccess_setpointET;

    /**
     * args[0] must hold an int output id starting at 1; an id of 0 gives index -1, and the array
     * lookup below then throws.
     */
    protected OutputConfig(Object[] args) {
        super(args);
        this.myOutId = (int) args[0];
        this.myOutIdx = this.myOutId-1;
        INDEX_OutSP                     = dev.INDEX_OutSP;
        INDEX_OutCtrl                   = dev.INDEX_OutCtrl;
        INDEX_OutPropBand               = dev.INDEX_OutPropBand;
        INDEX_OutDiffBand               = dev.INDEX_OutDiffBand;
        INDEX_FanPoweredBoxOutID        = dev.INDEX_FanPoweredBoxOutID;
        INDEX_FanPoweredMode            = dev.INDEX_FanPoweredMode;
        INDEX_DigOutRevAct              = dev.INDEX_DigOutRevAct;
        INDEX_Out5RevAct                = dev.INDEX_Out5RevAct;
        INDEX_DuctHeatID                = dev.INDEX_DuctHeatID;
        INDEX_RadFloorID                = dev.INDEX_RadFloorID;
        INDEX_Out5Pulse                 = dev.INDEX_Out5Pulse;
        INDEX_Out5Range                 = dev.INDEX_Out5Range;

        // Fetched once and captured by both accessors, which read the register on every call.
        final ConfigProperty cp_outSp               = dev.getConfigProperty(INDEX_OutSP[myOutIdx]);

        // A negative setpoint register value means cooling; its magnitude is the setpoint
        mecAccess_rb_isCooling = new ActionMechanicsAccess<Boolean>() {
            @Override
            public Boolean read() {
                return cp_outSp.read()<0;
            }
        };
        mecAccess_setpointET = new ActionMechanicsAccess<Integer>() {
            @Override
            public Integer read() {
                // Example: a register value of -22 reads as cooling with setpoint 22; a value of
                // 22 reads as heating with 22.
                return Math.abs(cp_outSp.read());
            }
        };
    }

    @Override
    protected String onGetPageSubtitle() {
        // Output names come from the same helper the refusal messages below use.
        return Wiz.VAV.getOutName(dev, myOutId);
    }


    /**
     * Writes false to the cooling flag so the setpoint is treated as heating. Runs after a special
     * function is chosen and when the page is built with one already set.
     */
    private void ensureSetpointSel_heating(){
        mecAccess_rb_isCooling.write(false);
    }


    @Override
    protected void onPopulateProList() {

        // Per-output properties for this output first, then device-wide ones shared by every
        // output page.
        final ConfigProperty cp_ctrl            = dev.getConfigProperty(INDEX_OutCtrl[myOutIdx]);
        final ConfigProperty cp_outSp           = dev.getConfigProperty(INDEX_OutSP[myOutIdx]);
        final ConfigProperty cp_outProp         = dev.getConfigProperty(INDEX_OutPropBand[myOutIdx]);
        final ConfigProperty cp_outDiff         = dev.getConfigProperty(INDEX_OutDiffBand[myOutIdx]);
        final ConfigProperty cp_fanPoweredBoxID = dev.getConfigProperty(INDEX_FanPoweredBoxOutID);
        final ConfigProperty cp_fanPoweredMode  = dev.getConfigProperty(INDEX_FanPoweredMode);

        // Outputs 1 to 4 take their reverse-acting index from the per-output array; any other id
        // uses the single output-5 index.
        final int revActIdx = myOutId<=4 ? INDEX_DigOutRevAct[myOutIdx] : INDEX_Out5RevAct;

        final ConfigProperty cp_ductHeaterID    = dev.getConfigProperty(INDEX_DuctHeatID);
        final ConfigProperty cp_radFloorID      = dev.getConfigProperty(INDEX_RadFloorID);

        // Combines the duct-heater, radiant-floor, fan-box and fan-mode registers into one
        // special-function value for this output.
        final SimpleAccess<Integer> access_specialFunct = new SimpleAccess<Integer>() {
            /** returns 0:none, 1:ductHeater, 2:radFloor, 3:fanPoweredSeries, 4:fanPoweredParallel */
            @Override
            public Integer read() {
                // Checks run in order: duct heater first, then radiant floor, then fan box.
                // Example: radFloorID=3 on output 3's page gives 2. A fan-powered mode of 0 maps
                // to 4 (parallel); any other mode maps to 3 (series).
                if (cp_ductHeaterID.read()==myOutId) return 1;
                if (cp_radFloorID.read()==myOutId) return 2;
                else if (cp_fanPoweredBoxID.read()==myOutId){
                    return (dev.getConfigValue(INDEX_FanPoweredMode) == 0) ? 4:3;
                }
                else return 0;
            }

            @Override
            public void write(Integer val) {
                // A register is claimed when its function is chosen. It is reset to 0 only if this
                // output held it, so another output's claim is never cleared here.
                if (val==1) cp_ductHeaterID.write(myOutId);
                else if (cp_ductHeaterID.read()==myOutId) cp_ductHeaterID.write(0);

                if (val==2) cp_radFloorID.write(myOutId);
                else if (cp_radFloorID.read()==myOutId) cp_radFloorID.write(0);

                // Choosing parallel sets mode 0. Choosing series keeps mode 2 if already set and
                // otherwise writes 1, so both 1 and 2 read back as series.
                if (val==3 || val==4){
                    cp_fanPoweredBoxID.write(myOutId);
                    if (val==4) cp_fanPoweredMode.write(0);
                    else cp_fanPoweredMode.write( cp_fanPoweredMode.read()==2 ? 2:1 );
                }
                else{
                    if (cp_fanPoweredBoxID.read()==myOutId) cp_fanPoweredBoxID.write(0);
                }

                // Any special function pushes the setpoint back to the heating side.
                if (val>0){
                    ensureSetpointSel_heating();
                }
            }
        };

        // Setpoint and control-mode blocks show for sources 1 and 5 to 8. For sources 2 to 4 they
        // show only with duct heater, radiant floor or parallel fan box. Example: source 3 with
        // the series fan box (3) hides them, as does any other source.
        final StdDisplayCondition.ShowCondition ctrlShowCondition = new StdDisplayCondition.ShowCondition() {
            @Override
            protected boolean shouldShow() {
                int ctrl = cp_ctrl.read();
                final boolean is_spFollow_decOrCoolOrHeat = NumHelper.isAmongst(ctrl, 1, 5,6,7,8);
                final boolean is_fanOrRadOrDuctHeat       = NumHelper.isAmongst(ctrl, 2,3,4);
                if (is_spFollow_decOrCoolOrHeat) return true;
                if (is_fanOrRadOrDuctHeat){
                    int specialFunct = access_specialFunct.read();
                    return NumHelper.isAmongst(specialFunct, 1, 2, 4);
                }
                return false;
            }
        };

        final StdDisplayCondition.ShowCondition  condDamper = new StdDisplayCondition.ShowIfAmongst(cp_ctrl, 1,4,5,6,7,8);

        H_blockTitle title;

        title = mainNode.addChild(new H_blockTitle(R.string.general));


        // Outputs 1 and 2 share their source when set to 0 or when both are at 0
        final SimpleAccess outSourceAccess = new SimpleAccess<Integer>() {
            final ConfigProperty cp_ctrl1 = dev.getConfigProperty(INDEX_OutCtrl[0]);
            final ConfigProperty cp_ctrl2 = dev.getConfigProperty(INDEX_OutCtrl[1]);
            @Override
            public Integer read() {
                return cp_ctrl.read();
            }

            @Override
            public void write(Integer outSour) {
                // Outputs 1 and 2 are written together when the new source is 0 or both are still
                // 0. Example: both at 0, choosing 3 on output 1 sets both to 3; changing output 2
                // to 5 afterwards writes only output 2. Other outputs write only their own
                // register.
                if (NumHelper.isAmongst(myOutIdx, 0, 1) && ( outSour==0 || cp_ctrl1.read()==0 && cp_ctrl2.read()==0 )){
                    cp_ctrl1.write(outSour);
                    cp_ctrl2.write(outSour);
                }
                else{
                    cp_ctrl.write(outSour);
                }

                // Source 9 releases any special function this output holds. Further down, the
                // special-function and reverse-acting rows are also hidden for it.
                if (outSour==9){
                    access_specialFunct.write(0);
                }
            }
        };

        // Math entries reuse one label with the numbers 1 to 5 appended.
        final String MATH = S.getString(R.string.math, S.F.C1, S.F.AS);

        String[] src10To11;

        // Firmware below 610 offers ten sources. From 610 to below 710 a night heating/cooling
        // entry is added, and from 710 a fan-status entry too. Each longer list only appends, so
        // entries keep their positions across versions.
        if (dev.getSoftwareVersion()<610){
            src10To11 = new String[]{
                    S.getString(R.string.damper, S.F.C1),
                    S.getString(R.string.demand, S.F.C1),
                    S.getString(R.string.occupancy, S.F.C1),
                    S.getString(R.string.occNightSP, S.F.C1),
                    MATH+1,
                    MATH+2,
                    MATH+3,
                    MATH+4,
                    MATH+5,
                    S.getString(R.string.off, S.F.CA),
            };
        }

        else src10To11 = dev.getSoftwareVersion()<710 ?
            new String[]{
                S.getString(R.string.damper, S.F.C1),
                S.getString(R.string.demand, S.F.C1),
                S.getString(R.string.occupancy, S.F.C1),
                S.getString(R.string.occNightSP, S.F.C1),
                MATH+1,
                MATH+2,
                MATH+3,
                MATH+4,
                MATH+5,
                S.getString(R.string.off, S.F.CA),
                S.getString(R.string.occNightHC, S.F.C1),
        }
            :
            new String[]{
                S.getString(R.string.damper, S.F.C1),
                S.getString(R.string.demand, S.F.C1),
                S.getString(R.string.occupancy, S.F.C1),
                S.getString(R.string.occNightSP, S.F.C1),
                MATH+1,
                MATH+2,
                MATH+3,
                MATH+4,
                MATH+5,
                S.getString(R.string.off, S.F.CA),
                S.getString(R.string.occNightHC, S.F.C1),
                S.getString(R.string.fanStatus, S.F.C1),
        };

            final H_configDDL ddl = title.addChild(new H_configDDL(R.string.outputSource, outSourceAccess, src10To11));
            // For outputs other than 1, 2 and 5, source value 0 is deactivated in the dropdown.
            if (!NumHelper.isAmongst(myOutId, 1,2, 5)){
                ddl.setHideCondition(new IntDeactivateManager() {
                    @Override
                    public boolean shouldBeDeactivated(Integer outSrc) {
                        return outSrc==0;
                    }
                });
            }


        // Null when the output is not 5 and firmware is below 530, so no reverse-acting row exists
        // then. Otherwise the checkbox is hidden while the source is 0.
        final H_node H_reverseActing = (myOutId!=5 && this.dev.info.sw_v < 530) ?
                null  : title.addChild(new H_configCB(R.string.reverseActing, revActIdx))
                .addDisplayCondition(new StdDisplayCondition.HideIfZero(cp_ctrl));

        // Only output 5 gets the pulsed checkbox and a three-choice voltage range dropdown.
        if(myOutId == 5){
            title.addChild(new H_configCB (R.string.pulsed, INDEX_Out5Pulse));
            title.addChild(new H_configDDL(R.string.range, INDEX_Out5Range,
                    new CharSequence[]{ S.getString(R.string.s_0To10V), S.getString(R.string.s_2To10V), S.getString(R.string.s_0To5V) }));
        }

        // Item order matches the values access_specialFunct reads and writes, 0 to 4.
        String[] specialNames = new String[]{
                S.getString(R.string.none__masculine, S.F.C1),
                S.getString(R.string.ductHeater, S.F.C1),
                S.getString(R.string.radiantFloor, S.F.C1),
                S.getString(R.string.s_fanPoweredBoxSeries),
                S.getString(R.string.s_fanPoweredBoxParallel),
        };


        // Firmware below 610 keeps only none, duct heater and radiant floor, dropping both fan-box
        // choices.
        if (this.dev.info.sw_v < 610) {
            specialNames = Arrays.copyOf(specialNames, 3);
        }


        final H_configDDL specialFunctDdl = new H_configDDL(R.string.specialFunction, access_specialFunct, specialNames){

            // Forces differential mode by zeroing the band; the stored differential value is left
            // as it is.
            private void ensureDiffMode(){
                boolean isDiff = cp_outProp.read()==0;
                if (!isDiff) cp_outProp.write(0);
            }

            // Switching to proportional copies the differential value into the band. Example: prop
            // 0, diff 20 becomes prop 20. If diff is also 0, the band stays 0.
            private void ensurePropMode(){
                boolean isDiff = cp_outProp.read()==0;
                if (isDiff){
                    int prop = cp_outDiff.read();
                    cp_outProp.write(prop);
                }
            }


            // Runs after the choice is written, so read() reports the new function. Radiant floor
            // forces proportional mode and either fan box forces differential, matching the fixed
            // labels in the control-mode block.
            @Override
            protected void onPostUserInput(boolean fromUI, int value) {
                int specialFunct = access_specialFunct.read();
                if (specialFunct == 2) ensurePropMode();    //--> rad
                else if (specialFunct == 3 || specialFunct ==4) ensureDiffMode();   //box
            }
        };

        // Greys out an item when another output already owns the function it needs. Items 3 and 4
        // both check the single fan-box register.
        specialFunctDdl.setGreyOutManager(new H_multSel.RefusalManager() {
            @Override
            public String getRefusalError(int itemIdx) {
                boolean isConfliting = NumHelper.isAmongst(itemIdx, 1,2,3,4);
                if (isConfliting) {
                    int conflictingId;
                    String specialName;
                    if (itemIdx==1){
                        specialName = S.getString(R.string.ductHeater, S.F.C1);
                        conflictingId = (int) cp_ductHeaterID.read();
                    }
                    else if (itemIdx==2){
                        specialName = S.getString(R.string.radiantFloor, S.F.C1);
                        conflictingId = (int) cp_radFloorID.read();
                    }
                    else{
                        specialName = S.getString(R.string.fanPoweredBox, S.F.C1);
                        conflictingId = cp_fanPoweredBoxID.read();
                    }
                    // An owner of 0 or of this output means the item is free and null is returned.
                    // Example: radFloorID=2 on output 3's page refuses item 2 with a message
                    // naming output 2.
                    return (conflictingId>0 && conflictingId!=myOutId) ?
                            specialName + " " + S.getString(R.string.s_isAlreadyUsedBy) + Wiz.VAV.getOutName(dev, conflictingId) : null;
                }
                return null;
            }
        });

        title.addChild(specialFunctDdl);


        // Shown only on the output that owns the duct heater, and only for firmware 710 or later.
        H_configET h_DuctInterlock = title.addChild(new H_configET(R.string.supplyInterlock, dev.INDEX_DuctHeaterSupplyInterlock));
        h_DuctInterlock.addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_ductHeaterID, myOutId));
        h_DuctInterlock.addDisplayCondition(new StdDisplayCondition.ConstantShowCondition(this.dev.info.sw_v >= 710));

        // From firmware 610, adds a checkbox bound to the fan-powered mode register through a
        // converter given values 2 and 1. It is shown only while this output owns the fan box in a
        // mode above 0, which access_specialFunct reads as series.
        if (this.dev.info.sw_v >= 610){
            StdDisplayCondition.ShowCondition condForCfg610;
            final IntRegConverter_isVal vpConverter = new IntRegConverter_isVal(cp_fanPoweredMode, 2, 1);
            final H_configCB closeDamperBeforeStarting = title.addChild(new H_configCB(
                    defaultFormatter.format(R.string.s_closeDamperBeforeStartingFan), new BinaryHandler(BinaryHandler.BoolType.Empty, vpConverter)));

            condForCfg610 = new StdDisplayCondition.ShowCondition() {
                @Override protected boolean shouldShow() {
                    return (cp_fanPoweredBoxID.read()==myOutId && cp_fanPoweredMode.read()>0);
                }
            };
            closeDamperBeforeStarting.addDisplayCondition(condForCfg610);
        }

        // Source 9 hides the special-function dropdown and, when it exists, the reverse-acting
        // row.
        new StdDisplayCondition.HideIfValue(cp_ctrl, 9).applyTo__NT(specialFunctDdl, H_reverseActing);


        // Shown under the same condition as the control-mode block.
        H_blockTitle blockSetptSel = mainNode.addChild(new H_blockTitle(R.string.setpointSelection));
        blockSetptSel.addDisplayCondition(ctrlShowCondition);


        // Recombines the cooling flag and the magnitude into the signed register. Example: cooling
        // with 30 writes -30; heating with 30 writes 30.
        ActionMechanicsManager setptSelMechanics = new ActionMechanicsManager(mecAccess_rb_isCooling, mecAccess_setpointET) {
            @Override public void onUiReaction() {
                boolean isCooling = mecAccess_rb_isCooling.readTransitoryVal();
                int setpt = mecAccess_setpointET.readTransitoryVal();
                if (isCooling) cp_outSp.write(-setpt);
                else cp_outSp.write(setpt);
            }
        };


        // The heating/cooling choice shows only with no special function and with source 1 or a
        // source within 4 to 8, since any special function pins the output to heating.
        H_configCB rb_isCooling = blockSetptSel.addChild(new H_configCB(null, new BinaryHandler(BinaryHandler.BoolType.CoolingTRUE_heatingFALSE, mecAccess_rb_isCooling)));

        rb_isCooling.addDisplayCondition(new StdDisplayCondition.ShowCondition() {
            @Override
            protected boolean shouldShow() {
                final int ctrl = cp_ctrl.read();
                final int specialFunt = access_specialFunct.read();
                final boolean is_noSpecialFunct = specialFunt==0;
                final boolean is_spFollowCodeCtrlOr_decModHeat_decModCoolHeat = ctrl==1 || NumHelper.isWithin(ctrl, 4, 8);
                return is_noSpecialFunct && is_spFollowCodeCtrlOr_decModHeat_decModCoolHeat;

            }
        });



        // The label reads heating setpoint whenever a special function is set; otherwise it is
        // empty.
        final StringUpdater SU_heatingSp = new StringUpdater() {  //Heating Setpoint
            @Override
            public String toString() {
                int specialFunt = access_specialFunct.read();
                boolean specialFunOrRad = specialFunt>0 || specialFunt==2;
                boolean spFollowCodeCtrl = (int)cp_ctrl.read() == 1;
                boolean decModHeat_decModCoolHeat = NumHelper.isWithin((int)cp_ctrl.read(), 4, 8);
                return
                        specialFunOrRad ? defaultFormatter.format(R.string.heatingSetpoint) :
                                (spFollowCodeCtrl || decModHeat_decModCoolHeat) ? "" : "";
            }
        };

        // Edits only the setpoint magnitude, from 1 to 100 percent; the sign stays with the
        // cooling flag. Hidden for the series fan box.
        H_configET percSetpt = blockSetptSel.addChild(new H_configET(SU_heatingSp, mecAccess_setpointET, new NumRegSpecs(1, 100, PrivenoUnit.PERCENT)));
        percSetpt.force_groupingTypeToPrevNode(H_node.Grouping.NONE);
        percSetpt.addDisplayCondition(new StdDisplayCondition.HideIfValue(access_specialFunct, 3));

        // When a special function is already set at build time, aligns the stored setpoint with
        // heating, as write() does on later changes.
        if (access_specialFunct.read()>0) {
            ensureSetpointSel_heating();
        }


        H_blockTitle blockCtrlMode = mainNode.addChild(new H_blockTitle(R.string.controlMode));
        blockCtrlMode.addDisplayCondition(ctrlShowCondition);

        // A proportional band of 0 means differential mode
        final ActionMechanicsAccess<Boolean> mecAccess_isDiff = new ActionMechanicsAccess<Boolean>() {
            @Override
            public Boolean read() {
                return cp_outProp.read()==0;
            }
        };

        // Shows the differential value while the band is 0 and the band otherwise, so one field
        // edits whichever value is active.
        final ActionMechanicsAccess<Integer> mecAccess_PropOrDiff_ET = new ActionMechanicsAccess<Integer>() {
            @Override
            public Integer read() {
                int diffVal = cp_outDiff.read();
                int propVal = cp_outProp.read();
                return propVal==0 ? diffVal : propVal;
            }
        };

        // Switching to differential zeroes the band and stores the value as the differential.
        // Switching to proportional writes only the band and leaves the old differential in place.
        // Example: differential with 15 gives prop 0, diff 15.
        new ActionMechanicsManager(mecAccess_isDiff, mecAccess_PropOrDiff_ET) {
            @Override
            public void onUiReaction() {
                boolean isDiff = mecAccess_isDiff.readTransitoryVal();
                int bandVal = (int) mecAccess_PropOrDiff_ET.readTransitoryVal();
                if (!isDiff) cp_outProp.write(bandVal);
                else{
                    cp_outProp.write(0);
                    cp_outDiff.write(bandVal);
                }
            }
        };

        // Labels the toggle after the special function this output owns; with neither function the
        // label is empty.
        final StringUpdater SU_propOrDiffRbText = new StringUpdater() {
            @Override
            public String toString() {
                if (cp_radFloorID.read()==myOutId) return defaultFormatter.format(R.string.proportionalBand);
                if (cp_fanPoweredBoxID.read()==myOutId) return defaultFormatter.format(R.string.differential);
                return "";
            }
        };

        final H_configCB propOrDiff = blockCtrlMode.addChild(
                new H_configCB(SU_propOrDiffRbText, new BinaryHandler(BinaryHandler.BoolType.DifferentialTRUE_proportionalFALSE, mecAccess_isDiff))
        );
        // Hides the toggle when this output owns the fan box or the radiant floor, where the mode
        // is forced and a fixed label row below replaces it.
        propOrDiff.addDisplayCondition(new HideCondition() {
            @Override
            public boolean shouldHide() {
                return NumHelper.isAmongst(myOutId, (int) cp_fanPoweredBoxID.read(), (int) cp_radFloorID.read());
            }
        });

        // Label-only rows with no value: this one shows for the radiant-floor owner and the next
        // for the fan-box owner.
        H_configVal H_propBand = blockCtrlMode.addChild(new H_configVal(R.string.proportionalBand, null));
        H_propBand.addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_radFloorID, myOutId));


        H_configVal H_diff = blockCtrlMode.addChild(new H_configVal(R.string.differential, null));
        H_diff.addDisplayCondition(new StdDisplayCondition.ShowIfValue(cp_fanPoweredBoxID, myOutId));


        // One edit field for the active band, limited to 1 to 99 percent, so it cannot itself
        // enter 0, the value that means differential mode.
        final H_configET propBand_orDiff = blockCtrlMode.addChild(new H_configET(null, mecAccess_PropOrDiff_ET, new NumRegSpecs(1, 99, PrivenoUnit.PERCENT)));
        propBand_orDiff.force_groupingTypeToPrevNode(H_node.Grouping.NONE);

    }
}
