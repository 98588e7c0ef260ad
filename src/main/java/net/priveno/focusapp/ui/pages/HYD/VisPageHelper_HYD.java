/*
 * Derives occupancy, override, heating and cooling states for a hydronics visual page from live
 * values of one Hydronics device. The heat-pump sequence is read once, in the constructor, so a
 * helper built before a sequence change keeps the old rules.
 */
package net.priveno.focusapp.ui.pages.HYD;

import Helpers.SimpleHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ConfigPropHelper.ConfigPropHelperForVisPage;
import net.priveno.focusapp.ConfigPropHelper.I_hasOccState;
import net.priveno.focusapp.model.Hydronics;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;

class VisPageHelper_HYD extends ConfigPropHelperForVisPage implements I_hasOccState
{

	private final int sequence;
	private final Hydronics hyd;

	VisPageHelper_HYD(Hydronics hyd) {
		this.hyd = hyd;
		this.sequence = hyd.getAppliedCfgVal(hyd.INDEX_HeatpumpSequence);
	}

	@Override
	public boolean isOccupied() {
		return hyd.getVisValue(hyd.INDEX_Occupancy) > 0;
	}

	@Override
	public void getScheduleOverride_op(@Nullable SimpleHolder<OverrideProperty> withOverriding
			, @Nullable SimpleHolder<OverrideProperty> withoutOverriding
			, @Nullable SimpleHolder<ConfigProperty> otherSchedOverrideRelatedCfgPropToBeWritten
	) {
		// Only the first holder is filled; the other two are left untouched.
		withOverriding.write(hyd.getOverrideProperty(hyd.INDEX_SchedOverr));
	}

	@Override
	public boolean isCooling() {
		int comprAction = hyd.getVisValue(hyd.INDEX_ComprAction);
		final boolean compressorOn = comprAction > 0;
		final boolean divertValveOn = hyd.getVisValue(hyd.INDEX_DivertValveStateDr) > 0
				, revValveOn = hyd.getVisValue(hyd.INDEX_RevValveState) > 0;
		// Cooling needs the compressor on. In sequence 4 the divert valve must also be on, while
		// sequences other than 4 and 5 need the reversing valve off. Sequence 5 never reports
		// cooling.
		if (compressorOn) {
			if (sequence == 4)
				if (divertValveOn)
					return true;
			if (sequence != 4 && sequence != 5)
				if (!revValveOn)
					return true;
		}
		return false;
	}

	@Override
	public boolean isHeating() {

		int comprActionVis = hyd.getVisValue(hyd.INDEX_ComprAction)
		, auxHeatVis = hyd.getVisValue(hyd.INDEX_AuxHeatValue);
		final boolean compressorOn = comprActionVis > 0,
				auxilHeatOn = auxHeatVis > 0;
		final boolean divertValveOn = hyd.getVisValue(hyd.INDEX_DivertValveStateDr) > 0
				, revValveOn = hyd.getVisValue(hyd.INDEX_RevValveState)>0
				, pump5On = hyd.getVisValue(hyd.INDEX_Pump5StateDr) > 0;

		// Sequence 5 heats on compressor or auxiliary heat. Otherwise, with the compressor on,
		// sequence 4 needs the divert valve off and other sequences need the reversing valve on.
		// For example, sequence 2 with the compressor on and the reversing valve off gives false
		// even when auxiliary heat is on.
		if(sequence==5)
		{
			if(compressorOn || auxilHeatOn)
				return true;
		}
		else {
			if (compressorOn) {
				if (sequence == 4)
					if (!divertValveOn)
						return true;
				if (sequence != 4)
					if (revValveOn)
						return true;
			} else {
				if (sequence == 4) {
					if (pump5On)
						return true;
				} else {
					if (auxilHeatOn)
						return true;
				}
			}
		}
		return false;


	}

	@Override
	public boolean isConnectionSuccessful() {
		return hyd.isConnectionSuccessful();
	}
}
