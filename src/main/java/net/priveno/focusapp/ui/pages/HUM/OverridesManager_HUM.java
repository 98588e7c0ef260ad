/*
 * Fills the humidifier overrides page from flags on the shared display data. Humidification and
 * dehumidification each add one node set to the caller's ordered set, but only when their enable
 * flag is true, with humidification first. For humidification, the analog flag picks between the
 * 0-to-100 modulate builder and the 0 off / 100 on builder.
 */
package net.priveno.focusapp.ui.pages.HUM;

import Helpers.S;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;

class OverridesManager_HUM extends OverridesManager<Humidifier> {
    /**
     * Shared with the visualization page; it is read only when the overrides page content is
     * built.
     */
    private final Hum_vis.DisplayData displayData;

    public OverridesManager_HUM(Humidifier dev, Hum_vis.DisplayData displayData) {
        super(dev);
        this.displayData = displayData;
    }

    @Override
    protected void onBuildOverridesPageContent(LinkedHashSet<H_node> nodesToFill) {
        OverrideProperty overHum = dev.getOverrideProperty(dev.INDEX_HumidifierOverride);
        OverrideProperty overDeHum = dev.getOverrideProperty(dev.INDEX_DehumidifierOverride);


        if (displayData.cfg_humidEN) {
            if (displayData.cfg_humidAnalog)
                nodesToFill.add(buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(S.getString(R.string.humidification, S.F.C1), overHum));
            else
                nodesToFill.add(buildNodesForDisplay__0OFF_100ON_ElseAUTO(S.getString(R.string.humidification, S.F.C1), overHum));
        }
        if (displayData.cfg_deHumidEN)
            nodesToFill.add(buildNodesForDisplay__0AUTO_1OFF_2ON(S.getString(R.string.dehumidification, S.F.C1), overDeHum, false));

    }
}
