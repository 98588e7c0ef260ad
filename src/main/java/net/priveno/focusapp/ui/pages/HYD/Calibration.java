/*
 * Builds the hydronics calibration page as one temperature block. It has one editable field per
 * calibration register, shown in order: outside air, hot tank return, cold tank return, primary
 * supply water and geothermal water. The subtitle is built through getPageTitleString.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

public class Calibration extends ConfigPage_V2<Hydronics> {

    public Calibration(Object[] passedObjects) {
        super(passedObjects);
    }

    @Override
    protected void onPopulateProList() {
        H_blockTitle temp = mainNode.addChild(new H_blockTitle(R.string.temperature));

        temp.addChild(new H_configET(R.string.outsideTemperature, dev.INDEX_OutAirCalib));
        temp.addChild(new H_configET(R.string.hotWaterTankTemperature, dev.INDEX_RetHotCalib));
        temp.addChild(new H_configET(R.string.coldWaterTankTemperature, dev.INDEX_RetColdCalib));
        temp.addChild(new H_configET(R.string.primaryLoopWaterTemperature, dev.INDEX_SupWaterCalib));
        temp.addChild(new H_configET(R.string.geothermalWaterTemperature, dev.INDEX_GeoWaterCalib));
    }

    @Override
    protected String onGetPageSubtitle() {
        return getPageTitleString(R.string.calibrationConfiguration);
    }

}
