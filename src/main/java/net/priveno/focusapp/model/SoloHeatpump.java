/*
 * A heat pump variant that derives its temperature function from its outputs. Cooling is active
 * when compressor 1 reads nonzero, and heating is active when auxiliary plus analog heating is
 * nonzero. It also supplies four icon text lines and the grey offline icon.
 */
package net.priveno.focusapp.model;

import Helpers.S;

import java.util.ArrayList;

import net.priveno.focusapp.R;

public class SoloHeatpump extends Heatpump {

    SoloHeatpump(DeviceInformation deviceInfo) {
        super(deviceInfo);
    }

    @Override

    public TemperatureFunction getTemperatureFunction() {
        int compressor1 = getVisValue(INDEX_Compressor1);

        int auxHeating = getVisValue(INDEX_AuxHeating);
        int analogHeating = getVisValue(INDEX_AnalogHeating);
        // With auxiliary heating 0 and analog heating 40 the sum is 40, so heating counts as
        // active.
        boolean hasHeatingDemand = auxHeating + analogHeating != 0;

        return TemperatureFunction.fromHeatCool(hasHeatingDemand,compressor1!=0);
    }


    @Override
    public ArrayList<String> updateIconInfo_strings(){
        ArrayList<String> iconInfolines = new ArrayList<>();
        iconInfolines.add( S.getString(R.string.zoneTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_ZoneTemp) );
        // The heat and cool setpoints share one line, joined by " - ".
        iconInfolines.add(S.getString(R.string.setpoint, S.F.PL,S.F.C1,S.F.ACS)+getFormattedVisValue(INDEX_ZoneHeatSP)+" - " + getFormattedVisValue(INDEX_ZoneCoolSP) );
        iconInfolines.add( S.getString(R.string.demand,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_Demand) );
        iconInfolines.add( S.getString(R.string.supplyTemp,S.F.C1,S.F.ACS) + getFormattedVisValue(INDEX_SupplyTemp) );

        return iconInfolines;
    }
    @Override public int updateIcon_offline() {
        return R.drawable.vavgrey;
    }




}
