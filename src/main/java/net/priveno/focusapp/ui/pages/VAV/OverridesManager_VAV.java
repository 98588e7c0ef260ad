/*
 * Builds the override rows for a VAV controller: a damper row with an enable register and a 0–100
 * value, an occupancy row, then one row per output that Wiz.VAV reports as available. Each output
 * row's title depends on whether its 1-based ID matches the configured duct heater, radiant floor
 * or fan-powered box output, and its widget depends on whether the output is modulated. Rows go
 * into an insertion-ordered set, so page order follows the order of the add calls.
 */
package net.priveno.focusapp.ui.pages.VAV;

import Helpers.S;

import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.Vis_NextGen.OverridesManager;
import net.priveno.focusapp.ui.tools.ProList.H_node;

class OverridesManager_VAV extends OverridesManager<VavController> {

    public OverridesManager_VAV(VavController dev) {
        super(dev);
    }

    @Override
    protected void onBuildOverridesPageContent(LinkedHashSet<H_node> listElems) {
        //================== A. DAMPER ==============
        listElems.add(
                buildNodesForDisplay__0TO100Modulated_WITH_enablingREG(
                        S.getString(R.string.damper, S.F.C1),
                        dev.getOverrideProperty(dev.INDEX_DampOverrEn),
                        dev.getConfigProperty(dev.INDEX_DampOverrVal)
                )
        );
        //================== B. OCCUPANCY==============
        listElems.add(
                buildNodesForOccState(
                        dev.getOverrideProperty(dev.INDEX_SchedOverrEn),
                        dev.getConfigProperty(dev.INDEX_SchedOverrVal)
                )
        );

        //================== C. OUTPUTS ==============

        //-------------------------------------------
        LinkedHashSet<Integer> availableOutIDS = Wiz.VAV.availableOutIDSFor(dev);

        //-------------------------------------------
        int ductHeaterId = dev.getAppliedCfgVal(dev.INDEX_DuctHeatID);
        int radFloorId = dev.getAppliedCfgVal(dev.INDEX_RadFloorID);
        int fanPoweredBoxId = dev.getAppliedCfgVal(dev.INDEX_FanPoweredBoxOutID);

        // Output IDs are 1-based, override register arrays are 0-based
        for (int i = 0; i < 5; i++) {
            int id = i+1;
            // The 0-based index i is passed here, while availableOutIDS is tested with the 1-based
            // id.
            boolean isModulated = Wiz.VAV.isOutModulated(dev, i);
            // An output that is not available gets no row, even if it is assigned as duct heater,
            // radiant floor or fan-powered box.
            if (availableOutIDS.contains(id)) {
                String title;
                // The tests run in order, so if two assignments hold the same ID, duct heater wins
                // over radiant floor, which wins over fan-powered box. An assignment of 0 or below
                // never matches, since id runs from 1 to 5.
                if (ductHeaterId == id)
                    title = S.getString(R.string.ductHeater, S.F.C1);
                else if (radFloorId == id)
                    title = S.getString(R.string.radiantFloor, S.F.C1);
                else if (fanPoweredBoxId == id)
                    title = S.getString(R.string.fanPoweredBox, S.F.C1);
                else
                    title = Wiz.VAV.getOutName(dev, id);
                // Both branches read the same enable and value registers; only the widget differs.
                if (isModulated) { //0TO100
                    listElems.add(
                            buildNodesForDisplay__0TO100Modulated_WITH_enablingREG(
                                    title,
                                    dev.getOverrideProperty(dev.INDEX_OutOverrEn[i]),
                                    dev.getConfigProperty(dev.INDEX_OutOverrVal[i])
                            )
                    );

                } else {//ON_OFF
                    listElems.add(
                            buildNodesForDisplay__ON_OFF_WITH_enablingREG(
                                    title,
                                    dev.getOverrideProperty(dev.INDEX_OutOverrEn[i]),
                                    dev.getConfigProperty(dev.INDEX_OutOverrVal[i])
                            )
                    );
                }
            }
        }

    }

}
