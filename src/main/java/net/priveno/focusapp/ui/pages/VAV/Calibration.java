/*
 * Builds the calibration page of a VAV controller as two titled blocks: three temperature
 * calibration entries, then flow offset and correction factor entries, the second block carrying a
 * display condition on the damper-control value.
 */
package net.priveno.focusapp.ui.pages.VAV;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;

class Calibration extends ConfigPage_V2<VavController> {
	public Calibration(Object[] args) {
		super(args);
		}
	@Override protected String onGetPageSubtitle() {
		return getPageTitleString(R.string.calibrationConfiguration);
		}
	@Override protected void onPopulateProList(){
		H_blockTitle temperatureTitle = mainNode.addChild(new H_blockTitle(R.string.temperature));

		//Temperature Calibration
		temperatureTitle.addChild(new H_configET(R.string.roomCalibration,dev.INDEX_ZoneTempCalib));
        temperatureTitle.addChild(new H_configET(R.string.supplyCalibration,dev.INDEX_SupplyTempCalib));
		temperatureTitle.addChild(new H_configET(R.string.setpointCalibration,dev.INDEX_SP_offset));
		
		//Air Flow Calibration
		H_blockTitle airFlowTitle = mainNode.addChild(new H_blockTitle(R.string.airFlow));
		// Hides the whole air-flow block, both entries included, when the damper-control value is
		// 1, which is the value the Damper page writes on 2000-series controllers.
		airFlowTitle.addDisplayCondition(new StdDisplayCondition.HideIfValue(dev.getConfigProperty(dev.INDEX_DampCtrl),1));
		airFlowTitle.addChild(new H_configET(R.string.offset,dev.INDEX_FlowOffset));
		airFlowTitle.addChild(new H_configET(R.string.correctionFactor,dev.INDEX_CorrFactor));
		}
	}
