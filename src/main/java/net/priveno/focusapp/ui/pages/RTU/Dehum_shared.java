/*
 * Builds the dehumidification configuration page for either a BasicRooftop or a Rooftop, first
 * copying the register indices each model exposes into locals so the rest of the page is written
 * once. One display condition, tied to the enable-sequence register, is shared by the cooling,
 * preheating and zone-damper blocks, so all three hide together when the sequence is off while the
 * general enable checkbox stays visible. Economizer rows exist only for Rooftop, and the
 * zone-damper block pairs an on/off checkbox with a value field over the same minimum-position
 * register.
 */
package net.priveno.focusapp.ui.pages.RTU;

import net.priveno.focusapp.model.Device;
import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.registersManagement.Converters.IntRegAccess;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_group;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

public class Dehum_shared extends ConfigPage_V2<Device> {
    public Dehum_shared(Object param[]) {
        super(param);
    }

    @Override
    protected void onPopulateProList() {
        int INDEX_EnDehumSeq;
        int INDEX_DehumCoolSP1;
        int INDEX_DehumCoolDiff1;
        int INDEX_DehumCoolSP2;
        int INDEX_DehumCoolDiff2;

        int INDEX_DehumEconoSP;
        int INDEX_DehumEconoProp;
        int INDEX_DehumEconoChangeover;

        int INDEX_EnDehumPH;
        int INDEX_DehumPreheatSP;

        int INDEX_DehumDampMinPos;

        // BasicRooftop and Rooftop name two of the enable registers differently (EnDehumSeq versus
        // UseDehumSeq, EnDehumPH versus UseDehumPreheat), so each branch maps its own names onto
        // the same locals.
        if (this.dev instanceof BasicRooftop) {
            BasicRooftop basicRooftop = (BasicRooftop) this.dev;
            INDEX_EnDehumSeq = basicRooftop.INDEX_EnDehumSeq;
            INDEX_DehumCoolSP1 = basicRooftop.INDEX_DehumCoolSP1;
            INDEX_DehumCoolDiff1 = basicRooftop.INDEX_DehumCoolDiff1;
            INDEX_DehumCoolSP2 = basicRooftop.INDEX_DehumCoolSP2;
            INDEX_DehumCoolDiff2 = basicRooftop.INDEX_DehumCoolDiff2;

            INDEX_EnDehumPH = basicRooftop.INDEX_EnDehumPH;
            INDEX_DehumPreheatSP = basicRooftop.INDEX_DehumPreheatSP;

            INDEX_DehumDampMinPos = basicRooftop.INDEX_DehumDampMinPos;

            // The BasicRooftop branch reads no economizer indices (it has no economizer rows). These
            // are set to 0 so every local is definitely assigned.
            INDEX_DehumEconoSP = INDEX_DehumEconoProp = INDEX_DehumEconoChangeover = 0;
        } else {
            // Any device that is not a BasicRooftop is cast to Rooftop, so a Device of another
            // type fails here with a ClassCastException.
            Rooftop rooftop = (Rooftop) this.dev;
            INDEX_EnDehumSeq = rooftop.INDEX_UseDehumSeq;
            INDEX_DehumCoolSP1 = rooftop.INDEX_DehumCoolSP1;
            INDEX_DehumCoolDiff1 = rooftop.INDEX_DehumCoolDiff1;
            INDEX_DehumCoolSP2 = rooftop.INDEX_DehumCoolSP2;
            INDEX_DehumCoolDiff2 = rooftop.INDEX_DehumCoolDiff2;

            INDEX_DehumEconoSP = rooftop.INDEX_DehumEconoSP;
            INDEX_DehumEconoProp = rooftop.INDEX_DehumEconoProp;
            INDEX_DehumEconoChangeover = rooftop.INDEX_DehumEconoChangeover;

            INDEX_EnDehumPH = rooftop.INDEX_UseDehumPreheat;
            INDEX_DehumPreheatSP = rooftop.INDEX_DehumPreheatSP;

            INDEX_DehumDampMinPos = rooftop.INDEX_DehumDampMinPos;
        }

        // Created once and attached to three block titles, so a single change in the
        // enable-sequence register shows or hides all three blocks at once.
        final StdDisplayCondition.ShowIfTrue vNeedDehum =
                new StdDisplayCondition.ShowIfTrue(
                        new IntToBoolRegConv(this.dev.getConfigProperty(INDEX_EnDehumSeq)));

        //region (1) General
        this.mainNode
                .addChild(new H_blockTitle(R.string.general))
                .addChild(new H_configCB(Integer.valueOf(R.string.enableDehumSeqInRooftop), INDEX_EnDehumSeq));
        //endregion

        //region (2) COOLING:
        H_blockTitle coolingTitle = this.mainNode.addChild(new H_blockTitle(R.string.cooling));

        H_group gp_misters = coolingTitle.addChild(new H_group(R.string.s_authCoolingWithTheFollowingAdjSetpoints));
        // The stage number is appended directly after the translated label, so the two subtitles
        // differ only by the trailing 1 or 2.
        gp_misters.addSubtitle(S.getString(R.string.compressorStage, S.F.C1, S.F.AS) + 1);
        gp_misters.addChildren_ns(new H_configET(R.string.setpoint, INDEX_DehumCoolSP1),
                new H_configET(S.getString(R.string.differential, S.F.C1, S.F.AS)
                + S.par("% "+ S.getString(R.string.demand)),
                INDEX_DehumCoolDiff1));

        gp_misters.addSubtitle(S.getString(R.string.compressorStage, S.F.C1, S.F.AS) + 2);
        gp_misters.addChildren_ns(new H_configET(R.string.setpoint, INDEX_DehumCoolSP2),
                new H_configET(S.getString(R.string.differential, S.F.C1, S.F.AS)
                + S.par("% "+ S.getString(R.string.demand)),
                INDEX_DehumCoolDiff2));

        // Same test as the branch above that left the economizer indices at 0, so those
        // placeholder zeros are never passed to a field.
        if (!(this.dev instanceof BasicRooftop)) {
            gp_misters.addSubtitle(S.getString(R.string.economizer, S.F.C1, S.F.AS));
            gp_misters.addChildren_ns(new H_configET(R.string.setpoint, INDEX_DehumEconoSP),
                    new H_configET(S.getString(R.string.differential, S.F.C1, S.F.AS)
                    + S.par("% "+ S.getString(R.string.demand)),
                    INDEX_DehumEconoProp),
                    new H_configET(R.string.alternateOutsideChangeoverTemperature, INDEX_DehumEconoChangeover));
        }

        // Explanatory note row; it sits inside the cooling block and hides along with it.
        coolingTitle.addChild(new H_configVal(this.defaultFormatter.format(R.string.s_noteThatTheDehumWillbe__etc)));
        coolingTitle.addDisplayCondition(vNeedDehum);
        //endregion

        //region (3) Preheating
        H_blockTitle preheatTitle = this.mainNode.addChild(new H_blockTitle(R.string.preheating));

        preheatTitle.addChild(new H_configCB(Integer.valueOf(R.string.authorizePreheatingWithTheFollowngSetpoint), INDEX_EnDehumPH));
        // Unlabelled preheat setpoint field that follows the preheat checkbox: it is shown only
        // while the EnDehumPH register reads as true, and its grouping toward the checkbox is
        // forced to NONE.
        preheatTitle.addChild(new H_configET(null, INDEX_DehumPreheatSP))
                .force_groupingTypeToPrevNode(H_node.Grouping.NONE)
                .addDisplayCondition(new StdDisplayCondition.ShowIfTrue(
                        new IntToBoolRegConv(this.dev.getConfigProperty(INDEX_EnDehumPH))));

        preheatTitle.addDisplayCondition(vNeedDehum);
        //endregion

        //region (4) Zone damper
        IntRegAccess damperMinAccess = new IntRegAccess(this.dev.getConfigProperty(INDEX_DehumDampMinPos)) {
            @Override
            protected int convert_UI_to_cfgProp_intToInt(int uiVal) {
                return uiVal == 0 ? 0 : 1;
            }

            @Override
            protected int convert_cfgProp_to_UI_intToInt(int cfgPropVal) {
                return cfgPropVal == 0 ? 0 : 1;
            }
        };
        H_blockTitle dampTitle = this.mainNode.addChild(new H_blockTitle(R.string.zoneDampers));

        dampTitle.addChild(new H_configCB(
                R.string.s_setTheMinimumPosOfAllZoneDampersTo,
                new BinaryHandler(BinaryHandler.BoolType.Empty, new IntToBoolRegConv(damperMinAccess))));
        // Edits the raw register directly, without the 0/1 wrapper, and is shown only while that
        // register is non-zero, which is the same state in which the checkbox above appears
        // ticked.
        dampTitle.addChild(new H_configET(null, INDEX_DehumDampMinPos))
                .addDisplayCondition(new StdDisplayCondition.ShowIfTrue(
                        new IntToBoolRegConv(this.dev.getConfigProperty(INDEX_DehumDampMinPos))));

        dampTitle.addDisplayCondition(vNeedDehum);
        //endregion
    }

    @Override
    protected String onGetPageSubtitle() {
        return getPageTitleString(R.string.dehumidificationConfiguration);
    }
}
