/*
 * A basic rooftop variant that reports itself as SOLO_BRT. It supplies the grey offline icon and
 * four icon text lines, each a label plus a formatted visible value. Its temperature function
 * treats a nonzero first cooling stage as cooling, and counts heating only when the applied DOA
 * configuration is neither 0 nor 1 and the AOA reading is positive.
 */
package net.priveno.focusapp.model;

import Helpers.NumHelper;
import Helpers.S;

import java.util.ArrayList;

import net.priveno.focusapp.R;

public class SoloBasicRooftop extends BasicRooftop {


    SoloBasicRooftop(DeviceInformation deviceInfo){
        super(deviceInfo);
    }

    @Override public DevType getType(){
        return DevType.SOLO_BRT;
    }

    @Override public int updateIcon_offline() {
        return R.drawable.vavgrey;
    }

    @Override public ArrayList<String> updateIconInfo_strings() {
        ArrayList<String> iconInfolines = new ArrayList<String>();

        iconInfolines.add( S.getString(R.string.zoneTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_ActivZoneTemp) );
        // The heat setpoint comes first, then the cool setpoint, separated by a single space.
        iconInfolines.add( S.getString(R.string.setpoint__as_sp,S.F.ACS) + getFormattedVisValue(INDEX_ActivHeatSP) + " " + getFormattedVisValue(INDEX_ActivCoolSP) );
        iconInfolines.add( S.getString(R.string.demand,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_ActivDemand) );
        iconInfolines.add( S.getString(R.string.supplyTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_SupplyTemp) );

        return iconInfolines;
    }

    @Override
    public TemperatureFunction getTemperatureFunction() {
        int cool1Value = this.getVisValue(INDEX_Cool1);
        boolean acActiv = cool1Value != 0;

        int currDOA = getAppliedCfgVal(INDEX_DOA_func);
        int currAOA = getVisValue(INDEX_AOA.idx);

        // With DOA set to 2 and AOA at 35 this is true; a DOA of 0 or 1 rules out heating whatever
        // AOA reads.
        boolean hasHeatDemand = !(NumHelper.isAmongst(currDOA, 0, 1)) && (currAOA>0);
        return TemperatureFunction.fromHeatCool(hasHeatDemand,acActiv);

    }


}
