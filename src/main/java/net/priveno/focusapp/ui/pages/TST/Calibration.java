/*
 * Builds the thermostat's calibration settings page as a single temperature block. It holds an
 * editable room calibration value, a three-choice dropdown for the zone temperature source and an
 * editable morning warm-up value, each bound to a device register index.
 */
package net.priveno.focusapp.ui.pages.TST;

import Helpers.S;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

import static Helpers.S.F.AC;
import static Helpers.S.F.C1;

class Calibration extends ConfigPage_V2<Thermostat>
{
	public Calibration(Object[] extras)
	{
		super(extras);
	}

	@Override
	protected String onGetPageSubtitle()
	{
		return defaultFormatter.format(R.string.calibrationConfiguration);
	}

	@Override
	protected void onPopulateProList()
	{
		H_blockTitle calibrationBlock= mainNode.addChild(new H_blockTitle(R.string.temperature));

		calibrationBlock.addChild(new H_configET(R.string.roomCalibration, dev.INDEX_TempCalib));

		// The entries are listed in register-value order, so reordering them would change which
		// sensor source a stored value selects.
		calibrationBlock.addChild(new H_configDDL(R.string.zoneTemperatureSource, dev.INDEX_AnalogInMode,
				new CharSequence[]{
						S.getString(R.string.internalSensorOfThermostat, C1, AC),
						S.getString(R.string.externalSensor, C1),
						S.getString(R.string.average, C1)
				}));

		calibrationBlock.addChild(new H_configET(R.string.morningWarmUpSequence, dev.INDEX_MorningWarmUpTime));

	}
}
