/*
 * Builds the fan configuration page for rooftop, heat pump and basic rooftop devices by adding
 * dropdowns, checkboxes and edit fields to the inherited mainNode tree, each bound to one of the
 * device's config registers. The register indices are first chosen by device model. They are then
 * shared by the three mode dropdowns (occupied, unoccupied, override), the automatic block and the
 * exhaust fan block, which is added only for rooftops that support it. The three mode registers
 * use one coding: 0 off, 1 to 3 auto on heating, cooling or both, and 4 on. Anonymous IntRegAccess
 * subclasses translate between that coding and the UI choices, and several of them read or write
 * the other two mode registers so the auto sub-mode stays in step. Display conditions reread
 * registers to hide blocks that do not apply.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.DevicesHelpers.OutputDef;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

/**
 * All of the page content is built in onPopulateProList from the protected dev and mainNode
 * members of ConfigPage_V2; onGetPageSubtitle only adds the subtitle text.
 */
public class Fan_config_shared extends ConfigPage_V2 {
//=============================================================================
// Constructors & initialization
//=============================================================================

    Fan_config_shared(Object[] args) {
        // Passes the argument array straight to ConfigPage_V2; this class adds no state of its
        // own.
        super(args);
    }
//=============================================================================
// Overriding ConfigPage_V2
//=============================================================================
    @Override
    protected void onPopulateProList() {
        //<editor-fold defaultstate="collapsed" desc="comment">
        int
            INDEX_FanOccMode,
            INDEX_FanOverrSeq,
            INDEX_FanUnocSeq,
            INDEX_FanHeatSP,
            INDEX_FanCoolSP,
            INDEX_FanIntermHeatSrc,
            INDEX_FanIntermCoolSrc,
            INDEX_FanMinCycleTime,
            INDEX_ExhFanSP,
            INDEX_ExhFanDiff,
            INDEX_ExhaustFanMorningDelay,
            INDEX_ExhFanMode,
            INDEX_DOB_func;
        // Output used by the exhaust fan checkbox label; only the Rooftop branch sets it, the
        // other branches leave it null.
        OutputDef DOB;
        // Gates the whole exhaust fan block; only a Rooftop can make it true.
        boolean supports_exhaust_fan;

        // Chooses register indices by the concrete device class, so every later block works the
        // same way for all three models; any other device type throws a RuntimeException without a
        // message and the page is not built.
        if(dev instanceof Rooftop){
            Rooftop r = (Rooftop)dev;
            DOB = r.DOB;
            // Decided per rooftop instance by Wiz.RTU, not by the class alone, so two rooftops can
            // show different pages.
            supports_exhaust_fan = Wiz.RTU.supports_exhaust_fan(r);
            INDEX_FanOccMode = r.INDEX_FanOccMode;
            INDEX_FanUnocSeq = r.INDEX_FanUnocSeq;
            INDEX_FanHeatSP = r.INDEX_FanHeatSP;
            INDEX_FanCoolSP = r.INDEX_FanCoolSP;
            INDEX_FanIntermHeatSrc = r.INDEX_FanIntermHeatSrc;
            INDEX_FanIntermCoolSrc = r.INDEX_FanIntermCoolSrc;
            INDEX_FanMinCycleTime = r.INDEX_FanMinCycleTime;
            INDEX_ExhFanMode = r.INDEX_ExhFanMode;
            INDEX_FanOverrSeq = r.INDEX_FanOverrSeq;
            INDEX_DOB_func = r.INDEX_DOB_func;
            INDEX_ExhaustFanMorningDelay = r.INDEX_ExhaustFanMorningDelay;
            INDEX_ExhFanSP = r.INDEX_ExhFanSP;
            INDEX_ExhFanDiff = r.INDEX_ExhFanDiff;
        }
        else if (dev instanceof Heatpump){
            Heatpump h = (Heatpump) dev;
            DOB = null;
            supports_exhaust_fan = false;
            INDEX_FanOccMode = h.INDEX_FanOccMode;
            INDEX_FanUnocSeq = h.INDEX_FanUnocSeq;
            INDEX_FanHeatSP = h.INDEX_FanHeatSP;
            INDEX_FanCoolSP = h.INDEX_FanCoolSP;
            INDEX_FanIntermHeatSrc = h.INDEX_FanIntermHeatSrc;
            INDEX_FanIntermCoolSrc = h.INDEX_FanIntermCoolSrc;
            INDEX_FanMinCycleTime = h.INDEX_FanMinCycleTime;
            INDEX_FanOverrSeq = h.INDEX_FanOverrSeq;
            // These zeros only satisfy Java's definite-assignment rule; they are read only inside
            // the exhaust fan block, which supports_exhaust_fan=false skips.
            INDEX_ExhFanMode = INDEX_ExhFanSP = INDEX_ExhFanDiff = INDEX_ExhaustFanMorningDelay = INDEX_DOB_func = 0;
        }
        else if (dev instanceof BasicRooftop){
            BasicRooftop r = (BasicRooftop) dev;
            DOB = null;
            supports_exhaust_fan = false;
            // BasicRooftop names its occupied-mode index FanOccSeq, but it fills the same role as
            // INDEX_FanOccMode for the other models.
            INDEX_FanOccMode = r.INDEX_FanOccSeq;
            INDEX_FanUnocSeq = r.INDEX_FanUnocSeq;
            INDEX_FanHeatSP = r.INDEX_FanHeatSP;
            INDEX_FanCoolSP = r.INDEX_FanCoolSP;
            INDEX_FanIntermHeatSrc = r.INDEX_FanIntermHeatSrc;
            INDEX_FanIntermCoolSrc = r.INDEX_FanIntermCoolSrc;
            INDEX_FanMinCycleTime = r.INDEX_FanMinCycleTime;
            INDEX_FanOverrSeq = r.INDEX_FanOverrSeq;
            // Same placeholder zeros as for Heatpump, never read because the exhaust block is
            // skipped.
            INDEX_ExhFanMode = INDEX_ExhFanSP = INDEX_ExhFanDiff = INDEX_ExhaustFanMorningDelay = INDEX_DOB_func = 0;
        }
        else throw new RuntimeException();
        //</editor-fold>

        H_blockTitle generalBlock = mainNode.addChild(new H_blockTitle(R.string.general));{
            // Label order must match the UI indices the converters below use: 0 Off, 1 Auto, 2 On.
            String[] occsNames = StringArrayHelper.fromResources(new int[]{R.string.off, R.string.auto, R.string.on}, S.F.C1);
            // Final copies so the anonymous IntRegAccess can capture them.
            final int ix_FanUnocSeq = INDEX_FanUnocSeq;
            final int ix_FanOverrSeq = INDEX_FanOverrSeq;

            IntRegAccess r = new IntRegAccess(dev.getConfigProperty(INDEX_FanOccMode)){
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int UI_inputIndex) {
                    //          0=Off, 1=Auto, 2=On
                    // cfgProp: 0=Off, 1=Auto on heating, 2=Auto on cooling, 3=Auto on both, 4=On
                    if(UI_inputIndex == 0) return 0;
                    // Auto keeps the heating, cooling or both choice already in use: it takes the
                    // unoccupied value if that is 1 to 3, else the override value if that is 1 to
                    // 3, else 3. Example: unoccupied 4 and override 2 gives 2; unoccupied 0 and
                    // override 4 gives 3.
                    if(UI_inputIndex == 1){
                        int occ = dev.getConfigProperty(ix_FanUnocSeq).read();
                        int ovr = dev.getConfigProperty(ix_FanOverrSeq).read();
                        if(occ <= 0 || occ >= 4){
                            occ = ovr > 0 && ovr < 4?ovr:3;
                        }
                        return occ;
                    }
                    // Any UI index other than 0 or 1 is stored as 4 (On).
                    return 4;
                }

                @Override
                protected int convert_cfgProp_to_UI_intToInt(int cfgPropIndex){
                    if(cfgPropIndex == 0) return 0;
                    // All three auto sub-modes collapse to the single Auto entry; any value
                    // outside 0 to 3, including negatives, shows as On.
                    if(cfgPropIndex == 1 || cfgPropIndex == 2 || cfgPropIndex == 3) return 1;
                    return 2;
                }
            };
            // Firmware older than 530 gets a fixed read-only On value in place of the dropdown, so
            // the accessor r goes unused there.
            generalBlock.addChild(
                    dev.getSoftwareVersion() < 530
                        ? new H_configVal(R.string.occupiedMode, occsNames[2])
                        : new H_configDDL(R.string.occupiedMode, r, occsNames)
            );
        }
        {
            String[] unocsNames = StringArrayHelper.fromResources(new int[]{R.string.off, R.string.auto, R.string.on}, S.F.C1);
            final int ix_FanOccMode = INDEX_FanOccMode;
            final int ix_FanOverrSeq = INDEX_FanOverrSeq;

            // Same mapping as the occupied dropdown, but here Auto copies the sub-mode from the
            // occupied register first, then from override, defaulting to 3.
            IntRegAccess r = new IntRegAccess(dev.getConfigProperty(INDEX_FanUnocSeq)){
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int UI_inputIndex) {
                    //          0=Off, 1=Auto, 2=On
                    // cfgProp: 0=Off, 1=Auto on heating, 2=Auto on cooling, 3=Auto on both, 4=On
                    if(UI_inputIndex == 0) return 0;
                    if(UI_inputIndex == 1){
                        // Despite its name, occ here holds the occupied register; ovr is only the
                        // fallback.
                        int occ = dev.getConfigProperty(ix_FanOccMode).read();
                        int ovr = dev.getConfigProperty(ix_FanOverrSeq).read();
                        if(occ <= 0 || occ >= 4){
                            occ = ovr > 0 && ovr < 4?ovr:3;
                        }
                        return occ;
                    }
                    return 4;
                }

                @Override
                protected int convert_cfgProp_to_UI_intToInt(int cfgPropIndex){
                    if(cfgPropIndex == 0) return 0;
                    if(cfgPropIndex == 1 || cfgPropIndex == 2 || cfgPropIndex == 3) return 1;
                    return 2;
                }
            };
            generalBlock.addChild(new H_configDDL(R.string.unoccupiedMode, r, unocsNames));
        }
        {
            String[] occsNames = StringArrayHelper.fromResources(new int[]{R.string.off, R.string.auto, R.string.on}, S.F.C1);
            final int ix_FanOccMode = INDEX_FanOccMode;
            final int ix_FanUnocSeq = INDEX_FanUnocSeq;

            // Override dropdown: Auto copies the occupied sub-mode first, then the unoccupied one,
            // else 3.
            IntRegAccess r = new IntRegAccess(dev.getConfigProperty(INDEX_FanOverrSeq)){
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int UI_inputIndex) {
                    //          0=Off, 1=Auto, 2=On
                    // cfgProp: 0=Off, 1=Auto on heating, 2=Auto on cooling, 3=Auto on both, 4=On

                    // if Off
                    if(UI_inputIndex == 0) return 0;
                    // if Auto
                    if(UI_inputIndex == 1){
                        int occ = dev.getConfigProperty(ix_FanOccMode).read();
                        int unoc = dev.getConfigProperty(ix_FanUnocSeq).read();
                        if(occ <= 0 || occ >= 4){
                            occ = unoc > 0 && unoc < 4?unoc:3;
                        }
                        return occ;
                    }
                    // if On
                    return 4;
                }

                @Override
                protected int convert_cfgProp_to_UI_intToInt(int cfgPropIndex){
                    if(cfgPropIndex == 0) return 0;
                    if(cfgPropIndex == 1 || cfgPropIndex == 2 || cfgPropIndex == 3) return 1;
                    return 2;
                }
            };
            // Reuses the Off/Auto/On labels built for this block.
            generalBlock.addChild(new H_configDDL(R.string.overrideMode, r, occsNames));
        }


        //<editor-fold defaultstate="collapsed" desc="Automatic">
        H_blockTitle automatic = mainNode.addChild(new H_blockTitle(R.string.automatic));
        {
            // Captured indices of the three mode registers, read again on every conversion so the
            // values are never stale.
            final int ocm = INDEX_FanOccMode;
            final int unm = INDEX_FanUnocSeq;
            final int ovm = INDEX_FanOverrSeq;

            // Heating checkbox: bound to the occupied register, but checking or unchecking also
            // rewrites whichever of the other two mode registers are currently in auto (1 to 3).
            IntRegAccess RegIsOnWithHeat = new IntRegAccess(dev.getConfigProperty(INDEX_FanOccMode)){
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int UI_inputIndex) {
                    // Reading all three registers here lets one click update every auto-mode
                    // register together.
                    int
                        occ = dev.getConfigProperty(ocm).read(), // occupied
                        unc = dev.getConfigProperty(unm).read(), // unoccupied
                        ovr = dev.getConfigProperty(ovm).read(); // override

                    // Checked: the heating bit is added to the first register in auto, in the
                    // order occupied, unoccupied, override. Heat-only (1) stays 1, cooling (2) or
                    // both (3) becomes 3, and the same value is written to the others that are in
                    // auto.
                    if(UI_inputIndex == 1){
                        int valToChoose;
                        if(occ > 0 && occ < 4){
                            // Example: occupied 2, unoccupied 4, override 1 gives 3; override is
                            // written 3, unoccupied stays 4 because it is not in auto.
                            valToChoose = occ == 1? 1 : 3;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            return valToChoose;
                        }
                        // Occupied is not in auto, so the test on the next line cannot change occ;
                        // the occupied register keeps its value (0, 4 or other) while unoccupied
                        // and override are updated.
                        if(unc > 0 && unc < 4){
                            valToChoose = unc == 1? 1 : 3;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            dev.getConfigProperty(unm).write(valToChoose);
                            return occ;
                        }
                        if(ovr > 0 && ovr < 4){
                            valToChoose = ovr == 1? 1 : 3;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            dev.getConfigProperty(ovm).write(valToChoose);
                            return occ;
                        }
                        // No register is in auto: nothing is written and occupied keeps its value.
                        return occ;
                    }
                    else{
                        // Unchecked: the heating bit is removed. Heat-only (1) becomes 0 (Off),
                        // and cooling or both becomes 2 (cooling only).
                        int valToChoose;
                        if(occ > 0 && occ < 4){
                            // Example: occupied 3 with unoccupied 1 gives 2, and 2 is also written
                            // to unoccupied.
                            valToChoose = occ == 1? 0 : 2;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            return valToChoose;
                        }
                        if(unc > 0 && unc < 4){
                            valToChoose = unc == 1? 0 : 2;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            dev.getConfigProperty(unm).write(valToChoose);
                            return occ;
                        }
                        if(ovr > 0 && ovr < 4){
                            valToChoose = ovr == 1? 0 : 2;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            dev.getConfigProperty(ovm).write(valToChoose);
                            return occ;
                        }
                        return occ;
                    }
                }
                @Override
                protected int convert_cfgProp_to_UI_intToInt(int cfgPropIndex){
                    int
                        unc = dev.getConfigProperty(unm).read(),
                        ovr = dev.getConfigProperty(ovm).read();

                    // Shown checked when any of the three registers includes heating (1 or 3); the
                    // occupied value arrives as cfgPropIndex.
                    if( (cfgPropIndex != 1 && cfgPropIndex != 3)
                            && (unc != 1 && unc != 3)
                            && (ovr != 1 && ovr != 3)
                            ) return 0;
                    return 1;
                }
            };
            // Effectively final, so the anonymous class below may capture it.
            int ix_FanUnocSeq = INDEX_FanUnocSeq;
            // Cooling checkbox: mirrors the heating logic with the cooling bit, and is also bound
            // to the occupied register.
            IntRegAccess RegIsOnWithCool = new IntRegAccess(dev.getConfigProperty(INDEX_FanOccMode)){
                @Override
                protected int convert_UI_to_cfgProp_intToInt(int UI_inputIndex) {
                    int
                    occ = dev.getConfigProperty(ocm).read(), // occupied
                    unc = dev.getConfigProperty(unm).read(), // unoccupied
                    ovr = dev.getConfigProperty(ovm).read(); // override

                    if(UI_inputIndex == 1){
                        int valToChoose;
                        if(occ > 0 && occ < 4){
                            // Checked: cooling-only (2) stays 2, and heating (1) or both (3)
                            // becomes 3.
                            valToChoose = occ == 2? 2 : 3;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            return valToChoose;
                        }
                        if(unc > 0 && unc < 4){
                            valToChoose = unc == 2? 2 : 3;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            dev.getConfigProperty(unm).write(valToChoose);
                            return occ;
                        }
                        if(ovr > 0 && ovr < 4){
                            valToChoose = ovr == 2? 2 : 3;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            dev.getConfigProperty(ovm).write(valToChoose);
                            return occ;
                        }
                        return occ;
                    }
                    else{
                        int valToChoose;
                        if(occ > 0 && occ < 4){
                            // Unchecked: cooling-only (2) becomes 0 (Off), and heating or both
                            // becomes 1 (heating only). Example: occupied 3 gives 1, also written
                            // to any other mode register in auto.
                            valToChoose = occ == 2? 0 : 1;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            return valToChoose;
                        }
                        if(unc > 0 && unc < 4){
                            valToChoose = unc == 2? 0 : 1;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(ovr > 0 && ovr < 4) dev.getConfigProperty(ovm).write(valToChoose);
                            dev.getConfigProperty(unm).write(valToChoose);
                            return occ;
                        }
                        if(ovr > 0 && ovr < 4){
                            valToChoose = ovr == 2? 0 : 1;
                            if(occ > 0 && occ < 4) occ = valToChoose;
                            if(unc > 0 && unc < 4) dev.getConfigProperty(unm).write(valToChoose);
                            dev.getConfigProperty(ovm).write(valToChoose);
                            return occ;
                        }
                        return occ;
                    }
                }
                @Override
                protected int convert_cfgProp_to_UI_intToInt(int cfgPropIndex){
                    // These locals shadow the captured unm and ovm indices and hold register
                    // values, not indices.
                    int unm = dev.getConfigProperty(ix_FanUnocSeq).read(); // n per unoccupied
                    int ovm = dev.getConfigProperty(INDEX_FanOverrSeq).read(); // n per override

                    // Checked when any register includes cooling (2 or 3).
                    if( (cfgPropIndex != 2 && cfgPropIndex != 3)
                            && (unm != 2 && unm != 3)
                            && (ovm != 2 && ovm != 3)
                            ) return 0;
                    return 1;
                }
            };
            // Both checkboxes see the accessors only through IntToBoolRegConv, so the UI works in
            // booleans while the accessors handle the 0 to 4 coding.
            H_configCB
                onWhenHeatingDemand = new H_configCB(R.string.fanONIfHeatingDemandIfGreaterThan,
                        new BinaryHandler(BinaryHandler.BoolType.Empty, new IntToBoolRegConv(RegIsOnWithHeat))),
                onWhenCoolingDemand = new H_configCB(R.string.fanOnIfCoolingDemandIsGreaterThan,
                        new BinaryHandler(BinaryHandler.BoolType.Empty, new IntToBoolRegConv(RegIsOnWithCool)));
            automatic.addChild(onWhenHeatingDemand);
            {
                // Setpoint and demand source for heating show only while the heating checkbox
                // reads true.
                StdDisplayCondition.HideIfFalse dc = new StdDisplayCondition.HideIfFalse(new IntToBoolRegConv(RegIsOnWithHeat));
                // Grouping NONE keeps these dependent rows from being grouped with the checkbox
                // above them.
                automatic.addChild(new H_configET(null, INDEX_FanHeatSP)).addDisplayCondition(dc).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
                // Demand source choices are numbered labels built from one string with
                // StringArrayHelper.getNumeratedArray and the arguments 1 and 5.
                automatic.addChild(new H_configDDL(R.string.demandSource, INDEX_FanIntermHeatSrc, StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5)))
                        .addDisplayCondition(dc).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
            }
            automatic.addChild(onWhenCoolingDemand);
            {
                // Same dependent rows for cooling, driven by the cooling accessor.
                StdDisplayCondition.HideIfFalse dc = new StdDisplayCondition.HideIfFalse(new IntToBoolRegConv(RegIsOnWithCool));
                automatic.addChild(new H_configET(null, INDEX_FanCoolSP)).addDisplayCondition(dc).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
                automatic.addChild(new H_configDDL(R.string.demandSource, INDEX_FanIntermCoolSrc, StringArrayHelper.getNumeratedArray(S.getString(R.string.math, S.F.C1, S.F.AS), 1, 5)))
                        .addDisplayCondition(dc).force_groupingTypeToPrevNode(H_node.Grouping.NONE);
            }
            // Always visible while the automatic block is shown.
            automatic.addChild(new H_configET(R.string.minimumFanCycleTime, INDEX_FanMinCycleTime));

            final int ix1 = INDEX_FanOccMode;
            final int ix2 = INDEX_FanUnocSeq;
            final int ix3 = INDEX_FanOverrSeq;
            // Hides the entire automatic block when no mode uses auto.
            automatic.addDisplayCondition(new HideCondition() {
                @Override
                public boolean shouldHide() {
                    int ocm = dev.getConfigProperty(ix1).read(); // n per occupied
                    int unm = dev.getConfigProperty(ix2).read(); // n per unoccupied
                    int ovm = dev.getConfigProperty(ix3).read(); // n per override
                    // True only when all three registers are outside 1 to 3, for example 0, 4 and
                    // 4.
                    return (!(ocm > 0 && ocm < 4) && !(unm > 0 && unm < 4) && !(ovm > 0 && ovm < 4));
                }
            });
        }
        //</editor-fold>
        if(supports_exhaust_fan){
            //<editor-fold defaultstate="collapsed" desc="Exhaust Fan">
            H_blockTitle distinctAlarms = mainNode.addChild(new H_blockTitle(R.string.exhaustFan));
            {
                // Maps the checkbox onto the output function register: checked writes 2 and
                // unchecked writes 0, so any other function value is replaced by 0; reading shows
                // checked only for 2.
                IntRegAccess DOB_func_11 = new IntRegAccess(dev.getConfigProperty(INDEX_DOB_func)) {
                    @Override
                    protected int convert_UI_to_cfgProp_intToInt(int UI_inputIndex) {
                        if (UI_inputIndex == 1) {
                            return 2;
                        }
                        return 0;
                    }

                    @Override
                    protected int convert_cfgProp_to_UI_intToInt(int cfgPropIndex) {
                        if (cfgPropIndex == 2) {
                            return 1;
                        }
                        return 0;
                    }
                };
                // Reached only when supports_exhaust_fan is true, which only the Rooftop branch
                // sets, and that branch also sets DOB; the label embeds the output's name.
                distinctAlarms.addChild(new H_configCB(S.getString(R.string.use, S.F.C1, S.F.AS) + DOB.name + " " + S.getString(R.string.forExhaustFan),
                        new BinaryHandler(BinaryHandler.BoolType.YesNo, new IntToBoolRegConv(DOB_func_11))));

                // Mode index 0 is occupancy and 1 is power exhaust; the hide conditions below test
                // these two values.
                String[] modes = StringArrayHelper.fromResources(new int[]{R.string.occupancy, R.string.powerExhaust}, S.F.C1);
                H_node ctrlMode = distinctAlarms.addChild(new H_configDDL(R.string.controlMode, INDEX_ExhFanMode, modes));
                H_node morningDelay = distinctAlarms.addChild(new H_configET(R.string.morningDelay, INDEX_ExhaustFanMorningDelay));
                // Setpoint and differential sit in one group so a single condition hides both.
                H_node powerExhaustGroup = distinctAlarms.addChild(new H_group(R.string.powerExhaust));
                powerExhaustGroup.addChildren_ns(
                    new H_configET(R.string.setpoint, INDEX_ExhFanSP),
                    new H_configET(R.string.differential, INDEX_ExhFanDiff)
                );

                // Control mode is shown only while the output is assigned to the exhaust fan
                // (function 2).
                ctrlMode.addDisplayCondition(new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(INDEX_DOB_func), 2));
                morningDelay.addDisplayCondition(new HideCondition(){
                    @Override
                    public boolean shouldHide() {
                        // Morning delay applies only in occupancy mode: hidden when the output is
                        // not on the exhaust fan or the mode is power exhaust (1).
                        return dev.getConfigProperty(INDEX_DOB_func).read() != 2 || dev.getConfigProperty(INDEX_ExhFanMode).read() == 1;
                    }
                });
                powerExhaustGroup.addDisplayCondition(new HideCondition(){
                    @Override
                    public boolean shouldHide() {
                        // Power exhaust settings are hidden when the output is not on the exhaust
                        // fan or the mode is occupancy (0).
                        return dev.getConfigProperty(INDEX_DOB_func).read() != 2 || dev.getConfigProperty(INDEX_ExhFanMode).read() == 0;
                    }
                });
            }
            //</editor-fold>
        }
    }
    /**
     * The subtitle uses the same S.F.C1 formatting flag as the labels above.
     */
    @Override protected String onGetPageSubtitle() {        return S.getString(R.string.fanConfiguration, S.F.C1);    }


}
