/*
 * Reports connection status, whether the space is occupied, and whether the device is heating or
 * cooling.
 */
package net.priveno.focusapp.ConfigPropHelper;

import Helpers.SimpleHolder;

import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;

public interface I_hasOccState {

    boolean isConnectionSuccessful();

    boolean isOccupied();

    boolean isHeating();

    boolean isCooling();

    /**
     * Returns nothing; the schedule override, the demand override and the base occupancy property
     * are passed back through the three holders.
     */
    void getScheduleOverride_op(SimpleHolder<OverrideProperty> schOvrrdHldr, SimpleHolder<OverrideProperty> dmdOvrrdHldr, SimpleHolder<ConfigProperty> baseOcc);
}
