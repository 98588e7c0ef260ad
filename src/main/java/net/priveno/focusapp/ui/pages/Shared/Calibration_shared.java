/*
 * Builds the calibration page by mapping each supported device type's calibration register indexes
 * into shared locals. It then adds an edit field for each index the device provided. An index left
 * at 0 means the device has no such register, and its field is skipped. Rooftop, heat pump and air
 * make-up units also get an "other" block with pressure offset and CO2 calibration. Any
 * unsupported type throws MissingCaseException.
 */
package net.priveno.focusapp.ui.pages.Shared;

import Helpers.MissingCaseException;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.AirMakeUp;
import net.priveno.focusapp.model.BasicRooftop;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

public class Calibration_shared extends ConfigPage_V2 {
	public Calibration_shared(Object[] args) {
		super(args);
	}

	@Override
	protected void onPopulateProList() {
		// Computed before the type dispatch. BasicRooftop is excluded, so it only gets temperature
		// fields.
		boolean addODSection = dev instanceof Rooftop || dev instanceof Heatpump || dev instanceof AirMakeUp;

		// Every index starts at 0, which the checks below treat as "not available on this device".
		int// fields
				INDEX_SupTempCalib = 0, INDEX_RetTempCalib = 0, INDEX_OutTempCalib = 0, INDEX_ZoneTempCalib = 0,
				INDEX_ZoneSpCalib = 0, INDEX_MixTempCalib = 0, INDEX_WaterSupCalib = 0, INDEX_PressOff = 0,
				INDEX_CO2Calib = 0;


		if (dev instanceof Rooftop) {
			final Rooftop dev = ((Rooftop) this.dev);
			INDEX_SupTempCalib = dev.INDEX_SupTempCalib;
			INDEX_RetTempCalib = dev.INDEX_RetTempCalib;
			INDEX_OutTempCalib = dev.INDEX_OutTempCalib;
			INDEX_ZoneTempCalib = dev.INDEX_ZoneTempCalib;

			INDEX_MixTempCalib = dev.INDEX_MixTempCalib;
			INDEX_PressOff = dev.INDEX_PressOff;
			INDEX_CO2Calib = dev.INDEX_CO2Calib;
		}
		else if (dev instanceof BasicRooftop) {
			final BasicRooftop dev = ((BasicRooftop) this.dev);
			INDEX_SupTempCalib = dev.INDEX_SupTempCalib;
			INDEX_RetTempCalib = dev.INDEX_RetTempCalib;
			INDEX_OutTempCalib = dev.INDEX_OutTempCalib;
		}
		else if (dev instanceof Heatpump) {
			final Heatpump dev = ((Heatpump) this.dev);
			INDEX_SupTempCalib = dev.INDEX_SupTempCalib;
			INDEX_RetTempCalib = dev.INDEX_RetTempCalib;
			INDEX_OutTempCalib = dev.INDEX_OutTempCalib;
			INDEX_ZoneTempCalib = dev.INDEX_ZoneTempCalib;

			INDEX_PressOff = dev.INDEX_PressOff;
			INDEX_CO2Calib = dev.INDEX_CO2Calib;

			INDEX_WaterSupCalib = dev.INDEX_WaterSupCalib;
			INDEX_ZoneSpCalib = dev.INDEX_ZoneSpCalib;
		}
		else if (dev instanceof AirMakeUp) {
			final AirMakeUp dev = ((AirMakeUp) this.dev);
			// Air make-up units put discharge temperature calibration in the supply slot and zone
			// air temperature offset in the zone slot. These therefore appear under the supply and
			// zone calibration labels.
			INDEX_SupTempCalib = dev.INDEX_DischTempCalib;
			INDEX_OutTempCalib=dev.INDEX_OutTempCalib;
			INDEX_ZoneTempCalib=dev.INDEX_ZoneAirTempOffset;

			INDEX_PressOff = dev.INDEX_PressCalib;
			INDEX_CO2Calib = dev.INDEX_DioxydeCalib;
		}
		else throw new MissingCaseException(dev.getClass());



		H_blockTitle Temperature = mainNode.addChild(new H_blockTitle(R.string.temperature));

		if (INDEX_SupTempCalib != 0) {
			Temperature.addChild(new H_configET(R.string.supplyTemperatureCalibration, INDEX_SupTempCalib));
		}
		if (INDEX_RetTempCalib != 0) {
			Temperature.addChild(new H_configET(R.string.returnTemperatureCalibration, INDEX_RetTempCalib));
		}
		if (INDEX_OutTempCalib != 0) {
			Temperature.addChild(new H_configET(R.string.outsideTemperatureCalibration, INDEX_OutTempCalib));
		}
		if (INDEX_ZoneTempCalib != 0) {
			Temperature.addChild(new H_configET(R.string.zoneTemperatureCalibration, INDEX_ZoneTempCalib));
		}
		// Besides a nonzero index, zone setpoint calibration needs hardware version 30 or higher.
		// Only the heat pump branch sets this index.
		if (INDEX_ZoneSpCalib != 0 && dev.info.hw_v >= 30) {
			Temperature.addChild(new H_configET(R.string.zoneSetpointCalibration, INDEX_ZoneSpCalib));
		}
		if (INDEX_MixTempCalib != 0) {
			Temperature.addChild(new H_configET(R.string.mixTemperatureCalibration, INDEX_MixTempCalib));
		}
		if (INDEX_WaterSupCalib != 0) {
			Temperature.addChild(new H_configET(R.string.waterSupplyCalibration, INDEX_WaterSupCalib));
		}

		if (addODSection) {
			H_blockTitle potpourri = mainNode.addChild(new H_blockTitle(R.string.other));

			// These fields are added without a zero check. The flag limits the block to the three
			// types whose branches set both indexes.
			potpourri.addChild(new H_configET(R.string.pressureOffset, INDEX_PressOff));
			potpourri.addChild(new H_configET(R.string.co2Calibration, INDEX_CO2Calib));
		}
	}

	@Override
	protected String onGetPageSubtitle() {
		return this.getPageTitleString(R.string.calibrationConfiguration);
	}
}
