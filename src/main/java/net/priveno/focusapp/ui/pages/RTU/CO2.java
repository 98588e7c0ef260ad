/*
 * Builds the CO2 control configuration page for a rooftop unit: a general enable checkbox, then
 * setup and limit blocks that are shown only while the CO2-control register reads 1.
 */
package net.priveno.focusapp.ui.pages.RTU;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

class CO2 extends ConfigPage_V2<Rooftop> {
    public CO2(Object param[]) {
        super(param);
    }

    @Override
    protected void onPopulateProList() {

        this.mainNode
                .addChild(new H_blockTitle(R.string.general))
                .addChild(new H_configCB(Integer.valueOf(R.string.enableCO2control), dev.INDEX_UseCO2, BinaryHandler.BoolType.YesNo));

        //region Setup
        H_blockTitle setupTitle = this.mainNode.addChild(new H_blockTitle(R.string.setup));
        // Hidden unless the UseCO2 config register equals exactly 1; the limit block below repeats
        // the same condition because each block title carries its own display conditions.
        setupTitle.addDisplayCondition(new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(dev.INDEX_UseCO2), 1));

        setupTitle.addChild(new H_configET(R.string.setpoint, dev.INDEX_DioxydeSP));
        setupTitle.addChild(new H_configET(R.string.differential, dev.INDEX_DioxydeProp));
        //endregion

        //region Limit
        H_blockTitle limitTitle = this.mainNode.addChild(new H_blockTitle(S.getString(R.string.limit, S.F.C1, S.F.PL)));
        limitTitle.addDisplayCondition(new StdDisplayCondition.ShowIfValue(dev.getConfigProperty(dev.INDEX_UseCO2), 1));

        limitTitle.addChild(new H_configET(R.string.maxDamperOpening, dev.INDEX_MaxCO2DampPos));

        String ddlValues[] = {S.getString(R.string.minimumSupplyTemperature, S.F.C1),
                S.getString(R.string.minimumMixTemperature, S.F.C1)};
        // Built before being added so the grouping override further down can be applied to this
        // exact node; it is given no label.
        H_configET limitTempET = new H_configET(null , dev.INDEX_CO2LimTemp);
        limitTitle.addChildren_ns(new H_configDDL(
                R.string.limitType,
                dev.INDEX_CO2LimType,
                ddlValues),
                limitTempET);
        // Called after addChildren_ns so the node already has a previous node, the limit-type
        // drop-down, and its grouping toward that node is forced to NONE.
        limitTempET.force_groupingTypeToPrevNode(H_node.Grouping.NONE);
        //endregion
    }

    @Override
    protected String onGetPageSubtitle() {
        return this.defaultFormatter.format(R.string.co2Configuration);
    }
}
