/*
 * Reports a duct heater's override state and its output as a percent.
 */
package net.priveno.focusapp.ConfigPropHelper;

public interface I_hasDuctHeater {
    boolean isDuctHeaterOverridden();

    int getDuctHeaterPercent();
}
