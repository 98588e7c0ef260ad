/*
 * Rooftop variant reporting type SOLO_RTU. It builds its icon text from visible values and derives
 * its heating and cooling state from a visible value and an applied config value. Offline, it
 * shows the grey VAV drawable.
 */
package net.priveno.focusapp.model;

import Helpers.NumHelper;
import Helpers.S;

import java.util.ArrayList;

import net.priveno.focusapp.R;

public class SoloRooftop extends  Rooftop{

    SoloRooftop(DeviceInformation deviceInfo) {
        super(deviceInfo);
    }

    @Override
    public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> info = new ArrayList<String>();
        info.add(S.getString(R.string.zoneTemp, S.F.C1, S.F.ACS)+ getFormattedVisValue(INDEX_ZoneTemp.idx));

        String vis_spH=getFormattedVisValue(INDEX_ActivHeatSP.idx);
        String vis_spC=getFormattedVisValue(INDEX_ActivCoolSP.idx);
        // Heating and cooling setpoints share one line, separated by a single space.
        info.add(S.getString(R.string.setpoint__as_sp, S.F.ACS)+ vis_spH+" "+vis_spC);
        info.add(S.getString(R.string.demand, S.F.C1, S.F.ACS)+ getFormattedVisValue(INDEX_ZoneDemand.idx));
        info.add(S.getString(R.string.supplyTemp, S.F.C1, S.F.ACS)+ getFormattedVisValue(INDEX_SupplyTemp));

        return info;
    }

    @Override
    public TemperatureFunction getTemperatureFunction() {
        // Any nonzero Cool1 visible value counts as cooling.
        boolean cool = getVisValue( INDEX_Cool1)!=0;
        final int DOA_func = getAppliedCfgVal( INDEX_DOA_func );

        int out_temp = getVisValue( INDEX_AOAHeat.idx );
        // Heating needs two things: the DOA_func config value must be neither 0 nor 1, and AOAHeat
        // must be positive. For example, DOA_func 2 with out_temp 5 gives heat; DOA_func 1 never
        // does, whatever out_temp is.
        boolean heat=  ( !NumHelper.isAmongst( DOA_func, 0,1 ) && out_temp>0 );

        return  TemperatureFunction.fromHeatCool(heat,cool);
    }

    @Override
    public DevType getType() {
        return DevType.SOLO_RTU;
    }

    @Override
    public int updateIcon_offline() {
        return R.drawable.vavgrey;
    }
}
