/*
 * Builds the override page for a basic rooftop unit as an ordered set of nodes. A LinkedHashSet
 * keeps insertion order, so the nodes appear in the order added: cooling, fan, heating and the
 * occupancy schedule. Cooling and heating are group links with child nodes. Each group is flagged
 * as overridden when any of its children's override properties is overridden. The cooling mode and
 * AOA mode passed in from the page decide which children exist and which override style each one
 * uses.
 */
package net.priveno.focusapp.ui.pages.BRT;

import Helpers.S;
import Helpers.SimpleReader;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.AppSpecific.H_overrideLink;
import net.priveno.focusapp.ui.tools.ProList.H_node;

class OverrPopupLauncher_BRT extends OverridesManager<BasicRooftop> {


    /**
     * Same encoding as the page's cooling mode: 0 means none, 1 to 4 are digital stages, and 5
     * means analog.
     */
    private final int cfg_coolMode;
    private final boolean cfg_AOA_prop;

    public OverrPopupLauncher_BRT( BasicRooftop dev, int cfg_coolMode, boolean cfg_AOA_prop) {
        super(dev);
        this.cfg_coolMode = cfg_coolMode;
        this.cfg_AOA_prop = cfg_AOA_prop;
    }

    @Override
    protected void onBuildOverridesPageContent(LinkedHashSet<H_node> nd) {

        // An analog cooler gets one direct node instead of a group with per-stage children.
        if (cfg_coolMode == 5) {

            nd.add( buildNodesForDisplay__0OFF_100ON_ElseAUTO( S.getString(R.string.analogCooling, S.F.C1), dev.getOverrideProperty(dev.INDEX_CoolOverr[0])));

        }
        else if (cfg_coolMode > 0) {

            // cooling node, flagged when any configured stage is overridden
            H_overrideLink hvacsOverrideLinkNode = new H_overrideLink( S.getString(R.string.cooling, S.F.C1), new SimpleReader<Boolean>(){@Override public Boolean read() {

                // Only stages up to the configured count are checked. For example, coolMode 2
                // checks overrides 0 and 1 and ignores 2 and 3.
                if (cfg_coolMode >= 1 && dev.getOverrideProperty(dev.INDEX_CoolOverr[0]).isOverridden()) return true;
                if (cfg_coolMode >= 2 && dev.getOverrideProperty(dev.INDEX_CoolOverr[1]).isOverridden()) return true;
                if (cfg_coolMode >= 3 && dev.getOverrideProperty(dev.INDEX_CoolOverr[2]).isOverridden()) return true;
                if (cfg_coolMode >= 4 && dev.getOverrideProperty(dev.INDEX_CoolOverr[3]).isOverridden()) return true;

                return false;
            }});

            nd.add(hvacsOverrideLinkNode);

            //children
            if (cfg_coolMode >= 1)
                hvacsOverrideLinkNode.addChildren_ns(
                        buildNodesForDisplay__0AUTO_1OFF_2ON( S.getString(R.string.stage, S.F.C1, S.F.AS)+"1", dev.getOverrideProperty(dev.INDEX_CoolOverr[0]), false));

            // Children are added to the group in stage order, one per configured stage, using the
            // same thresholds as the check above.
            if (cfg_coolMode >= 2)
                hvacsOverrideLinkNode.addChildren_ns(
                        buildNodesForDisplay__0AUTO_1OFF_2ON( S.getString(R.string.stage, S.F.C1, S.F.AS)+"2", dev.getOverrideProperty(dev.INDEX_CoolOverr[1]), false));

            if (cfg_coolMode >= 3)
                hvacsOverrideLinkNode.addChildren_ns(
                        buildNodesForDisplay__0AUTO_1OFF_2ON( S.getString(R.string.stage, S.F.C1, S.F.AS)+"3", dev.getOverrideProperty(dev.INDEX_CoolOverr[2]), false));

            if (cfg_coolMode >= 4)
                hvacsOverrideLinkNode.addChildren_ns(
                        buildNodesForDisplay__0AUTO_1OFF_2ON( S.getString(R.string.stage, S.F.C1, S.F.AS)+"4", dev.getOverrideProperty(dev.INDEX_CoolOverr[3]), false));

        }

        // The fan override is always offered, whatever the page's fan-display setting.
        nd.add( buildNodesForDisplay__0AUTO_1OFF_2ON( S.getString(R.string.fan, S.F.C1), dev.getOverrideProperty(dev.INDEX_FanOverr), false) );

        // heat overrides
        H_overrideLink heatOverrideLinkNode = new H_overrideLink( S.getString(R.string.heating, S.F.C1), new SimpleReader<Boolean>() {
            @Override public Boolean read() {
                if ( dev.getOverrideProperty(dev.INDEX_Heat_DOA_Overr).isOverridden()) return true;
                else if (  dev.getOverrideProperty(dev.INDEX_Heat_AOA_Overr).isOverridden()) return true;

                return false;
            }
        });
        nd.add(heatOverrideLinkNode);

        //DOA Override children
        heatOverrideLinkNode.addChildren_ns(
                buildNodesForDisplay__0AUTO_1OFF_2ON( dev.DOA.name, dev.getOverrideProperty(dev.INDEX_Heat_DOA_Overr), false));

        //AOA children
        if (!cfg_AOA_prop)
            heatOverrideLinkNode.addChildren_ns(
                    buildNodesForDisplay__0OFF_100ON_ElseAUTO( dev.AOA.name, dev.getOverrideProperty(dev.INDEX_Heat_AOA_Overr) ));

        else // modulating valve
            heatOverrideLinkNode.addChildren_ns(
                    buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO( dev.AOA.name, dev.getOverrideProperty(dev.INDEX_Heat_AOA_Overr) ));

        // The occupancy schedule override is added last, so it appears at the bottom of the page.
        nd.add( buildNodesForOccState(dev.getOverrideProperty(dev.INDEX_SchedOverr)) );
    }
}
