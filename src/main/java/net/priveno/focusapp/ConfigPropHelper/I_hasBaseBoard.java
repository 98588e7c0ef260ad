/*
 * Reports baseboard heat output as a percent, along with its override state.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasBaseBoard {
    int getBaseBoardHeatPercent();

    boolean isBaseBoardOverridden();
}
