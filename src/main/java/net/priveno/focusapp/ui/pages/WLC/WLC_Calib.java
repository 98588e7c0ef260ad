/*
 * Calibration config page for the water loop controller. The subtitle comes from the calibration
 * string, and the list holds one temperature block with two editable fields, for the supply offset
 * and the return offset registers.
 */
package net.priveno.focusapp.ui.pages.WLC;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.WaterLoopController;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

public class WLC_Calib extends ConfigPage_V2<WaterLoopController> {

    protected WLC_Calib(Object[] _data) {
        super(_data);
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.calibration, S.F.C1);
    }

    @Override
    protected void onPopulateProList() {

        {
            // The block is added to mainNode first and the two fields become its children, so both
            // appear under the temperature heading.
            H_blockTitle blockTitle_Calibrations = mainNode.addChild(new H_blockTitle(R.string.temperature));
            blockTitle_Calibrations.addChildren_ns(
                    new H_configET(R.string.supplyTemperatureCalibration, dev.INDEX_SupplyOffset),
                    new H_configET(R.string.returnTemperatureCalibration, dev.INDEX_ReturnOffset)
            );
        }
    }
}
