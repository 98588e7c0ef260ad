/*
 * Adds a zone status section to a list decorator. It makes sure a title is set, then appends
 * setpoint, zone temperature and demand lines in that order. The setpoint line uses a
 * StringUpdater_VIS, so its text is rebuilt from the heat and cool setpoints while the device is
 * online.
 */
package net.priveno.focusapp.ui.DeviceTools;

import Helpers.S;

import net.priveno.focusapp.ConfigPropHelper.I_hasThermostat;
import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;

public class Thermostat4Vis {

    public static void decorate(ListViewDecorator_NG ng, final Device mDev, final I_hasThermostat hasThermo){

        StringUpdater_VIS o = new StringUpdater_VIS(mDev) {
            @Override
            protected String getOnlineVisString() {
                // Formatted as the heat setpoint, a dash, then the cool setpoint.
                return hasThermo.get_vp_ZoneHeatSp().getFormattedStringValue() + " - " + hasThermo.get_vp_ZoneCoolSp().getFormattedStringValue();
            }
        };

        ng.ensureTitleNonNull(S.getString(R.string.zoneStatus,S.F.C1));

        ng.addLine(S.getString(R.string.setpoint,S.F.C1,S.F.PL),o);
        ng.addLine(S.getString(R.string.zoneTemp,S.F.C1),hasThermo.get_vp_zoneTemp());
        ng.addLine(S.getString(R.string.demand,S.F.C1), Wiz.DEMAND.getTextualDemand(hasThermo.get_vp_zoneDemand(),mDev));
    }
}
