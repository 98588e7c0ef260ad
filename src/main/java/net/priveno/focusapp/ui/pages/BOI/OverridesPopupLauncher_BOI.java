/*
 * Fills the boiler's overrides popup with one node per overridable point, chosen from the display
 * data. The number of boiler rows follows boilers × stages per boiler, with rows for indexes 1 to
 * 4 only. After the boiler rows come the lead pump, an optional lag pump, an optional valve, and
 * always an occupancy node. The LinkedHashSet keeps entries in the order they are added here.
 */
package net.priveno.focusapp.ui.pages.BOI;

import Helpers.S;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;

import static Helpers.S.F.ACS;
import static Helpers.S.F.C1;

final class OverridesPopupLauncher_BOI extends OverridesManager<Boiler> {
    private final BOI_vis.DisplayData mDisplayData;

    OverridesPopupLauncher_BOI(Boiler boiler, BOI_vis.DisplayData displayData) {
        super(boiler);
        this.mDisplayData = displayData;

    }

    @Override
    protected void onBuildOverridesPageContent(LinkedHashSet<H_node> list) {
        // For example, 2 boilers × 2 stages = 4 adds rows for boilers 1 to 4; 0 adds no boiler
        // row.
        final int totalStages = mDisplayData.boilersCount * mDisplayData.stagesPerBoi;
        if (totalStages >= 1) {
            // A modulating first row uses the valve override with a 0–100 node under an unnumbered
            // title. Rows 2 to 4 below depend only on totalStages, not on this flag.
            if (mDisplayData.isModulating) { //mod
                final int title = R.string.boiler;
                final OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_ValveOverr);
                list.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(S.getString(title, C1), overrideProperty));
            } else { //onoff
                final OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_Boiler1Overr);
                final int title = R.string.boiler;
                list.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(title, C1, ACS) + "1", overrideProperty));
            }
        }
        if (totalStages >= 2) {
            final OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_Boiler2Overr);
            final int title = R.string.boiler;
            list.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(title, C1, ACS) + "2", overrideProperty));
        }
        if (totalStages >= 3) {
            final OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_Boiler3Overr);
            final int title = R.string.boiler;
            list.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(title, C1, ACS) + "3", overrideProperty));
        }
        if (totalStages >= 4) {
            final OverrideProperty overrideProperty = dev.getOverrideProperty(dev.INDEX_Boiler4Overr);
            final int title = R.string.boiler;
            list.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(title, C1, ACS) + "4", overrideProperty));
        }

        // The lead pump node is added whatever the pump configuration.
        list.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(R.string.leadPump, C1), dev.getOverrideProperty(dev.INDEX_DO5PumpOverr)));
        if (mDisplayData.isDoublePumps)
            list.add(buildNodesForDisplay__0OFF_1ON_ElseAUTO(S.getString(R.string.lagPump, C1), dev.getOverrideProperty(dev.INDEX_AO1PumpOverr)));
        if (mDisplayData.hasValve) {
            list.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(S.getString(R.string.valve, C1), dev.getOverrideProperty(dev.INDEX_ValveOverr)));
        }
        // Occupancy is added unconditionally and last.
        list.add(buildNodesForOccState(dev.getOverrideProperty(dev.INDEX_SchedOverr)));
    }
}
