/*
 * Builds the overrides page content for a FLEX device: each output with a configured source gets
 * one override control, and its kind depends on the output's applied action type.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import java.util.LinkedHashSet;

import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;

class OverridesManager_FLEXIO extends OverridesManager<FLEX_IO> {

    OverridesManager_FLEXIO(FLEX_IO dev) {
        super(dev);
    }

    @Override protected void onBuildOverridesPageContent(LinkedHashSet<H_node> hostNode) {
        // Outputs whose source type is 0 are skipped, so the page may list fewer than maxOutputs
        // entries, or none.
        for (int i = 0, N=dev.maxOutputs(); i < N; i++)  if (Flex_helper.isOutEnabled(dev,i)) {
                ConfigPropText goalName = dev.cpt_outputs[i];
                OverrideProperty overrideVal = dev.getOverrideProperty(dev.INDEX_ManOutOvr[i]);

                boolean b;
                // The action type uses the applied config value rather than getConfigValue. Type 0
                // gets the auto/off/on control; any other type gets the 0 to 100 modulate-or-auto
                // control.
                if (dev.getAppliedCfgVal(dev.INDEX_OutActionType[i]) == 0) b = true;
                else b = false;

                if (b) {
                    H_node node = buildNodesForDisplay__0AUTO_1OFF_2ON(goalName.read(), overrideVal, false);
                    hostNode.add(node);
                } else {
                    H_node node = buildNodesForDisplay__OTO100MODULATE__ELSE_AUTO(goalName.read(), overrideVal);
                    hostNode.add(node);
                }
            }
    }
}
