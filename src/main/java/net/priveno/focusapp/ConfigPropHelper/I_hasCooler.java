/*
 * Reports a cooler's connection, override and transient state, its stage count, its active stage
 * whether digital or analog, and whether it is analog.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasCooler {

    boolean isConnectionSuccessful();

    boolean isCoolerOverridden();

    boolean isCoolerInTransientState();

    int getActiveCoolingStageID___DIGITAL_OR_ANALOG();

    int getCoolStagesCount();

    boolean isCoolerAnalog();
}
