/*
 * Reports connection status and whether the wind stage at a given index is blowing.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasWind {

    boolean isConnectionSuccessful();

    boolean isBlowing(int windStageIDX);
}
