/*
 * Builds the list-node tree for a device's override page, where each override register is either
 * left on automatic or forced to a value. launchAllOverridesPopup refreshes every override of the
 * device. It then lets the subclass fill an ordered node set through onBuildOverridesPageContent
 * and opens an OverridePage from that set. Each protected builder turns one OverrideProperty,
 * sometimes with a companion ConfigProperty, into an H_overrideLink or H_multSel subtree. Several
 * builders keep the UI state in SimpleHolder objects and rebuild the register value from them in a
 * Runnable; the on/off and multi-state builders use 255 as the automatic value.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import CynoZa.VFD_Helper;

import Helpers.NumHelper;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.content.Context;
import android.graphics.Point;

import java.util.LinkedHashSet;
import java.util.Set;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.model.OverrideSpecs;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.registersManagement.Converters.HolderAccessWithWriteAction;
import net.priveno.focusapp.registersManagement.Converters.IntRegConverter_pairs;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.IntToBoolRegConv;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.registersManagement.NumericRegAdapter;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.AppSpecific.H_overrideLink;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.lib.PrivenoUnit;

public abstract class OverridesManager<DevT extends Device> {
    /**
     * Taken once from Activity_PriveNo.get() at construction, so it is the activity that was
     * current when the manager was created.
     */
    protected final Context context = Activity_PriveNo.get();
    protected final DevT dev;

    public OverridesManager(DevT dev) {
        this.dev = dev;
    }

    public void launchAllOverridesPopup() {
        // Without an active connection nothing is built and only a short toast is shown.
        if (ConnectionManager.getActiveConnection() != null) {
            // Each override is refreshed first because several builders read op once while
            // building, to normalise the register and seed their holders.
            for (OverrideProperty opt : dev.overrPropList)
                opt.refresh();
            // LinkedHashSet keeps the subclass's insertion order, so nodes appear on the page in
            // the order they were added, and adding the same node twice has no effect.
            LinkedHashSet<H_node> set = new LinkedHashSet<>();
            onBuildOverridesPageContent(set);
            launchPage(set);
        } else
            AppContext.toast_short(S.getString(R.string.requiresConnection, S.F.C1));

    }

    private void launchPage(Set<H_node> set) {
        PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(OverridePage.class, set), true);
    }

    protected abstract void onBuildOverridesPageContent(LinkedHashSet<H_node> set);

    /**
     * Builds one three-choice selector (auto, off or unoccupied, on or occupied) whose register
     * encoding depends on the forgetting type; isOccupationStuff only swaps the off/on labels. Any
     * forgetting type other than the three handled throws.
     */
    protected final H_node buildNodesForDisplay__0AUTO_1OFF_2ON(CharSequence label, OverrideProperty op, final boolean isOccupationStuff) {
        SimpleAccess uiAccessor;
        OverrideSpecs.OverrSpecs forgettingType = op.overrSpecs;
        // When fix_flag_0OFF_1_ON_255_AUTO is set, the declared overrSpecs is ignored and the
        // register is handled as 0 off, 1 on, anything else auto.
        if (op.fix_flag_0OFF_1_ON_255_AUTO)
            forgettingType = OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO;
        // For _0AUTO_1OFF_2ON the register values already equal the choice positions, so op is
        // used directly as the accessor.
        if (forgettingType == OverrideSpecs.ForgettingType._0AUTO_1OFF_2ON)
            uiAccessor = op;
        //-------------------------------------------------------------------------- 0TO100
        else if (forgettingType == OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO) {
            int preOpVal = op.read();
            // Normalises values the selector cannot show before binding it: 1..99 becomes 100,
            // anything above 100 becomes 255, and 0 and 100 stay; e.g. 42 is written back as 100
            // and 150 as 255.
            if (preOpVal > 0 && preOpVal < 100) preOpVal = 100;
            else if (preOpVal > 100) preOpVal = 255;
            op.write(preOpVal);
            // The point x values 0, 1 and 2 line up with the auto, off and on labels below, and
            // their y values 255, 0 and 100 are the register values paired with them.
            uiAccessor = new IntRegConverter_pairs(op, new Point(0, 255), new Point(1, 0), new Point(2, 100));
        }
        //-------------------------------------------------------------------------- ON_OFF
        else if (forgettingType == OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO) {
            // Any register value other than 0, 1 or 255 is reset to 255 so it matches one of the
            // three pairs on the next line.
            if (!NumHelper.isAmongst(op.read(), 0, 1, 255))
                op.write(255);
            uiAccessor = new IntRegConverter_pairs(op, new Point(0, 255), new Point(1, 0), new Point(2, 1));
        } else
            throw new RuntimeException("TODO! " + op.index + "    -     " + forgettingType.getClass());
        int resIdOf_OFF = R.string.off;
        int resIdOf_ON = R.string.on;
        if (isOccupationStuff) {
            resIdOf_OFF = R.string.unoccupied;
            resIdOf_ON = R.string.occupied;
        }
        H_multSel coreMultSel = new H_multSel(label, uiAccessor, new int[]{R.string.auto, resIdOf_OFF, resIdOf_ON}) {
            @Override
            protected boolean preferMultSel() {
                return true;
            }
        };
        coreMultSel.chainAddDeco(new H_overrideLink.LeftOverrDeco(new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                // The left decoration reports overridden whenever uiAccessor reads above 0; with
                // op used directly, that is any value but 0 (auto).
                return ((int) uiAccessor.read()) > 0;
            }
        }));

        ///LOCK_STUFF
        SimpleAccess<Boolean> autoVsOverrProxy = new SimpleAccess<Boolean>() {
            @Override
            public Boolean read() {
                // Under the fix flag the overridden state is judged from the raw value by the
                // 0-off/1-on rule; otherwise op's own buffer state decides.
                return op.fix_flag_0OFF_1_ON_255_AUTO ? OverrideSpecs.ForgettingType._0OFF_1ON__ELSE_AUTO.isOverridden(op.read()) : op.isBufferOverridden();
            }

            @Override
            public void write(Boolean newVal) {
                // Only unchecking does anything: false writes the auto value (255 under the fix
                // flag, else the spec's default auto value), while true writes nothing and leaves
                // the value to the selector.
                if (Boolean.FALSE.equals(newVal))
                    op.write(op.fix_flag_0OFF_1_ON_255_AUTO ? 255 : op.overrSpecs.get_default_auto_val());
            }
        };
        // The enabling checkbox is bound to the proxy, so clearing it returns the register to
        // auto.
        coreMultSel.chainAddDeco(new H_node.StdDeco.EnablingCB(false, autoVsOverrProxy));
        return coreMultSel;
    }

    /**
     * Builds an override link with one 0–100 % numeric child and an enabling checkbox. It accepts
     * only _0TO100MODULATE__ELSE_AUTO and throws for anything else.
     */
    protected final H_node buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(CharSequence label, final OverrideProperty op) {
        if (op.overrSpecs != OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO)
            throw new RuntimeException("TODO");
        final SimpleHolder<Boolean> autoVsOverr = new SimpleHolder<>(op.isBufferOverridden());
        // When not overridden, the field starts at the spec's default_overr_val, so enabling the
        // override proposes that value rather than the auto value.
        final SimpleHolder<Integer> overrVal = new SimpleHolder<>(op.isBufferOverridden() ? op.read() : OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO.default_overr_val);
        Runnable r_update = new Runnable() {
            @Override
            public void run() {
                // Rebuilds the register from both holders: unchecked writes the default auto
                // value, and checked writes the typed percentage; e.g. checked with 30 writes 30.
                if (!autoVsOverr.read())
                    op.write(op.overrSpecs.get_default_auto_val());
                else
                    op.write(overrVal.read());
            }
        };
        // Both the numeric field and the checkbox on the next line wrap their holder together with
        // r_update, so a change to either one is meant to rewrite op from both holders.
        H_typable lPart = new H_typable(dynLabel(autoVsOverr), new EditTextAccess_Numeric(new HolderAccessWithWriteAction(overrVal, r_update), new NumRegSpecs(0, 100, PrivenoUnit.PERCENT)));
        lPart.chainAddDeco(new H_node.StdDeco.EnablingCB(false, new HolderAccessWithWriteAction(autoVsOverr, r_update)));
        H_overrideLink topNode = new H_overrideLink(label, op);
        topNode.addChild(lPart);
        return topNode;
    }

    /**
     * The StringUpdater recomputes its text on every toString call, so the label switches between
     * the override-to and auto strings as the reader changes, without rebuilding the node.
     */
    private CharSequence dynLabel(final SimpleReader<Boolean> ovReader) {
        return new StringUpdater() {
            @Override
            public String toString() {
                return S.getString(ovReader.read() ? R.string.overrideTo : R.string.auto, S.F.C1);
            }
        };
    }

    /**
     * Uses two registers: op_en, read as a boolean through IntToBoolRegConv, enables the override,
     * and cp_val holds the on/off value.
     */
    protected final H_overrideLink buildNodesForDisplay__ON_OFF_WITH_enablingREG(CharSequence label, OverrideProperty op_en, ConfigProperty cp_val) {
        H_overrideLink topNode = new H_overrideLink(label, op_en);
        final IntToBoolRegConv memory_enable = new IntToBoolRegConv(op_en);
        SimpleAccess<Boolean> onOffLink = new SimpleAccess<Boolean>() {
            @Override
            public Boolean read() {
                // Any positive cp_val counts as on, e.g. 40 reads as on; a write stores exactly
                // 100 for on or 0 for off.
                return ((int) cp_val.read()) > 0;
            }

            @Override
            public void write(Boolean newVal) {
                cp_val.write(newVal ? 100 : 0);
            }
        };
        H_node lPart = topNode.addChild(new H_multSel(dynLabel(memory_enable), onOffLink, BinaryHandler.BoolType.OnOff) {
            @Override
            protected boolean preferMultSel() {
                return true;
            }
        });
        // The checkbox writes the enable register directly, and the child's label follows it
        // through dynLabel.
        lPart.chainAddDeco(new H_node.StdDeco.EnablingCB(false, memory_enable));
        return topNode;
    }

    /**
     * Same two-register split as the on/off variant, but cp_val is edited as a 0–100 % number
     * through NumericRegAdapter.
     */
    protected final H_overrideLink buildNodesForDisplay__0TO100Modulated_WITH_enablingREG(final CharSequence label, final OverrideProperty op_en, final ConfigProperty cp_val) {
        H_overrideLink topNode = new H_overrideLink(label, op_en);
        final IntToBoolRegConv memory_enable = new IntToBoolRegConv(op_en);
        H_node lPart = topNode.addChild(new H_typable(dynLabel(memory_enable), new NumericRegAdapter(cp_val, new NumRegSpecs(0, 100, PrivenoUnit.PERCENT))));
        lPart.chainAddDeco(new H_node.StdDeco.EnablingCB(false, memory_enable));
        return topNode;
    }


    /**
     * Shows the modulation override in volts through helper: an auto/override selector plus a
     * volts field that is hidden while auto is chosen. Any forgetting type other than
     * _0TO100MODULATE__ELSE_AUTO throws.
     */
    protected H_overrideLink buildNodesForDisplay__VFD(CharSequence label, final OverrideProperty op, final VFD_Helper helper) {
        if (op.overrSpecs != OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO)
            throw new RuntimeException();
        // 0 means auto and 1 means overridden, matching the checks in r_update and in the hide
        // condition below.
        final SimpleHolder<Integer> autoVsOverr = new SimpleHolder<>(op.isBufferOverridden() ? 1 : 0);
        int initVals = op.isBufferOverridden() ? op.read() : OverrideSpecs.ForgettingType._0TO100MODULATE__ELSE_AUTO.default_overr_val;

        // The field edits volts converted from the current or default percentage, and r_update
        // converts back with convert_voltsToPercent before writing, so op is written in percent.
        final SimpleHolder<Integer> valVolts = new SimpleHolder<>(helper.convert_percentToIntVolts(initVals));
        final Runnable r_update = new Runnable() {
            @Override
            public void run() {
                if (autoVsOverr.read() == 0)
                    op.write(op.overrSpecs.get_default_auto_val());
                else
                    op.write(helper.convert_voltsToPercent(valVolts.read()));
            }
        };
        NumericRegAdapter rega = new NumericRegAdapter(valVolts, helper.getNumRegSpecs__Volts());

        // Here the register writes happen in onPostUserInput overrides, which run r_update after
        // user input on either child.
        H_multSel sel = new H_multSel(null, autoVsOverr, BinaryHandler.BoolType.OverrTRUE_autoFALSE.toChoices()) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }

            @Override
            protected boolean preferMultSel() {
                return true;
            }
        };

        H_typable v = new H_typable(S.getString(R.string.forceTo, S.F.C1), new EditTextAccess_Numeric(rega)) {
            @Override
            protected void onPostUserInput() {
                r_update.run();

            }
        };

        v.addDisplayCondition(new HideCondition() {
            @Override
            public boolean shouldHide() {
                // The volts field is hidden while auto (0) is chosen.
                return autoVsOverr.read() == 0;
            }
        });

        H_overrideLink n = new H_overrideLink(label, op);
        n.addChildren_ns(sel, v);
        return n;
    }

    protected H_node buildNodesForOccState(OverrideProperty op_en) {
        // Occupancy shortcut to the three-choice selector, with the unoccupied/occupied labels.
        return buildNodesForDisplay__0AUTO_1OFF_2ON(S.getString(R.string.occupancy, S.F.C1), op_en, true);
    }

    /**
     * Splits occupancy across two registers: op_en equal to 1 means the override is on, and
     * occupiedReg is bound directly to the unoccupied/occupied selector.
     */
    protected H_node buildNodesForOccState(final OverrideProperty op_en, ConfigProperty occupiedReg) {
        H_overrideLink topNode = new H_overrideLink(S.getString(R.string.occupationOverride, S.F.C1), op_en);
        SimpleAccess o = new SimpleAccess<Boolean>() {
            @Override
            public Boolean read() {
                // Only the exact value 1 counts as enabled, so 2 or 255 read as not enabled;
                // checking writes 1 and unchecking writes 0.
                return op_en.read() == 1;
            }

            @Override
            public void write(Boolean newVal) {
                op_en.write(newVal ? 1 : 0);
            }
        };
        H_multSel topBind = new H_multSel(dynLabel(o), occupiedReg, new int[]{R.string.unoccupied, R.string.occupied});
        topNode.addChildren_ns(topBind);
        topBind.chainAddDeco(new H_node.StdDeco.EnablingCB(false, o));
        return topNode;
    }

    /**
     * Two-row override: an auto/override selector, plus an on/off selector shown only while
     * overridden; the register holds 0 for off, 1 for on and 255 for auto.
     */
    protected H_overrideLink buildNodesForDisplay__0OFF_1ON_ElseAUTO(CharSequence label, final OverrideProperty op) {
        // Values outside 0..1 are rewritten as 255 before the holders are seeded, so the holders
        // start from a value this encoding knows.
        if (!NumHelper.isWithin(op.read(), 0, 1))
            op.write(255);
        final SimpleHolder<Boolean> autoOverridden = new SimpleHolder<>(op.read() != 255);
        final SimpleHolder<Boolean> onOffMemory = new SimpleHolder<>(op.read() == 1);
        Runnable r_update = new Runnable() {
            @Override
            public void run() {
                // Auto wins over the remembered on/off choice: unchecked writes 255 even when
                // onOffMemory is true, and overridden writes 1 or 0.
                int val = !autoOverridden.read() ? 255 : (onOffMemory.read() ? 1 : 0);
                op.write(val);
            }
        };
        H_overrideLink topNode = new H_overrideLink(label, op);
        topNode.addChild(new H_multSel(null, autoOverridden, BinaryHandler.BoolType.OverrTRUE_autoFALSE) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }

            @Override
            protected boolean preferMultSel() {
                return true;
            }
        });
        ((H_multSel) topNode.addChild(new H_multSel(null, onOffMemory, BinaryHandler.BoolType.OnOff) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }
        })).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(autoOverridden));

        return topNode;
    }

    /**
     * Same two-row layout as the 0/1 variant, but on is stored as 100.
     */
    protected H_overrideLink buildNodesForDisplay__0OFF_100ON_ElseAUTO(CharSequence label, final OverrideProperty op) {
        final int val = op.read();
        // Normalises using the value read before any write: outside 0..100 becomes 255, 1..99
        // becomes 100, and 0 or 100 stay; e.g. 60 is written back as 100.
        if (!NumHelper.isWithin(val, 0, 100))
            op.write(255);
        else if (!NumHelper.isAmongst(val, 0, 100))
            op.write(100);
        final SimpleHolder<Boolean> autoOverridden = new SimpleHolder<>(op.read() != 255);
        final SimpleHolder<Boolean> onOffMemory = new SimpleHolder<>(op.read() == 100);
        Runnable r_update = new Runnable() {
            @Override
            public void run() {
                // Writes 255 when auto, else 100 for on or 0 for off.
                int val = !autoOverridden.read() ? 255 : (onOffMemory.read() ? 100 : 0);
                op.write(val);
            }
        };
        H_overrideLink topNode = new H_overrideLink(label, op);
        topNode.addChild(new H_multSel(null, autoOverridden, BinaryHandler.BoolType.OverrTRUE_autoFALSE) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }

            @Override
            protected boolean preferMultSel() {
                return true;
            }
        });
        ((H_multSel) topNode.addChild(new H_multSel(null, onOffMemory, BinaryHandler.BoolType.OnOff) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }
        })).addDisplayCondition(new StdDisplayCondition.ShowIfTrue(autoOverridden));

        return topNode;
    }


    /**
     * An auto/override selector plus a choice among subLabels, where the choice at index i is
     * written as register value i and 255 means auto.
     */
    protected H_overrideLink buildNodesForMultipleStatesStartingAt0_elseAuto(String primeLabel, String[] subLabels, OverrideProperty op) {
        // Any value outside 0..subLabels.length-1 is reset to 255; e.g. with three labels, 5
        // becomes 255.
        if (!NumHelper.isWithin(op.read(), 0, subLabels.length - 1))
            op.write(255);
        final SimpleHolder<Boolean> autoOverridden = new SimpleHolder<>(op.isBufferOverridden());
        // When not overridden, the choice starts at index 0, so switching to override writes 0
        // unless another entry is picked.
        final SimpleHolder<Integer> multVal = new SimpleHolder<>(!op.isBufferOverridden() ? 0 : (int) op.read());
        H_overrideLink topNode = new H_overrideLink(primeLabel, op);

        Runnable r_update = new Runnable() {
            @Override
            public void run() {
                int val = !autoOverridden.read() ? 255 : multVal.read();
                op.write(val);
            }
        };

        topNode.addChild(new H_multSel(null, autoOverridden, BinaryHandler.BoolType.OverrTRUE_autoFALSE) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }

            @Override
            protected boolean preferMultSel() {
                return true;
            }
        });
        H_multSel lPart = (H_multSel) topNode.addChild(new H_multSel(null, multVal, subLabels) {
            @Override
            protected void onPostUserInput(boolean change, int option_index) {
                r_update.run();
            }
        });
        // The list of states is hidden while auto is selected.
        lPart.addDisplayCondition(new StdDisplayCondition.HideIfFalse(autoOverridden));
        return topNode;
    }

}
