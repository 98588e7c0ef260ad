/*
 * Reports connection status and whether the device's nozzle is switched on.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasNozzle {

    boolean isConnectionSuccessful();

    boolean isNozzleOn();
}
