/*
 * Reports connection status and a circulation damper's override flag, direction, and position
 * measured from its counter-clockwise origin.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasCircDamper {

    boolean isConnectionSuccessful();

    boolean isCircDamperOverridden();

    int getCircDamperVal_relToCCWorigin();

    boolean isCircDamperClockwise();

}
