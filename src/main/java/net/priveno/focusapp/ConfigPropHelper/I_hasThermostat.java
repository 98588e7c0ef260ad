/*
 * Supplies the display properties for zone temperature, zone demand, and the heating and cooling
 * setpoints.
 */
package net.priveno.focusapp.ConfigPropHelper;

import net.priveno.focusapp.model.VisProperty;

public interface I_hasThermostat {

    VisProperty get_vp_zoneTemp();

    VisProperty get_vp_zoneDemand();

    VisProperty get_vp_ZoneHeatSp();

    VisProperty get_vp_ZoneCoolSp();
}
