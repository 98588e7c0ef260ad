/*
 * Reports a heat coil's override state and the heater's output as a percent.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasHeatCoil {

    boolean isHeaterOverridden();

    int getHeaterPercent();
}
