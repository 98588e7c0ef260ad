/*
 * Builds the boiler calibration page. It has one temperature block with edit fields for the
 * supply, return and outside sensor offsets, each bound to its device config property.
 */
package net.priveno.focusapp.ui.pages.BOI;

import static Helpers.S.F.C1;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Boiler;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

public class Calibration extends ConfigPage_V2<Boiler>{

	public Calibration(Object[] params) {
		super(params);
	}
	
	@Override
	protected void onPopulateProList() {
		H_blockTitle sensors= mainNode.addChild(new H_blockTitle(R.string.temperature));
		{
			sensors.addChild(new H_configET(R.string.supplyTemperature, dev.INDEX_SupplyOffset));
			sensors.addChild(new H_configET(R.string.returnTemperature, dev.INDEX_ReturnOffset));
			sensors.addChild(new H_configET(R.string.outsideTemperature, dev.INDEX_OutsideOffset));
		}
	}
	
	/**
	 * Subtitle shown for this page, formatted with C1.
	 */
	@Override protected String onGetPageSubtitle() {
		return S.getString(R.string.calibration, C1);
	}
}
