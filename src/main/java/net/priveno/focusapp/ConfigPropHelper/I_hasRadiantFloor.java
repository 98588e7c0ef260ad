/*
 * Reports radiant floor heat output as a percent, along with its override state.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasRadiantFloor {
    boolean isRadiantFloorOverridden();

    int getRadiantFloorHeatPercent();
}
