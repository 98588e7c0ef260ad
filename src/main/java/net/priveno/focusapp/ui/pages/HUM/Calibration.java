/*
 * Builds the humidifier's calibration page, with offset fields for supply and return relative
 * humidity in one titled block and the outside temperature offset in a second block.
 */
package net.priveno.focusapp.ui.pages.HUM;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Humidifier;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

class Calibration extends ConfigPage_V2<Humidifier> {
	public Calibration(Object[] objects) { super(objects); }

	@Override protected String onGetPageSubtitle() { return defaultFormatter.format(R.string.displayConfiguration); }

	/**
	 * Each braced block adds one H_blockTitle to mainNode and then attaches its entry fields to
	 * that title, so fields appear under their block in the order added.
	 */
	@Override protected void onPopulateProList() {
		{
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.relativeHumidity));
			title.addChild(new H_configET(R.string.supplyRelativeHumidityCalibration, dev.INDEX_SupplyHumOffset));
			title.addChild(new H_configET(R.string.returnRelativeHumidityCalibration, dev.INDEX_ReturnHumOffset));
		}{
			final H_blockTitle title = mainNode.addChild(new H_blockTitle(R.string.temperature));
			title.addChild(new H_configET(R.string.outsideTemperatureCalibration, dev.INDEX_OutTempOffset));
		}
	}
}
